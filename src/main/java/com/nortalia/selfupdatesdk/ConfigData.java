/*
 * Holds one online parameter: its key, its string value, a validity flag, and the fetch time and
 * freshness span, both in milliseconds as ConfigManager compares them with currentTimeMillis.
 */
package com.nortalia.selfupdatesdk;

public class ConfigData {
    /**
     * Starts false, so a new instance counts as unusable until a decode or fetch marks it valid.
     */
    private boolean mIsValid = false;
    private String mValue = null;
    private String mKey = null;
    private long mLastUpdateTime;
    private long mExpiredTime;

    public ConfigData() {}

    ConfigData(String key){
        mKey = key;
    }

    long getLastUpdateTime() {
        return mLastUpdateTime;
    }

    void setLastUpdateTime(long lastUpdateTime) {
        this.mLastUpdateTime = lastUpdateTime;
    }

    long getExpiredTime() {
        return mExpiredTime;
    }

    void setExpiredTime(long expiredTime) {
        this.mExpiredTime = expiredTime;
    }

    public boolean getIsValid(){
        return mIsValid;
    }

    public void setIsValid(boolean isValid){
        mIsValid = isValid;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getValue(){
        return mValue;
    }

    public void setValue(String value){
        mValue = value;
    }
}
