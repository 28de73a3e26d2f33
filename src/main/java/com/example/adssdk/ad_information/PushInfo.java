/*
 * Parses a pushed ad from its JSON text into AdInfo and keeps the raw text in json so it can be
 * stored and parsed again. Only adid is required. A missing adid or malformed text throws
 * IllegalArgumentException, while other missing keys fall back to 0 or an empty string.
 */
package com.example.adssdk.ad_information;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 服务器推送的广告：{"adid","displaytype","title","content","url"}
 */
public class PushInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String json;
	public final AdInfo adInfo = new AdInfo();

	public static class AdInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String adId;
		public int displayType;
		public String title;
		public String content;
		public String url;
	}

	public PushInfo(String json) {
		this.json = json;
		try {
			JSONObject obj = new JSONObject(json);
			adInfo.adId = obj.getString("adid");
			adInfo.displayType = obj.optInt("displaytype");
			adInfo.title = obj.optString("title");
			adInfo.content = obj.optString("content");
			adInfo.url = obj.optString("url");
		} catch (JSONException e) {
			throw new IllegalArgumentException("bad push info: " + json, e);
		}
	}
}
