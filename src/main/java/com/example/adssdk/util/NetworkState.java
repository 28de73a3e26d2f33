/*
 * Reports whether an active network is connected, using the context that InitManager stores. It
 * answers false until InitManager has run, and also when the connectivity service is missing.
 */
package com.example.adssdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态，context由Manager.InitManager设置
 */
public final class NetworkState {
	public static Context context;

	public static boolean isAvailable() {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
