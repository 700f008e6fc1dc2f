/*
 * Keeps the app's private add-link list current. Before the background work, onPreExecute copies
 * the bundled linklist and addlinklist XML assets into the files directory if they are absent. In
 * the background, hasNewerVersion compares the version stored in default shared preferences with a
 * remote JSON version feed. Only when that check passes is the list downloaded over the local copy
 * and its new version stored, so a failed run leaves the old version and is retried next time.
 */
package com.privaria.project.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.privaria.project.browser.http.JsonResponse;
import com.privaria.project.browser.http.JsonResponseException;
import com.privaria.project.gamecenter.util.HttpConnector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddLinkFileUpdateTask extends AsyncTask {

	private Context context;

	private int fileVersion = 0;

	public AddLinkFileUpdateTask(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Every entry in the feed must carry a verCode above the stored one, or the result is false;
	 * fileVersion ends as the last entry's verCode. Example: stored 3, feed
	 * [{verCode:5},{verCode:4}] gives true and fileVersion 4, while [{verCode:2}] gives false. An
	 * empty array yields true, and a JSONException yields false silently.
	 */
	private boolean hasNewerVersion() {
		int currentFileVersion = PreferenceManager.getDefaultSharedPreferences(
				context).getInt("PREFERENCE_ADDLINK_FILEVERSION", 0);
		// Seeds fileVersion with the stored value so it is never left from an earlier run.
		fileVersion = currentFileVersion;
		JsonResponse jsonResponse = VersionChecker.fetchResponse("http://service.example/files/browser/addlinklist.json");
		if (jsonResponse != null) {
			try {
				JSONArray array = jsonResponse.getJSONArray();
				if (array != null) {
					int count = array.length();
					for (int i = 0; i < count; i++) {
						JSONObject curObj = array.getJSONObject(i);
						if (curObj != null) {
							int newFileVersion = curObj.getInt("verCode");
							if (newFileVersion > currentFileVersion) {
								fileVersion = newFileVersion;
								System.out.println("got new addlinkfile version  "+ newFileVersion);
							} else {
								return false;
							}
						}else{
							return false;
						}
					}
					return true;
				} else {
					return false;
				}
			} catch (JsonResponseException e) {
				e.printStackTrace();
			} catch (JSONException e1) {
			}
		}
		return false;
	}

	/**
	 * Always returns null; success is only visible through the written file and the saved
	 * preference.
	 */
	protected Boolean downloadAddLinkFile(Void... params) {

		if (hasNewerVersion()) {
			HttpURLConnection connection = null;
			try {
				URL url = new URL(Constants.addLinkListUrl);
				connection = HttpConnector.openConnection(url, context, 5 * 1000);
				InputStream input = connection
						.getInputStream();
				// Written with MODE_PRIVATE into the same files directory that copyAssetIfMissing
				// fills, replacing the bundled copy.
				FileOutputStream output = context
						.openFileOutput("addlinklist.xml", Context.MODE_PRIVATE);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = input.read(buffer)) > 0) {
					output.write(buffer, 0, len);
				}
				output.close();
				input.close();

				// Runs only after the whole stream was copied, so an exception above leaves the
				// old version stored.
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("PREFERENCE_ADDLINK_FILEVERSION", fileVersion);
				editor.commit();
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("linkfile exception");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (connection != null)
					connection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Copies assets/<assetName>.xml to files/<assetName>.xml only when the target is missing, so a
	 * downloaded list is never overwritten by the bundled one.
	 */
	public void copyAssetIfMissing(String assetName) {

		File localFile = new File(context.getFilesDir() + File.separator
				+ assetName + ".xml");
		if (!localFile.exists()) {
			try {
				InputStream xmlInputStream = context.getAssets().open(
						assetName + ".xml");
				localFile.createNewFile();
				FileOutputStream xmlFileOutputStream = new FileOutputStream(
						localFile);
				byte[] btXml = new byte[1024];
				int len;
				while ((len = xmlInputStream.read(btXml)) > 0) {
					xmlFileOutputStream.write(btXml, 0, len);
				}
				xmlFileOutputStream.close();
				xmlInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return downloadAddLinkFile();
	}

	@Override
	protected void onPreExecute() {
		// Asset copying happens here, on the calling thread, before doInBackground starts.
		super.onPreExecute();
		copyAssetIfMissing("linklist");
		copyAssetIfMissing("addlinklist");
	}
}
