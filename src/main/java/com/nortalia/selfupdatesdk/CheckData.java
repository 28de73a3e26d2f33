/*
 * Holds the parsed result of one update check, which CheckTask passes to its callback.
 */
package com.nortalia.selfupdatesdk;

public class CheckData {
    public boolean result;
    public boolean flag;
    public int ctrlTime;
    public String downloadUrl;
    public String remark;
    public String version;
}
