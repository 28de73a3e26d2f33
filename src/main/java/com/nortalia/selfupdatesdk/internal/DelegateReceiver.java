package com.nortalia.selfupdatesdk.internal;

import android.content.Context;
import android.content.Intent;

import com.nortalia.selfupdatesdk.SelfUpdateService;

/**
 * Body of SelfUpdateReceiver: when the network is back, unfinished downloads go on in
 * SelfUpdateService.
 */
public class DelegateReceiver {

    public void onReceive(Context context, Intent intent) {
        if (HttpUtil.isNetwrokConnected(context) && DownloadManager.getInstance(context).hasPending()) {
            context.startService(new Intent(context, SelfUpdateService.class));
        }
    }
}
