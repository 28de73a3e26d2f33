package com.nortalia.dongnilib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the outside "dongni" library's service (run in process ":dongni"): it starts and
 * does nothing.
 */
public class DongniService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
