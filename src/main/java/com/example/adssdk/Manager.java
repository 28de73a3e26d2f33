/*
 * Entry point of the push ad SDK, and InitManager must run first. It stores the application
 * context for NetworkState, sets isAllowPushAd only when external storage is mounted and the SIM
 * is ready, and starts the Launcher. callShowing later reads what AdReceiver saved through
 * PrefsHelper and shows the newest stored ad of one display type in a dialog.
 */
package com.example.adssdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.example.adssdk.ad_information.PushInfo;
import com.example.adssdk.startup.Launcher;
import com.example.adssdk.util.NetworkState;
import com.example.adssdk.util.PrefsHelper;

/**
 * 推送广告SDK入口
 */
public class Manager {
	/** 有SD卡和可用的SIM卡时才接收推送广告 */
	public static boolean isAllowPushAd = false;
	/** 对话框广告 */
	public static final int displayTypeDialog = 1;
	public static final Manager call = new Manager();

	public static void InitManager(Context context) {
		// The application context goes into a static field, so an Activity passed in is not kept.
		Context app = context.getApplicationContext();
		NetworkState.context = app;
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		isAllowPushAd = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
		Launcher.start2(app);
	}

	/** 以对话框显示最新保存的该类型广告，没有时不显示 */
	public void callShowing(Context context, int displayType) {
		PushInfo newest = null;
		long newestTime = -1;
		// Ids come from the comma-separated list, and ids without saved info are skipped.
		for (String id : PrefsHelper.getDownloadedIds(context).split(",")) {
			String json = PrefsHelper.getAdInfo(id, context);
			if (json == null) {
				continue;
			}
			PushInfo info = new PushInfo(json);
			long time = PrefsHelper.getDownloadTime(id, context);
			// Picks the latest download time. With equal times, the earlier id in the list wins
			// because the comparison is strict.
			if (info.adInfo.displayType == displayType && time > newestTime) {
				newest = info;
				newestTime = time;
			}
		}
		if (newest != null) {
			new AlertDialog.Builder(context).setTitle(newest.adInfo.title)
					.setMessage(newest.adInfo.content)
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}
}
