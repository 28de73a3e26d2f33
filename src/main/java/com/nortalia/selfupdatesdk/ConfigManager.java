/*
 * Serves an online parameter by key, answering from a locally stored copy while it is fresh and
 * otherwise fetching it with a ConfigTask. The stored form is value:lastUpdate:expiry, written by
 * encodeData and read by decodeData. A fresh local copy is delivered through a Handler post. A
 * fetched value passes through StoringCallback, which saves it when valid and then forwards it.
 * Either way, the caller's callback runs through the Handler.
 */
package com.nortalia.selfupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.nortalia.selfupdatesdk.internal.DownloadUtil;

public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final String SEP = ":";

    public interface ConfigCallback{
        void onConfig(ConfigData data);
    }

    private static ConfigManager sInstance = null;

    private final Handler mHandler;
    private final Context mContext;

    private ConfigManager(Context context){
        mContext = context.getApplicationContext();
        // The no-argument Handler binds to the looper of the thread that first calls getInstance,
        // and every callback is posted there; that thread must have a looper.
        mHandler = new Handler();
    }

    /**
     * Not synchronized, and only the first context passed decides which application context is
     * kept.
     */
    public static ConfigManager getInstance(Context context){
        if(sInstance == null){
            sInstance = new ConfigManager(context);
        }

        return sInstance;
    }

    public void getConfig(String key , final ConfigCallback cb){
        if(TextUtils.isEmpty(key)){
            Log.e(TAG , "getConfig key is null!");
            return;
        }

        if(cb == null){
            Log.e(TAG , "getConfig cb is null!");
            return;
        }

        // try load from local
        // format is value:lu:et
        String data = DownloadUtil.getConfig(mContext,key,null);
        final ConfigData configData = new ConfigData(key);
        Log.i(TAG,"key = " + key + " data = " + data);

        if(!TextUtils.isEmpty(data)) {
            decodeData(data,configData);
            if(configData.getIsValid()) {
                long ct = System.currentTimeMillis();
                long lu = configData.getLastUpdateTime();
                long et = configData.getExpiredTime();
                long delta = ct - lu;
                Log.i(TAG ,"delta = " + delta + " et = " + et);
                // A stored time later than now counts as stale. Otherwise the entry stays valid
                // while its age does not exceed the expiry. For example, lu 1000, now 5000 and et
                // 3000 give delta 4000 > 3000, so a fetch runs.
                if(lu > ct) {
                    configData.setIsValid(false);
                }else {
                    if(et < delta)
                        configData.setIsValid(false);
                }
            }
        }

        if(configData != null && configData.getIsValid()){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onConfig(configData);
                }
            });
            return;
        }

        ConfigTask task = new ConfigTask(new StoringCallback(cb),key);
        task.execute(mContext);
    }

    private static void decodeData(String data , ConfigData cd) {
        if(!TextUtils.isEmpty(data)){
            // A value that itself contains ':' splits into more than three parts, and the entry is
            // then ignored and left invalid.
            String[] arry = data.split(SEP);
            if(arry.length == 3){
                try {
                    cd.setValue(arry[0]);
                    cd.setLastUpdateTime(Long.parseLong(arry[1]));
                    cd.setExpiredTime(Long.parseLong(arry[2]));
                    cd.setIsValid(true);
                } catch (Exception e) {
                    cd.setIsValid(false);
                    e.printStackTrace();
                }
            }
        }
        // invalid data and do nothing.
    }

    /**
     * Returns null for invalid data. The times are written as decimal longs so decodeData can
     * parse them back.
     */
    private static String encodeData(ConfigData cd) {
        if(!cd.getIsValid())
            return null;

        StringBuilder sb = new StringBuilder();
        sb.append(cd.getValue());
        sb.append(SEP);
        sb.append(cd.getLastUpdateTime());
        sb.append(SEP);
        sb.append(cd.getExpiredTime());

        return sb.toString();
    }

    /**
     * Wraps the caller's callback so a fetched value is saved before the caller sees it. Invalid
     * results are passed on but not stored, which leaves any older entry in place.
     */
    private class StoringCallback implements ConfigCallback{
        private final ConfigCallback mCb;

        public StoringCallback(ConfigCallback cb) {
            mCb = cb;
        }

        @Override
        public void onConfig(final ConfigData data) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(data.getIsValid()) {
                        String ed = encodeData(data);
                        DownloadUtil.setConfig(mContext,data.getKey(),ed);
                    }
                    mCb.onConfig(data);
                }
            });
        }
    }
}
