/*
 * Downloads a link icon once and keeps it as a PNG in the external link icons directory. The icon
 * name comes in as the first execute argument. If the file already exists, no request is made.
 * When the task finishes, or throws, the name is removed from the shared loading set.
 */
package com.privaria.project.browser.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.privaria.project.browser.download.Utils;
import com.privaria.project.gamecenter.util.HttpConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LinkIconDownloadTask extends AsyncTask {
	
	private Context context;

	/** Names whose icon is being fetched: the adapters start no second fetch of one meanwhile. */
	public static final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());
	
	public LinkIconDownloadTask(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Example: urlName "news" maps to <linkIconsDir>/browser_bg_news.png locally and to
	 * linkIconsUrl/browser_bg_news.png remotely. The result is true when the file exists or was
	 * written, and false on an IOException or when no SD card is available.
	 */
	protected Boolean downloadLinkIcon(String... params) {
		String urlName = params[0];
        HttpURLConnection icnUrlConnection = null;
		boolean result;
		
		File iconFile = new File(Constants.getLinkIconsDir() + File.separator + "browser_bg_"+ urlName + ".png");
		if(iconFile.exists()){
			result = true;
		}else{
			try {
				// File.separator serves here as the URL path separator.
				URL icnURL = new URL(Constants.linkIconsUrl + File.separator + "browser_bg"+ "_"+ urlName + ".png");
	            icnUrlConnection = HttpConnector.openConnection(icnURL, context, 5 * 1000);
	            icnUrlConnection.connect();
	            InputStream icnInputStream = icnUrlConnection.getInputStream();
	            
	            // Without an SD card, the opened stream is dropped and the code falls through to
	            // result = false.
	            if(Utils.checkSdcardAvailable()){
	                File dirFile = new File(Constants.getLinkIconsDir());
	                if (!dirFile.exists()) {
	                	dirFile.mkdirs();
	                	// The permissions are widened only when the directory is first created
	                	// here.
	                	BaseHelper.chmod("777",Constants.getLinkIconsDir());
	                }
	                
	                iconFile.createNewFile();
	                BaseHelper.chmod("777",Constants.getLinkIconsDir() + File.separator + "browser_bg_"+ urlName + ".png");
	                FileOutputStream icnFileOutputStream = new FileOutputStream(iconFile);
	                byte[] btIcon = new byte[512];
					int len;
					while ((len = icnInputStream.read(btIcon)) > 0) {
						icnFileOutputStream.write(btIcon, 0, len);
					}
					icnFileOutputStream.close();
					icnInputStream.close();
					return true;
			        }
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("download exception");
				return false;
			} finally {
				// Also closes the icon stream when nothing could be written.
				if (icnUrlConnection != null)
					icnUrlConnection.disconnect();
			}
			// no SD card available
			result = false;
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			return downloadLinkIcon((String) params[0]);
		} finally {
			// Runs even if the download throws, so the name can be fetched again later.
			loading.remove(params[0]);
		}
	}
}
