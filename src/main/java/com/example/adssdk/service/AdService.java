/*
 * Started service that handles the ads.PUSH_INFO action. On a worker thread it sends a push
 * request and then a template request, each carrying the stored registration id and password. It
 * stops itself by startId once both sends return, and the replies are handled inside
 * RequestSender.send.
 */
package com.example.adssdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.example.adssdk.report.UploadAdInfo;
import com.example.adssdk.util.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册后由CommandHandler启动(action "ads.PUSH_INFO")：向服务器请求推送广告和广告模板
 */
public class AdService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent != null && "ads.PUSH_INFO".equals(intent.getAction())) {
			new Thread() {
				public void run() {
					// The two requests run one after another on the same thread. A failed first
					// send returns false and does not prevent the second.
					RequestSender.send(new UploadAdInfo(request(AdService.this, "push")), AdService.this);
					RequestSender.send(new UploadAdInfo(request(AdService.this, "template")), AdService.this);
					stopSelf(startId);
				}
			}.start();
		}
		// With START_NOT_STICKY, a killed service is not restarted unless a new intent arrives.
		return START_NOT_STICKY;
	}

	@SuppressWarnings("unchecked")
	static Map request(Context context, String request) {
		Map info = new HashMap();
		info.put("request", request);
		// Empty strings are sent when no credentials have been stored yet.
		info.put("registerid", PrefsHelper.getPreferences(context).getString("registerid", ""));
		info.put("password", PrefsHelper.getPreferences(context).getString("password", ""));
		return info;
	}
}
