package com.privaria.project.browser.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Weave 同步客户端: 用设置中的服务器、用户名和密码 (Basic 认证) 取回该用户的书签记录,
 * 存入 Zirco 书签库 (WeaveColumns), 替换原有记录.
 * <p>
 * Request: GET &lt;server&gt;/&lt;user name&gt;/bookmarks with "Authorization: Basic
 * base64(user:password)". 401 means a refused login; any status but 200 is a failure. The 200
 * answer is a JSON array of records {"id": "…", "parent": "…", "title": "…", "url": "…",
 * "folder": true|false}. The root folder's id is "root" and is not sent itself: records at the top
 * level have "parent": "root" (a missing parent means the same). A folder has no url.
 */
public class WeaveClient {

	public static final String DEFAULT_SERVER = "http://service.example/weave";

	public static final String ROOT_ID = "root";

	// 同步的四个步骤, 依次报告
	public static final int STEP_CONNECTING = 0;
	public static final int STEP_GETTING_DATA = 1;
	public static final int STEP_READING_DATA = 2;
	public static final int STEP_WRITING_DATA = 3;

	/**
	 * Told of each step before it runs; returning false stops the sync there, before anything is
	 * written.
	 */
	public interface StepListener {
		boolean onStep(int step);
	}

	/** The server refused the user name or password (HTTP 401). */
	public static class AuthFailedException extends IOException {
		public AuthFailedException() {
			super("Weave login refused");
		}
	}

	private final String server;
	private final String userName;
	private final String password;

	public WeaveClient(SharedPreferences preferences) {
		server = preferences.getString("PREFERENCE_WEAVE_SERVER", DEFAULT_SERVER);
		userName = preferences.getString("PREFERENCE_WEAVE_USERNAME", "");
		password = preferences.getString("PREFERENCE_WEAVE_PASSWORD", "");
	}

	/**
	 * Runs the whole sync. Returns false when the listener stopped it (nothing stored then), true
	 * when the stored records were replaced by the server's.
	 */
	public boolean sync(ContentResolver contentResolver, StepListener listener)
			throws IOException, JSONException {
		if (!step(listener, STEP_CONNECTING))
			return false;
		String base = server.endsWith("/") ? server : server + "/";
		URL url = new URL(base + URLEncoder.encode(userName, "UTF-8") + "/bookmarks");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		String body;
		try {
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Authorization", "Basic "
					+ Base64.encodeToString((userName + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED)
				throw new AuthFailedException();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("Weave server answered " + code);

			if (!step(listener, STEP_GETTING_DATA))
				return false;
			body = read(connection.getInputStream());
		} finally {
			connection.disconnect();
		}

		if (!step(listener, STEP_READING_DATA))
			return false;
		JSONArray records = new JSONArray(body);
		List rows = new ArrayList();
		for (int i = 0; i < records.length(); i++) {
			JSONObject record = records.getJSONObject(i);
			ContentValues values = new ContentValues();
			values.put(WeaveColumns.WEAVE_ID, record.getString("id"));
			values.put(WeaveColumns.PARENT_ID, record.optString("parent", ROOT_ID));
			values.put(WeaveColumns.TITLE, record.optString("title", ""));
			if (record.isNull("url"))
				values.putNull(WeaveColumns.URL);
			else
				values.put(WeaveColumns.URL, record.getString("url"));
			values.put(WeaveColumns.FOLDER, record.optBoolean("folder", false) ? 1 : 0);
			rows.add(values);
		}

		if (!step(listener, STEP_WRITING_DATA))
			return false;
		contentResolver.delete(WeaveColumns.CONTENT_URI, null, null);
		for (int i = 0; i < rows.size(); i++)
			contentResolver.insert(WeaveColumns.CONTENT_URI, (ContentValues) rows.get(i));
		return true;
	}

	private static boolean step(StepListener listener, int step) {
		return listener == null || listener.onStep(step);
	}

	private static String read(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = inputStream.read(buffer)) > 0)
				out.write(buffer, 0, len);
		} finally {
			inputStream.close();
		}
		return out.toString("UTF-8");
	}
}
