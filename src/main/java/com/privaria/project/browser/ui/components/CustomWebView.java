/*
 * A WebView that configures itself from the default preferences and keeps a loading flag that its
 * notify methods set and clear. It also injects an ad-removal script, read once from a raw
 * resource and shared by every instance. loadSettings runs in both constructors and can be called
 * again later to apply changed settings. The ad script runs only when runAdBlock is called, with
 * no ordering tie to the loading flag.
 */
package com.privaria.project.browser.ui.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.privaria.project.browser.utils.ApplicationUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 浏览器使用的WebView：记录加载状态，按设置项配置WebView，页面加载完后运行广告过滤脚本
 */
public class CustomWebView extends WebView {

	/**
	 * 广告过滤脚本（raw/browser_adsweep），第一次使用时读取
	 */
	private static String adSweepScript = null;

	/**
	 * True from notifyUrlLoading or notifyPageStarted until notifyPageFinished; nothing else in
	 * this class changes it.
	 */
	private boolean loading = false;

	/**
	 * Both constructors apply the preferences at once, so a view built in code or inflated from
	 * XML starts configured.
	 */
	public CustomWebView(Context context) {
		super(context);
		loadSettings();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadSettings();
	}

	/**
	 * 按设置项配置WebView，设置改变后由MainActivity.applyPreferences再次调用
	 */
	public void loadSettings() {
		// Each key falls back to true when it was never stored, so a fresh install has all five
		// features on.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(prefs.getBoolean("BrowserEnableJavascript", true));
		settings.setLoadsImagesAutomatically(prefs.getBoolean("BrowserLoadImages", true));
		settings.setUseWideViewPort(prefs.getBoolean("BrowserUseWideViewPort", true));
		settings.setLoadWithOverviewMode(prefs.getBoolean("BrowserLoadWithOverview", true));
		settings.setSaveFormData(prefs.getBoolean("BrowserEnableFormData", true));
		// Zoom ignores the preferences: pinch zoom is on and the on-screen zoom buttons stay
		// hidden.
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * 地址栏的文字是否就是当前页面的地址
	 */
	public boolean isSameUrl(String url) {
		return url != null && url.equalsIgnoreCase(getUrl());
	}

	/**
	 * 切到别的窗口时暂停本页
	 */
	public void pauseView() {
		onPause();
	}

	public void resumeView() {
		onResume();
	}

	/**
	 * 在当前页面运行广告过滤脚本
	 */
	public void runAdBlock() {
		// Nothing runs when the script is null, which happens when the resource is missing or
		// could not be read. The result callback is null, so anything the script returns is
		// ignored.
		String script = getAdSweepScript();
		if (script != null)
			evaluateJavascript(script, null);
	}

	private String getAdSweepScript() {
		// The text is cached in a static field for the whole process; after a failed read the
		// field stays null, so the next call tries again.
		if (adSweepScript == null) {
			Integer id = ApplicationUtils.getResId("raw", "browser_adsweep", getContext().getPackageName());
			if (id == null)
				return null;
			InputStream in = getResources().openRawResource(id.intValue());
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				// Copies in 1 KB chunks until read returns -1 at the end of the stream.
				while ((len = in.read(buffer)) > 0)
					out.write(buffer, 0, len);
				adSweepScript = out.toString("UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed after success or failure; an error while closing is
				// dropped, because any text read is already stored.
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return adSweepScript;
	}

	public void notifyUrlLoading() {
		loading = true;
	}

	public void notifyPageStarted() {
		loading = true;
	}

	public void notifyPageFinished() {
		loading = false;
	}
}
