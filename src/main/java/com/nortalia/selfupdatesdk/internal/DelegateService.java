package com.nortalia.selfupdatesdk.internal;

import android.app.Service;
import android.content.Intent;

/**
 * Body of SelfUpdateService: keeps the queued downloads going while the app is away and stops
 * the service once none is left.
 */
public class DelegateService {

    public void onCreate(final Service service) {
        DownloadManager.getInstance(service).setOnIdle(new Runnable() {
            @Override
            public void run() {
                service.stopSelf();
            }
        });
    }

    public void onStart(Service service, Intent intent) {
        DownloadManager manager = DownloadManager.getInstance(service);
        if (manager.hasPending()) {
            manager.resume();
        } else {
            service.stopSelf();
        }
    }

    public void onDestroy(Service service) {
        DownloadManager.getInstance(service).setOnIdle(null);
    }
}
