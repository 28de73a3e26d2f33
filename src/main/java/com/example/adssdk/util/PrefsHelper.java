/*
 * Keeps the SDK's local records in one private SharedPreferences file. These are a comma-separated
 * list of downloaded ad ids, a download time and the ad's JSON for each id under keys formed by
 * appending the id to a prefix, and the template version. Each write uses commit, which saves
 * synchronously, so the value is stored by the time the call returns.
 */
package com.example.adssdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地记录：已下载广告id(逗号分隔)、下载时间、广告信息和模板版本
 */
public final class PrefsHelper {
	private static final String DOWNLOADED_IDS = "downloaded_ids";
	/**
	 * Per-id key prefix: ad "7" has its time stored under download_time_7.
	 */
	private static final String DOWNLOAD_TIME = "download_time_";
	private static final String AD_INFO = "ad_info_";
	private static final String APP_VERSION = "template_appversion";

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("meiline_preference", Context.MODE_PRIVATE);
	}

	public static String getDownloadedIds(Context context) {
		// Returns an empty string, not null, when no ids have been saved.
		return getPreferences(context).getString(DOWNLOADED_IDS, "");
	}

	public static void saveDownloadedIds(String ids, Context context) {
		getPreferences(context).edit().putString(DOWNLOADED_IDS, ids).commit();
	}

	public static long getDownloadTime(String id, Context context) {
		// 0 means no time was recorded for this id.
		return getPreferences(context).getLong(DOWNLOAD_TIME + id, 0L);
	}

	public static void saveDownloadTime(String id, long time, Context context) {
		getPreferences(context).edit().putLong(DOWNLOAD_TIME + id, time).commit();
	}

	public static void removeDownloadTime(String id, Context context) {
		getPreferences(context).edit().remove(DOWNLOAD_TIME + id).commit();
	}

	public static String getAdInfo(String id, Context context) {
		// Returns null when the id has no saved info, which is how callShowing knows to skip it.
		return getPreferences(context).getString(AD_INFO + id, null);
	}

	public static void saveAdInfo(String id, String json, Context context) {
		getPreferences(context).edit().putString(AD_INFO + id, json).commit();
	}

	public static void removeAdInfo(String id, Context context) {
		getPreferences(context).edit().remove(AD_INFO + id).commit();
	}

	public static String getAppVersion(Context context) {
		return getPreferences(context).getString(APP_VERSION, "");
	}

	public static void saveAppVersion(String version, Context context) {
		getPreferences(context).edit().putString(APP_VERSION, version).commit();
	}
}
