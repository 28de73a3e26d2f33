/*
 * Fetches one online parameter, under command 0x000D, whose name comes from the ConfigData, and
 * stores its value and validity back into that object. The request body is JSON with the app key
 * and paramKey. The reply body is gzip-compressed JSON that is read by parseJsonString.
 */
package com.nortalia.command.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortalia.command.common.RequestCommand;
import com.nortalia.command.common.ResponseCommand;
import com.nortalia.selfupdatesdk.ConfigData;
import com.nortalia.selfupdatesdk.internal.DownloadUtil;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class AdOnlineParamRequest extends RequestCommand {
    private static final String TAG = "AdOnlineParamRequest";
    
    private final Context mContext;
    private final ConfigData mData;
    
    public AdOnlineParamRequest(final Context context, final ConfigData data) {
        this.command = 0x000D;
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public ResponseCommand getRespCommand() {
        return new ResponseCommand() {
            
            @Override
            protected void parseBody() {
                // Runs only for replies without an error code, so the ConfigData keeps its earlier
                // state on error replies.
                parseJsonString(getResponseZipString());
            }
            
        };
    } 
    
    @Override
    protected void buildBody(final ByteArrayOutputStream baos) throws Exception {
        final JSONObject obj = new JSONObject();
        obj.put("appkey", DownloadUtil.getAppKey(mContext));
        obj.put("paramKey", mData.getKey());

        final String jsonStr = obj.toString();
        addString(baos, jsonStr);
    }

    @Override
    protected void timeout(final int requestId) {

    }
    
    //解析返回数据
    private void parseJsonString(final String json) {
        Log.i(TAG, "parseJsonString = " + json);
        try {
            // Text that is not a JSON object throws here, and the catch marks the data invalid.
            final JSONObject obj = new JSONObject(json);
            final String xstatus = obj.getString("xstatus");
            if (!TextUtils.equals(xstatus, "1")) {
                Log.e(TAG, "Result incorrent!");
                mData.setIsValid(false);
            } else {
                // The value is read before validity is set, so a missing param_value throws first
                // and the catch marks the data invalid.
                mData.setValue(obj.getString("param_value"));
                mData.setIsValid(true);
            }
        } catch (Exception e) {
            mData.setIsValid(false);
            e.printStackTrace();
        }
    }
}
