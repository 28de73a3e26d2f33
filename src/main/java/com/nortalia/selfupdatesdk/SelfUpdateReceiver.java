/*
 * Passes every broadcast it receives to a new DelegateReceiver, created afresh each time, so no
 * receiver state carries over between broadcasts.
 */
package com.nortalia.selfupdatesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortalia.selfupdatesdk.internal.DelegateReceiver;

public class SelfUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DelegateReceiver dr = new DelegateReceiver();
        dr.onReceive(context, intent);
    }
}
