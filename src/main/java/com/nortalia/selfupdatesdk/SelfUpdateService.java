/*
 * Hosts the update service and passes its create, start and destroy events to a DelegateService
 * built in the constructor. It refuses binding by returning null. START_STICKY asks the system to
 * recreate the service after it is killed, in which case onStartCommand may receive a null intent.
 */
package com.nortalia.selfupdatesdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nortalia.selfupdatesdk.internal.DelegateService;

public class SelfUpdateService extends Service {

    private DelegateService mDelegateService;

    public SelfUpdateService() {
        mDelegateService = new DelegateService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDelegateService.onCreate(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mDelegateService.onStart(this,intent);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDelegateService.onDestroy(this);
    }
}
