/*
 * Wraps the native word_seg_segmentor library. tokenize splits text into SegWord results in query
 * or index mode, and getMd5 hashes a string natively. In tokenize, exceptions and null results
 * both become an empty array, so callers can always iterate the result.
 */
package com.torvozo.mobilesearch.wordseg;

import app.log.DebugLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class WordSegSegmentor {
	private static final String TAG = "WordSegSegmentor";

	static {
		System.loadLibrary("word_seg_segmentor");
	}

	public static class MODE {
		public static final int QUERY = 1;
		public static final int INDEX = 2;
	}

	public static String getMd5(String plain) {
		return md5(plain);
	}

	private static String getTokenFromServer() {
		// Returns an empty string if connecting or reading fails, with both timeouts at five
		// seconds; response lines are joined without separators.
		String token = "";
		try {
			String path = "http://search.example/app/validate";
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000); // 连接超时
			conn.setReadTimeout(5 * 1000);
			conn.connect();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String line = "";
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			token = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	/**
	 * @param text                 被索引或搜索的文本
	 * @param modeForIndexOrSearch 为 MODE.INDEX 或 MODE.QUERY
	 */
	public static SegWord[] tokenize(String text, int modeForIndexOrSearch) {
		SegWord[] rets = null;
		try {
			// Passes an empty authentication string. Any exception is logged and leaves rets null,
			// which becomes an empty array below.
			rets = tokenizeJNI(text, modeForIndexOrSearch, "");
		} catch (Exception e) {
			DebugLog.log(TAG, "validation failed, exit Torvozo engine **************");
		}
		if (rets == null) {
			rets = new SegWord[0];
		}
		return rets;
	}

	private static native SegWord[] tokenizeJNI(String text,
												int modeForIndexOrSearch, String authentication);

	private static native String md5(String plain);

	private static native String needValidation();
}
