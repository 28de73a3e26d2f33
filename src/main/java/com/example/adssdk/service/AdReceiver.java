/*
 * Handles two broadcasts off the main thread. goAsync keeps the receiver alive while a worker
 * thread either stores a pushed ad or downloads the ad template, and finish is called in finally
 * whatever the outcome. storeAd works in a fixed order: file, then JSON, then time, then the id
 * list. Because of that order, a failed download leaves no record behind.
 */
package com.example.adssdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.example.adssdk.ad_information.PushInfo;
import com.example.adssdk.util.AdFileManager;
import com.example.adssdk.util.AdStorage;
import com.example.adssdk.util.Logger;
import com.example.adssdk.util.PrefsHelper;

import java.io.File;

/**
 * AD_ARRIVE：保存推送的广告(文件、信息、下载时间)并记入已下载id；
 * ACTION_AD_MODE_ARRIVE：下载广告模板并记下其版本
 */
public class AdReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final PendingResult result = goAsync();
		new Thread() {
			public void run() {
				try {
					if ("AD_ARRIVE".equals(intent.getAction())) {
						storeAd(context, (PushInfo) intent.getSerializableExtra("PUSH_INFO"));
					} else if ("ACTION_AD_MODE_ARRIVE".equals(intent.getAction())) {
						AdFileManager.download(intent.getStringExtra("url"),
								new File(AdStorage.getAdDir(context), "template").getAbsolutePath());
						PrefsHelper.saveAppVersion(intent.getStringExtra("appversion"), context);
					}
				} catch (Exception e) {
					Logger.e("AdReceiver", "store failed: " + e);
				} finally {
					result.finish();
				}
			}
		}.start();
	}

	/**
	 * Synchronized on the class so that two concurrent broadcasts cannot both read and rewrite the
	 * id list and lose an id.
	 */
	static synchronized void storeAd(Context context, PushInfo info) throws Exception {
		String id = info.adInfo.adId;
		// An ad without a url stores only its info. A download failure throws before anything is
		// recorded.
		if (!TextUtils.isEmpty(info.adInfo.url)) {
			AdFileManager.download(info.adInfo.url, AdStorage.getAdPath(context, id));
		}
		PrefsHelper.saveAdInfo(id, info.json, context);
		PrefsHelper.saveDownloadTime(id, System.currentTimeMillis(), context);
		String ids = PrefsHelper.getDownloadedIds(context);
		// Appends the new id; for example, "a,b" plus c becomes "a,b,c".
		PrefsHelper.saveDownloadedIds(TextUtils.isEmpty(ids) ? id : ids + "," + id, context);
	}
}
