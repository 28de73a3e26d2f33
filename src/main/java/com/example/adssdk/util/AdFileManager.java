/*
 * Downloads files over HTTP into a local path, and deletes files when they exist.
 */
package com.example.adssdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告文件的下载与删除
 */
public final class AdFileManager {

	public static void delete(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/** 下载url到path */
	public static void download(String url, String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Only status 200 is accepted. Any other code throws before a file is opened, so an
			// existing file at path is kept.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			// Parent directories are created so that a path inside a new folder can be written.
			new File(path).getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(path);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} finally {
			conn.disconnect();
		}
	}
}
