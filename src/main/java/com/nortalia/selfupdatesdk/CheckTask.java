/*
 * Runs one background update check and hands the filled CheckData to a callback on the main
 * thread. tryCheck starts a task only when no check is running and the network is reported
 * connected. onPreExecute sets the shared static busy flag, and onPostExecute clears it before
 * calling back. doInBackground takes the command-request path because NEW_MODE is true. The HTTP
 * GET path in doCheck, reached only when that constant is false, builds a URL with the app key and
 * parses the JSON reply into mData.
 */
package com.nortalia.selfupdatesdk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.nortalia.command.impl.AdAppUpdateRequest;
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

class CheckTask extends AsyncTask<Context, Void, Void> {

    private static final String TAG = "CheckTask";

    private static final boolean NEW_MODE = true;

    /**
     * Shared by all instances, so only one check can be in flight across the process.
     */
    private static boolean sIsBusy = false;

    private final CheckCallback mCb;

    private final CheckData mData = new CheckData();

    interface CheckCallback{
        void checkComplete(CheckData data);
    }

    private static boolean isBusy(){
        return sIsBusy;
    }

    /**
     * Does nothing while a check is busy or the network is down, and in that case the callback is
     * never called.
     */
    public static void tryCheck(Context context , CheckCallback cb){
        if(!isBusy() && HttpUtil.isNetwrokConnected(context)){
            new CheckTask(cb).execute(context);
        }
    }

    CheckTask(CheckCallback cb){
        mCb = cb;
    }

    private String fetchUrl(Context context){
        String prefix = HttpUtil.getUrlPrefix();
        String action = HttpUtil.getSeftUpdateAction();
        String appKey = DownloadUtil.getAppKey(context);
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(action);
        sb.append("?");
        sb.append("app_key=");
        sb.append(appKey);

        return sb.toString();
    }

    /**
     * Any failure leaves result false: a result other than "1", a missing key, or a bad ctl_time
     * all end here. Fields assigned before the failing key keep their values.
     */
    private void parseJson(Context context , String json) {
        Log.i(TAG , "parseJson = " + json);

        try {
            JSONObject root = new JSONObject(json);
            String result = root.getString("result");

            if(!TextUtils.equals(result , "1")){
                Log.e(TAG ,"Result incorrent!" );
                mData.result = false;
                return;
            }

            mData.result = true;
            JSONObject info = root.getJSONObject("autoupdateinfo");
            mData.downloadUrl = info.getString("app_down_url");
            mData.remark = info.getString("remark");
            mData.version = info.getString("app_version");
            String flag = info.getString("ctl_flag");
            // Every ctl_flag except "0" counts as set, so "1" and "2" both give true.
            mData.flag = !TextUtils.equals(flag, "0");
            String time = info.getString("ctl_time");
            // Integer.parseInt throws on non-numeric text, so the catch sets result false even
            // though the URL, remark and version are already filled.
            mData.ctrlTime = Integer.parseInt(time);
        } catch (Exception e) {
            mData.result = false;
            e.printStackTrace();
        }
    }

    /**
     * Returns without parsing on a null response, a non-200 status or an empty entity, so mData
     * keeps its defaults with result false.
     */
    private void doCheck(Context context){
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
                // Runs on every exit, including the early returns and exceptions.
                client.getConnectionManager().shutdown();
            }
        }
    }

    private void doCheckNew(Context context){
        // mData is passed to the request, so the callback gets it in whatever state the request
        // leaves it.
        AdAppUpdateRequest request = new AdAppUpdateRequest(context,mData);
        HttpUtil.sendCommnadToServer(request);
    }

    @Override
    protected void onPreExecute() {
        // Set before the background work starts, so a tryCheck call made meanwhile sees the task
        // as busy.
        sIsBusy = true;
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        // Cleared before the callback runs, so the callback itself may start a new check.
        sIsBusy = false;
        if(mCb != null)
            mCb.checkComplete(mData);
    
        super.onPostExecute(aVoid);
    }

    @Override
    protected Void doInBackground(Context... params) {
        if(NEW_MODE) {
            doCheckNew(params[0]);
        }else {
            // use http client
            doCheck(params[0]);
        }
        return null;
    }
}
