/*
 * Extends RMasterApp. It runs the base setup, then checks again whether this is the ":dongni"
 * process and returns early if it is; nothing else runs in either case.
 */
package com.meltefen.xuanping;

import android.app.ActivityManager;
import android.content.Context;

public class XXXApplication extends RMasterApp {

	@Override
	public void onCreate() {
		super.onCreate();
		if (isServiceProcess()) {
			return;
		}
		
	}

	// whether this is the ":dongni" service process
	private boolean isServiceProcess() {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : manager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				if (appProcess.processName.contains(":dongni")) {
					return true;
				}
				return false;
			}
		}
		return false;
	}
}
