/*
 * Asks the server, under command 0x000C, whether an update exists for this app key, and writes the
 * answer into the caller's CheckData. The request body is a JSON object holding the app key, sent
 * as a length-prefixed string. The reply body is a gzip-compressed JSON string that the anonymous
 * response parser passes to parseJsonString.
 */
package com.nortalia.command.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortalia.command.common.RequestCommand;
import com.nortalia.command.common.ResponseCommand;
import com.nortalia.selfupdatesdk.CheckData;
import com.nortalia.selfupdatesdk.internal.DownloadUtil;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class AdAppUpdateRequest extends RequestCommand {
    private static final String TAG = "AdAppUpdateRequest";
	    
    private final Context mContext;
    private final CheckData mData;
    
    public AdAppUpdateRequest(final Context c, final CheckData data) {
		this.command = 0x000C;
		this.mContext = c;
		this.mData = data;
	}

	@Override
	public ResponseCommand getRespCommand() {
		// Each call builds a new parser whose parseBody runs only for replies with an error code
		// of 0 or below, so an error reply leaves the CheckData untouched.
		return new ResponseCommand() {
			
			@Override
			protected void parseBody() {
			    parseJsonString(getResponseZipString());
			}
			
		};
	} 
	
	@Override
	protected void buildBody(final ByteArrayOutputStream baos) throws Exception {
		final JSONObject obj = new JSONObject();
		obj.put("appkey", DownloadUtil.getAppKey(mContext));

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
	        final JSONObject obj = new JSONObject(json);
	        final String xstatus = obj.getString("xstatus");
	        if (!TextUtils.equals(xstatus, "1")) {
	            Log.e(TAG, "Result incorrent!");
	            mData.result = false;
	        } else {
    	        // result is set to true before the remaining reads. A later failure, for example a
    	        // ctl_time of "abc", therefore leaves the url, remark and version filled while the
    	        // catch resets result to false.
    	        mData.result = true;	        
    	        mData.downloadUrl = obj.getString("app_down_url");    	        
    	        mData.remark = obj.getString("remark");    	        
    	        mData.version = obj.getString("app_version");
    	        
    	        //控制标志(0-关闭 1-开启)
                String ctrlFlag = obj.getString("ctl_flag");        
                // Any ctl_flag value other than "0", including an unexpected one, turns the flag
                // on.
                mData.flag = !TextUtils.equals(ctrlFlag, "0");
                
                //控制关闭时间
                String ctrlTime = obj.getString("ctl_time");
                mData.ctrlTime = Integer.parseInt(ctrlTime);
	        }
	    } catch (Exception e) {
	        mData.result = false;
	        e.printStackTrace();
	    }
	}

}
