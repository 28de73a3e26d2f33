/*
 * Runs AdStorage setup on the calling thread, then starts StartupTask on a new background thread.
 */
package com.example.adssdk.startup;

import android.content.Context;

import com.example.adssdk.util.AdStorage;

/**
 * 启动类，用于在SDK启动时做相关操作
 */
public class Launcher {
    public static void start2(Context context) {
    	AdStorage.onCreateAppThread(context);
        new Thread(new StartupTask(context)).start();
	}

}
