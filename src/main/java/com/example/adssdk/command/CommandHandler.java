/*
 * Acts on commands parsed from server responses, choosing by numeric type. Type 1 saves the
 * register id and password and, when push ads are allowed, starts AdService. Types 2 and 6
 * broadcast push info to AdReceiver for ads not yet downloaded, report step 100, then prune stored
 * ads. Type 5 broadcasts a template URL when its app version is new. Downloaded ads are kept in
 * preferences as a comma-separated id list plus a download time and ad info per id, shared with
 * AdReceiver under a lock on its class.
 */
package com.example.adssdk.command;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.adssdk.Manager;
import com.example.adssdk.util.AdFileManager;
import com.example.adssdk.util.AdStorage;
import com.example.adssdk.util.Config;
import com.example.adssdk.util.Logger;
import com.example.adssdk.util.NetworkState;
import com.example.adssdk.util.PrefsHelper;
import com.example.adssdk.ad_information.PushInfo;
import com.example.adssdk.report.StepReporter;
import com.example.adssdk.service.AdReceiver;
import com.example.adssdk.service.AdService;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 指令处理类，处理服务器返回的指令
 */
public final class CommandHandler implements CommandListener {
	private Context context;

	public CommandHandler(Context context) {
		this.context = context;
	}

	/**
	 * Acts only when errorCode is 0. An id already in the stored list is matched exactly, so it is
	 * neither broadcast nor reported again. Pruning runs in both cases.
	 */
	private void handlePushInfo(PushAdCommand command) {
		Logger.debug("ErrorCode is 0 is ok:Check:",
				String.valueOf(command.errorCode));
		if (command.errorCode == 0) {
			PushInfo task = new PushInfo((String) command.params.get("PUSH_INFO"));
			List<String> download_ads = Arrays.asList(PrefsHelper.getDownloadedIds(this.context).split(","));
			if (download_ads.contains(task.adInfo.adId)) {
				Logger.debug("The ad has downloaded in local or error parse ad",
						task.adInfo.adId);
				Integer.parseInt(task.adInfo.adId);
			} else {
				Intent intent = new Intent(this.context, AdReceiver.class);
				intent.setAction("AD_ARRIVE");
				intent.putExtra("PUSH_INFO", task);
				this.context.sendBroadcast(intent);
				Logger.debug("Send Info To Download Ad", task.adInfo.adId);
				// 上报广告步骤
				StepReporter.reportAdStep(this.context,
						Integer.parseInt(task.adInfo.adId), 100,
						task.adInfo.displayType);
			}
			// AdReceiver.storeAd updates the same id list under this lock
			synchronized (AdReceiver.class) {
				deleteFiles();
			}
		}
	}

	/**
	 * Types other than 1, 2, 5 and 6 are ignored. Each case casts to the subclass that matches its
	 * type, so a command whose type and class disagree throws ClassCastException.
	 */
	@Override
	public final void handle(Command command) {
		if (command == null) {
			return;
		}

		switch (command.type) {
		case 1:
			RegisterCommand rcommand = (RegisterCommand) command;

			String registerid = (String) rcommand.params.get("registerid");
			String password = (String) rcommand.params.get("password");

			SharedPreferences prefs = PrefsHelper.getPreferences(this.context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("registerid", registerid);
			editor.putString("password", password);
			editor.commit();
			if (Manager.isAllowPushAd) {
			Intent intent = new Intent(this.context.getApplicationContext(),
					AdService.class);
			intent.setAction("ads.PUSH_INFO");
			this.context.getApplicationContext().startService(intent);
			} else {
				Logger.e("ResponseCommandCallBack", "the sdcard or sim card can not use!");
			}
			break;
		case 2:
		case 6:
			PushAdCommand scommand = (PushAdCommand) command;
			handlePushInfo(scommand);
			break;
		case 5:
			TemplateCommand tcommand = (TemplateCommand) command;
			String response = (String) tcommand.params.get("screentemplate");
			try {
				JSONObject json = new JSONObject(response);
				String appversion = json.optString("appversion");
				// optString yields an empty string for a missing key. A version equal to the
				// stored one, or no network, ends the command without a broadcast.
				if ((appversion.equals(PrefsHelper.getAppVersion(this.context)))
						|| (!NetworkState.isAvailable())) {
					return;
				}
				String url = json.optString("url");
				Intent intent = new Intent(this.context, AdReceiver.class);
				intent.setAction("ACTION_AD_MODE_ARRIVE");
				intent.putExtra("url", url);
				intent.putExtra("appversion", appversion);
				this.context.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.debug("ServerConfigError", e.toString());
			}
		}
	}

	/**
	 * First, while the count is at or above Config.MAX_ADS, the ad with the oldest download time
	 * loses its time, info and file, which brings the count down to MAX_ADS - 1. For example, with
	 * MAX_ADS 3 and ids a, b, c downloaded at 5, 2, 9, only b is dropped. Second, ads older than
	 * Config.FILE_EFFECTIVE_TIME are removed, but never the last one left.
	 */
	private void deleteFiles() {
		/*当手机内广告数达到MAX_ADS上限时，删除下载时间最早的广告，然后把超过FILE_EFFECTIVE_TIME的广告删除*/
		long current_time = System.currentTimeMillis();
		String download_ids = PrefsHelper.getDownloadedIds(this.context);
		LinkedList<String> id_list = new LinkedList<String>();
		String[] ids = download_ids.split(",");
		for (int i = 0; i < ids.length; i++) {
			id_list.add(ids[i]);
		}
		//下载数已达到上限时，删除下载时间最早的广告
		while (id_list.size() >= Config.MAX_ADS) {
			Object[] download_ids_array = id_list.toArray();
			long access_time = Long.MAX_VALUE;
			long personal_time = 0L;
			String access_id = "";
			for (int i = 0; i < download_ids_array.length; i++) {
				personal_time = PrefsHelper.getDownloadTime(download_ids_array[i]
						.toString(), this.context);
				// Strict less-than keeps the first of several equal oldest times.
				if (personal_time < access_time) {
					access_time = personal_time;
					access_id = download_ids_array[i].toString();
				}
			}
			PrefsHelper.removeDownloadTime(access_id, this.context);
			PrefsHelper.removeAdInfo(access_id, this.context);
			String file_path = AdStorage.getAdPath(context, access_id);
			AdFileManager.delete(file_path);
			id_list.remove(access_id);
		}
		Object[] download_ids_arrays = id_list.toArray();
		// Looping over an array snapshot lets id_list shrink inside the loop. Because the size
		// check reads the shrinking list, three expired ads lose the first two and keep the third.
		for (int i = 0; i < download_ids_arrays.length; i++) {
			String personal_id = download_ids_arrays[i].toString();
			long time_difference = current_time
					- PrefsHelper.getDownloadTime(personal_id, context);
			//超过FILE_EFFECTIVE_TIME的广告删除
			if ((time_difference > Config.FILE_EFFECTIVE_TIME) && (id_list.size() > 1)) {
				PrefsHelper.removeDownloadTime(personal_id, context);
				PrefsHelper.removeAdInfo(personal_id, context);
				id_list.remove(personal_id);
				String file_path = AdStorage.getAdPath(context, personal_id);
				AdFileManager.delete(file_path);
			}
		}
		// LinkedList.toString gives "[a, b]"; dropping the brackets and all spaces yields "a,b",
		// the same format that is split at the top of this method.
		String ids_update = id_list.toString();
		ids_update = ids_update.substring(1, ids_update.length() - 1)
				.replaceAll(" ", "");
		PrefsHelper.saveDownloadedIds(ids_update, context);
	}
}
