/*
 * Fetches one online parameter in the background and reports it as a ConfigData to a callback on
 * the main thread. The key is set in the constructor. doInBackground takes the command-request
 * path because NEW_MODE is true. The HTTP GET path in doConfig would build a URL with the app key
 * and param_key and parse the JSON reply. onPostExecute stamps the fetch time and a default expiry
 * before calling back.
 */
package com.nortalia.selfupdatesdk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.nortalia.command.impl.AdOnlineParamRequest;
import com.nortalia.selfupdatesdk.internal.DownloadUtil;
import com.nortalia.selfupdatesdk.internal.HttpUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class ConfigTask extends AsyncTask<Context, Void, Void> {

    private static final String TAG = "ConfigTask";

    private static final boolean NEW_MODE = true;

    /**
     * Two hours in milliseconds: 1000 * 60 * 60 * 2 = 7,200,000.
     */
    private static final long DEF_EXPIREDTIME = 1000 * 60 * 60 * 2;

    private final ConfigManager.ConfigCallback mCb;

    /**
     * Starts invalid, so any path that never parses a reply reports an invalid result.
     */
    private final ConfigData mData = new ConfigData();

    ConfigTask(ConfigManager.ConfigCallback cb , String key){
        mCb = cb;
        mData.setKey(key);
    }

    private String fetchUrl(Context context){
        String prefix = HttpUtil.getUrlPrefix();
        String action = HttpUtil.getConfigAction();
        String appKey = DownloadUtil.getAppKey(context);
        String key = mData.getKey();
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(action);
        sb.append("?");
        sb.append("app_key=");
        sb.append(appKey);
        sb.append("&");
        sb.append("param_key=");
        sb.append(key);

        return sb.toString();
    }

    /**
     * A result other than "1" or a missing onlineParam or param_value marks mData invalid. The
     * value and validity are set only on full success.
     */
    private void parseJson(Context context , String json) {
        Log.i(TAG , "parseJson = " + json);

        try {
            JSONObject root = new JSONObject(json);
            String result = root.getString("result");

            if(!TextUtils.equals(result , "1")){
                Log.e(TAG ,"Result incorrent!" );
                mData.setIsValid(false);
                return;
            }

            JSONObject info = root.getJSONObject("onlineParam");
            mData.setValue(info.getString("param_value"));
            mData.setIsValid(true);
        } catch (Exception e) {
            mData.setIsValid(false);
            e.printStackTrace();
        }
    }

    /**
     * Early returns on a null response, a non-200 status or an empty entity leave mData invalid
     * from its default.
     */
    private void doConfig(Context context){
        HttpClient client = null;
        try {
            client = HttpUtil.getDefaultHttpClient(context);
            final String url = fetchUrl(context);
            HttpGet request = new HttpGet(url);
            HttpResponse response = client.execute(request);

            if(response == null){
                return;
            }

            StatusLine status = response.getStatusLine();
            int code = status.getStatusCode();

            if(code != HttpStatus.SC_OK){
                return;
            }

            HttpEntity entity = response.getEntity();
            if(entity == null){
                return;
            }

            String str = EntityUtils.toString(entity);

            parseJson(context,str);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    private void doConfigNew(Context context){
        // mData is passed to the request, so the callback receives it in whatever state the
        // request leaves it.
        AdOnlineParamRequest request = new AdOnlineParamRequest(context,mData);
        HttpUtil.sendCommnadToServer(request);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Nothing is stamped when no callback is set. Otherwise the time is stamped even on
        // invalid data, and ConfigManager skips saving that. An expiry still at zero becomes two
        // hours, so such an entry is reused from storage for that long.
        if(mCb != null) {
            mData.setLastUpdateTime(System.currentTimeMillis());
            if(mData.getExpiredTime() == 0){
                mData.setExpiredTime(DEF_EXPIREDTIME);
            }
            mCb.onConfig(mData);
        }
    
        super.onPostExecute(aVoid);
    }

    @Override
    protected Void doInBackground(Context... params) {
        if(NEW_MODE) {
            doConfigNew(params[0]);
        }else {
            // use http client
            doConfig(params[0]);
        }
        return null;
    }
}
