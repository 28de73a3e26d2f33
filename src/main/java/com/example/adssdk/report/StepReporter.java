/*
 * Sends ad progress reports through RequestSender, each carrying the register id and password
 * saved by command type 1 plus the ad id or ids, the display type and the step. Before
 * registration both credentials are null. The single-ad form takes the display type from the
 * caller; the multi-ad form fixes it at 4 and also logs the request as JSON.
 */
package com.example.adssdk.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.adssdk.util.Logger;
import com.example.adssdk.util.PrefsHelper;
import com.example.adssdk.service.RequestSender;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告步骤上报类
 */
public final class StepReporter {
	@SuppressWarnings("unchecked")
	public static void reportAdStep(Context context, int adid, int step, int addisplayType) {
		Map params = new HashMap();
		SharedPreferences prefs = PrefsHelper.getPreferences(context);
		String registerid = prefs.getString("registerid", null);
		String password = prefs.getString("password", null);
		params.put("registerid", registerid);
		params.put("password", password);
		params.put("adid", adid);
		params.put("addisplaytype", addisplayType);
		params.put("step", step);
		RequestSender.send(new ReportRequest(params), context);
	}

	@SuppressWarnings("unchecked")
	public static void reportAdsStep(Context context, String adids, int step) {
		Map params = new HashMap();
		SharedPreferences prefs = PrefsHelper.getPreferences(context);
		String registerid = prefs.getString("registerid", null);
		String password = prefs.getString("password", null);
		params.put("registerid", registerid);
		params.put("password", password);
		params.put("adids", adids);
		params.put("addisplaytype", 4);
		params.put("step", step);
		RequestSender.send(new ReportRequest(params), context);
		// 日志中不输出密码
		Map logged = new HashMap(params);
		// Removing the password from the copy leaves params itself unchanged.
		logged.remove("password");
        JSONObject json = new JSONObject (logged);
		Logger.info("Report Step", json.toString());
	}
}
