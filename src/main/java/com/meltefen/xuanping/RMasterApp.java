/*
 * Sets up the app process. Outside the ":dongni" process it configures the image loader with a
 * disk cache, creates the settings accessor, publishes itself as the static instance and opens the
 * "config" preferences. In the ":dongni" process all of that is skipped, so getInstance,
 * _SharedPrefSeter and preferences stay null there. isFirst, markUsed and getXPicture rely on that
 * setup and need the main process. The class also holds a folder path on external storage and
 * small string helpers.
 */
package com.meltefen.xuanping;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.meltefen.xuanping.data.DataModel;
import com.meltefen.xuanping.settings.SharedPrefSeter_;
import com.vcr.sm;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RMasterApp extends Application
{
	/**
	 * Values of the answerType setting; XScreenSetActivity toggles between these two.
	 */
	public static final int ANSWER_TYPE_BUTTON = 1;
	public static final int ANSWER_TYPE_SCROLL = 0;
	
	/**
	 * Values of the callStyle setting; XScreenSetActivity cycles them in the order 0, 1, 2, 0.
	 */
	public static final int CALL_STYLE_IHONE = 0;
	public static final int CALL_STYLE_WIN8 = 1;
	public static final int CALL_STYLE_ANDROID = 2;
	
	/**
	 * Assigned only in the non-service branch of onCreate, so it stays null in the ":dongni"
	 * process.
	 */
	public SharedPrefSeter_ _SharedPrefSeter;

	/**
	 * Set only in the non-service branch of onCreate, so getInstance returns null before that
	 * point and in the service process.
	 */
	private static RMasterApp instance;
	
	public static RMasterApp getInstance() {
		return instance;
	}
	
	private Intent mService;
	@Override
	public void onCreate()
	{
		super.onCreate();
		sm.m(this.getApplicationContext());
		// the ":dongni" service process skips image loader and settings setup
		if (!isServiceProcess()) {
			File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), ".CallXuanScreen/Cache");
			DisplayImageOptions option = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(false)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();

			// Memory cache entries are limited to 480x800 pixels. Three loader threads run below
			// normal priority and take tasks in FIFO order. The disk cache size is 5 * 1024 * 1024
			// = 5,242,880 bytes, with at most 100 files.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
			 .memoryCacheExtraOptions(480, 800)
			.threadPoolSize(3)
			 .threadPriority(Thread.NORM_PRIORITY - 1)
			.tasksProcessingOrder(QueueProcessingType.FIFO)
			.denyCacheImageMultipleSizesInMemory()
			.discCache(new UnlimitedDiscCache(cacheDir))
			.discCacheSize(5 * 1024 * 1024)
			.discCacheFileCount(100)
			.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
			.imageDownloader(new BaseImageDownloader(this))
			.imageDecoder(new BaseImageDecoder(true))
			.defaultDisplayImageOptions(option)
			.build();

			// The loader must be initialized here, before any screen asks ImageLoader for an
			// image.
			ImageLoader.getInstance().init(config);
			
			ImageLoader.getInstance().clearMemoryCache();
			
			_SharedPrefSeter = new SharedPrefSeter_(this);
			RMasterApp.instance = this;
			// preferences is assigned only here, so isFirst and markUsed may only be called in the
			// main process.
			this.preferences = this.getSharedPreferences("config",
					MODE_PRIVATE);
		}
		

	}

	private SharedPreferences preferences;
	/**
	 * Computed once, when the object is built, from the external storage directory with "/rmaster"
	 * added.
	 */
	private final String root = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/rmaster";
	private long requestTime;

	public String getMLPath() {
		File rootFile = new File(root);
		// mkdir creates only the last folder level; the path is returned whether or not the folder
		// could be created.
		if (!rootFile.exists()) {
			rootFile.mkdir();
		}
		return rootFile.getAbsolutePath();
	}

	

	/**
	 * Looks for the running process whose pid matches this one. It returns true only when that
	 * process name contains ":dongni"; with no match it returns false.
	 */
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

	String buildRequsetXml(String data) {
		// data is inserted without escaping. For example, "<a>1</a>" becomes the XML header
		// followed by "<request><a>1</a></request>".
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version='1.0' encoding='UTF-8'?>");

		sb.append("<request>");
		sb.append(data);
		sb.append("</request>");
		return sb.toString();
	}

	

	public boolean isFirst() {
		// The default is true, so this returns true until markUsed has stored false.
		return this.preferences.getBoolean("first", true);
	}

	public void markUsed() {
		// Returns early so the value is not written again once it is already false; commit writes
		// synchronously.
		if (!this.isFirst())
			return;
		SharedPreferences.Editor edit = this.preferences.edit();
		edit.putBoolean("first", false);
		edit.commit();
	}

	// first run of digits in the string, or 0 if there is none
	public static int regInt(String s) {
		Pattern pattern = Pattern.compile("(\\d+)");
		Matcher m = pattern.matcher(s);
		int cont = 0;
		// For example, "ab12cd34" gives 12 and "abc" gives 0. A run of digits beyond the int range
		// makes parseInt throw NumberFormatException.
		if (m.find()) {
			cont = Integer.parseInt(m.group());
		}
		return cont;
	}
	
	public String getXPicture(boolean isCallOut){
		String mPath;
		// When random display is on, it wins over the stored per-direction paths; otherwise
		// isCallOut chooses between the call-out and call-in path.
		if(RMasterApp.getInstance()._SharedPrefSeter.randomShow().get()){
			mPath = DataModel.getInstance().getRandomXPicture(this);
			
		}else{
			if(isCallOut){
				
				mPath = RMasterApp.getInstance()._SharedPrefSeter.callOutXPicturePath().get();
				
			}else{
				
				mPath =  RMasterApp.getInstance()._SharedPrefSeter.callInXPicturePath().get();
				
			}
		}
		return mPath;
	}
}
