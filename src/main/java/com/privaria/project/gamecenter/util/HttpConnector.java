package com.privaria.project.gamecenter.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP connections to the outside servers, and the network check before them.
 */
public class HttpConnector {

	/**
	 * An unopened connection to url with the given connect and read timeout in milliseconds.
	 */
	public static HttpURLConnection openConnection(URL url, Context context, int timeout) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		return connection;
	}

	/**
	 * isPresent when there is an available active network, otherwise false.
	 */
	public static boolean isNetworkAvailable(Context context, boolean isPresent) {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
			return isPresent;
		}
		return false;
	}
}
