/*
 * Chooses where ad files live: the app's external files folder "ads", or an internal "ads" folder
 * when external storage is unavailable. getAdPath names each file by its ad id with ".ad"
 * appended.
 */
package com.example.adssdk.util;

import android.content.Context;

import java.io.File;

/**
 * 广告文件的存放位置：SD卡上应用目录的ads，没有SD卡时为files目录下的ads
 */
public final class AdStorage {

	public static File getAdDir(Context context) {
		File dir = context.getExternalFilesDir("ads");
		return dir != null ? dir : new File(context.getFilesDir(), "ads");
	}

	public static String getAdPath(Context context, String id) {
		return new File(getAdDir(context), id + ".ad").getAbsolutePath();
	}

	/** 应用启动时建立广告目录 */
	public static void onCreateAppThread(Context context) {
		File dir = getAdDir(context);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
