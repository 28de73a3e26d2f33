/*
 * Runnable that registers this install with the ad server. It sends any stored registration id
 * together with the package name and device model, and the reply is handled inside
 * RequestSender.send.
 */
package com.example.adssdk.startup;

import android.content.Context;
import android.os.Build;

import com.example.adssdk.report.UploadAdInfo;
import com.example.adssdk.service.RequestSender;
import com.example.adssdk.util.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动时向广告服务器注册，应答由CommandHandler保存
 */
public class StartupTask implements Runnable {
	private final Context context;

	public StartupTask(Context context) {
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		Map info = new HashMap();
		info.put("request", "register");
		info.put("registerid", PrefsHelper.getPreferences(context).getString("registerid", ""));
		info.put("package", context.getPackageName());
		info.put("model", Build.MODEL);
		RequestSender.send(new UploadAdInfo(info), context);
	}
}
