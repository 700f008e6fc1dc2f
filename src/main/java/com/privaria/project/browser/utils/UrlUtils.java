package com.privaria.project.browser.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import com.privaria.project.browser.cache.BrowserCache;

/**
 * What the URL bar does with typed text: URLs are completed, other text becomes a search.
 */
public class UrlUtils {

	/**
	 * Text with a scheme (http://, about:, javascript: ...) or a single word with a dot in it
	 * (www.example.com, example.com/a) is a URL; text with spaces or without a dot is not. A
	 * port is left out of the host (localhost:8080/a is a URL).
	 */
	public static boolean isUrl(String url) {
		String s = url.trim();
		if (s.length() == 0 || s.indexOf(' ') >= 0)
			return false;
		if (s.contains("://") || s.startsWith("about:") || s.startsWith("javascript:")
				|| s.startsWith("file:") || s.startsWith("content:") || s.startsWith("data:"))
			return true;
		int slash = s.indexOf('/');
		String host = (slash >= 0 ? s.substring(0, slash) : s).replaceFirst(":[0-9]+$", "");
		return host.equals("localhost") || (host.indexOf('.') > 0 && !host.endsWith("."));
	}

	/**
	 * Adds "http://" when the URL has no scheme.
	 */
	public static String fixUrl(String url) {
		String s = url.trim();
		if (s.contains("://") || s.startsWith("about:") || s.startsWith("javascript:")
				|| s.startsWith("file:") || s.startsWith("content:") || s.startsWith("data:"))
			return s;
		return "http://" + s;
	}

	/**
	 * The search-URL setting with the encoded text in place of its %s.
	 */
	public static String getSearchUrl(Context context, String searchText) {
		String pattern = PreferenceManager.getDefaultSharedPreferences(context).getString("GeneralSearchUrl",
				Constants.baiduSearchUrl);
		try {
			return String.format(pattern, URLEncoder.encode(searchText, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return String.format(pattern, searchText);
		}
	}

	/**
	 * True when the URL contains an entry of the mobile-view list; such pages go through the
	 * mobile proxy.
	 */
	public static boolean shouldUseMobileProxy(Context context, String url) {
		if (url == null)
			return false;
		for (Iterator iterator = BrowserCache.getInstance().loadMobileViewList(context).iterator(); iterator.hasNext();) {
			if (url.contains((CharSequence) iterator.next()))
				return true;
		}
		return false;
	}
}
