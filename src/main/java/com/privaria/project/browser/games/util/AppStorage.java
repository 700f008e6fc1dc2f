/*
 * Helpers for the app's private files and for JSON. writeFile and readFile store and fetch a
 * string in a named file under the app's files directory. parseApplications turns a JSON array
 * into Application beans, each with its picture list, and readStream drains a stream into a UTF-8
 * string. Errors are caught instead of thrown; readFile, parseApplications and readStream then
 * return a fallback value.
 */
package com.privaria.project.browser.games.util;

import android.content.Context;

import com.privaria.easyplay.bean.v1_5.Application;
import com.privaria.easyplay.bean.v1_5.OnlinePicture;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStorage {

	public static void writeFile(Context context, String str, String fileName) {
		FileOutputStream outStream = null;
		try {
			/**
			 * context.openFileOutput()该方法的参数为文件名称，文件名称不能包含路径分隔符“/”
			 * ，如果文件不存在，Android会自动创建它。创建的文件保存在/data/data
			 * /<package name
			 * >/files目录。其中MODE_PRIVATE指当前文件私有的，只能被当前应用读写，如果设置为
			 * MODE_WORLD_READABLE表示当前文件可以被其他应用读取
			 * ；而MODE_WORLD_WRITEABLE表示当前文件可以被其他应用写入。
			 */
			outStream = context.openFileOutput(fileName, 0);
			// Mode 0 is Context.MODE_PRIVATE, so an existing file is truncated and replaced, not
			// appended to; the string is encoded with the platform default charset.
			outStream.write(str.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String readFile(Context context, String fileName) {
		FileInputStream in = null;
		try {

			in = context.openFileInput(fileName);
			if (in == null) {
				return null;
			}

			// 创建临时缓冲字节数组，大小是文件的长度
			byte[] buffer = new byte[in.available()];
			// 读取到字节数组中
			in.read(buffer);
			String str = new String(buffer, "utf-8");
			return str;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after an exception, so a failure gives "" while the null branch above gives
		// null.
		return "";
	}

	public static List parseApplications(String source) {
		// Null or blank input gives null rather than an empty list.
		if (source == null || "".equals(source.trim())) {
			return null;
		}
		try {
			JSONArray jsonArray = new JSONArray(source);
			List apps = new ArrayList();
			// Every key read below is required and typed. A missing key or a mismatched type
			// throws JSONException, and the whole call then returns null instead of the entries
			// parsed so far.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Application application = new Application();
				application.setAppName(jsonObject.getString("appName"));
				application.setDescription(jsonObject.getString("description"));
				application.setDownloadNum(jsonObject.getInt("downloadNum"));
				application.setDownloadUrl(jsonObject.getString("downloadUrl"));
				application.setIcon(jsonObject.getString("icon"));
				application.setIcon4Famous(jsonObject
						.getString("icon4Famous"));
				application.setId(jsonObject.getInt("id"));
				application.setPackageName(jsonObject.getString("packageName"));
				application.setSize(jsonObject.getString("size"));
				application.setVersion(jsonObject.getString("version"));
				// uploadTime is read as epoch milliseconds.
				application.setUploadTime(new Date(jsonObject
						.getLong("uploadTime")));
				JSONArray pics = jsonObject.getJSONArray("pics");
				List picList = new ArrayList();
				for (int j = 0; j < pics.length(); j++) {
					JSONObject pic = pics.getJSONObject(j);
					OnlinePicture onlinePicture = new OnlinePicture();
					onlinePicture.setAddress(pic.getString("address"));
					picList.add(onlinePicture);
				}
				application.setPics(picList);
				apps.add(application);
			}
			return apps;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String readStream(InputStream inputStream) {
		String retStr = "";

		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// Reads one byte at a time until read returns -1, then decodes the collected bytes as
			// UTF-8; the stream is not closed here, so the caller still owns it.
			int b = inputStream.read();
			while (b != -1) {
				outStream.write(b);
				b = inputStream.read();
			}
			retStr = outStream.toString("utf-8");
		} catch (IOException e) {
		}
		// An IOException at any point leaves the result as the empty string and drops any bytes
		// already read.
		return retStr;
	}

}
