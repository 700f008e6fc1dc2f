/*
 * Routes every page navigation in the browser: plain web addresses go to the WebView, and a few
 * cases are handled here instead, namely external app schemes, in-app search actions, addresses
 * sent through a mobile proxy, and media files. For media files the user chooses between playing
 * online and downloading. Page start and finish events go first to the CustomWebView and then to
 * MainActivity, so the tab bar and progress UI stay in step with the view. HTTP authentication and
 * SSL errors are answered with dialogs whose listeners receive the platform handler that completes
 * the request. The field videoChoiceDialog is shared between successive shouldOverrideUrlLoading
 * calls: while it is showing, further navigations are not intercepted.
 */
package com.privaria.project.browser.ui.components;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.privaria.project.browser.cache.BrowserCache;
import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Constants;
import com.privaria.project.browser.utils.UrlUtils;

/**
 * 浏览器的WebViewClient处理类，处理视频、音频在线播放和下载逻辑
 */
public class BrowserWebViewClient extends WebViewClient   {
	/**
	 * Value that shouldOverrideUrlLoading returns for a media URL. It starts true and is set back
	 * to true on every non-media URL.
	 */
	protected boolean overrideFlag = true;
	MainActivity activity;
	String lastUrl;
	private int pendingLoads=0;
	/**
	 * PageHandler built around this client. Its behaviour is defined in PageHandler.
	 */
	Handler handler;
	/**
	 * The play-or-download dialog for the last media URL. It is null when no media choice is
	 * pending.
	 */
	private AlertDialog videoChoiceDialog;


	public BrowserWebViewClient(MainActivity context) {
		handler = new PageHandler(this);
		activity = context;
	}





	/**
	 * 使用系统默认播放器播放视频
	 * @param url
	 */
	final void playVideo(String url) {
		// Builds an ACTION_VIEW intent for the URL with a video MIME type and always shows a
		// chooser, so the user picks the player app even when a default is set.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.setType("video/*");
		// setDataAndType sets the URI and the MIME type together, because setData or setType on
		// their own clear the other value.
		intent.setDataAndType(uri, "video/*");

		Intent mediaPlayerIntent = Intent.createChooser(intent, "选择播放器");
		activity.startActivity(mediaPlayerIntent);
	}


	/**
	 * 处理url跳转
	 * @param view
	 * @param url
	 * @return
	 */
	private boolean handleUrl(WebView view, String url) {

		// true means this client dealt with the URL and the WebView must not load it; false lets
		// the WebView load it normally.
		boolean overridden = true;

		if (isExternalScheme(url)) {
			activity.openExternalUri(url);
		} else if(url.startsWith("action:search?q=")) {
			// For example, "action:search?q=cats" becomes "cats". That text is put into the %s of
			// the search template saved in preferences, or of the built-in default, and the result
			// is loaded.
			url = url.replace("action:search?q=", "");
			url = String.format(BrowserCache.getInstance().getPreferences().getString("GeneralSearchUrl", Constants.baiduSearchUrl), url);
			view.loadUrl(url);
		} else if (!url.startsWith("http://www.google.com/gwt/x?u=") && UrlUtils.shouldUseMobileProxy(view.getContext(), url)) {
			view.loadUrl(String.format("http://www.google.com/gwt/x?u=%s", Uri.encode(url)));
		} else {
			((CustomWebView)view).notifyUrlLoading();
			activity.onUrlChanged(url);

			overridden = false;
		}

		return overridden;
	}


	private boolean isExternalScheme(String url) {
		return url.startsWith("vnd.") || url.startsWith("rtsp://") || url.startsWith("itms://") || url.startsWith("itpc://");
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		super.onFormResubmission(view, dontResend, resend);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		((CustomWebView)view).notifyPageFinished();
		activity.onPageLoaded(url);
		super.onPageFinished(view, url);
		// The script goes into the view that just finished loading, which need not be the
		// activity's current WebView.
		String script = "var newscript = document.createElement(\"script\");";
		script+= "newscript.onload=function(){document.body.style.backgroundImage=\"url(http://attachment.imp3.net/forum/month_1006/10061718315333072e1e3fdab1.jpg)\";};";
		script+="document.body.appendChild(newscript);";
		view.loadUrl("javascript:" + script);
	}


	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		((CustomWebView)view).notifyPageStarted();
		activity.onPageStarted(url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
			String host, String realm) {
		String username = null;
		String password = null;
		// Saved credentials are tried only when the handler allows it and a view is there to look
		// them up.
		boolean reuseHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword()
				&& view != null;

		if (reuseHttpAuthUsernamePassword) {
			String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
			// The saved entry is used only when it is a two-element array of username and
			// password; anything else leaves both values null.
			if (credentials != null && credentials.length == 2) {
				username = credentials[0];
				password = credentials[1];
			}
		}

		// The request is answered silently only when both values are known. Otherwise the dialog
		// is shown, prefilled with whichever value was found.
		if (username != null && password != null) {
			handler.proceed(username, password);
		} else {
			LayoutInflater factory = LayoutInflater.from(activity);
			final View v = factory.inflate(ApplicationUtils.getResId("layout",
					"browser_http_authentication_dialog", activity.getPackageName()), null);

			if (username != null) {
				EditText usernameEdit = (EditText) v.findViewById(ApplicationUtils.getResId("id", "browser_username_edit", activity.getPackageName()));
				usernameEdit.setText(username);
			}
			if (password != null) {
				EditText passwordEdit = (EditText) v.findViewById(ApplicationUtils.getResId("id", "browser_password_edit", activity.getPackageName()));
				passwordEdit.setText(password);
			}

			final AlertDialog credentialsDialog = new AlertDialog.Builder(activity)
			.setTitle(String.format(
					activity.getString(ApplicationUtils.getResId("string", "browser_HttpAuthenticationDialog_DialogTitle",
							activity.getPackageName())), host, realm))
							.setIcon(android.R.drawable.ic_dialog_alert).setView(v)
							.setPositiveButton(ApplicationUtils.getResId("string", "browser_Commons_Proceed", activity.getPackageName()),
									new HttpProceedListener(this, v,
											host, realm, handler))
											.setNegativeButton(ApplicationUtils.getResId("string", "browser_Commons_Cancel", activity.getPackageName()),
													new HttpCancelListener(this, handler))
													.setOnCancelListener(new HttpDismissListener(this, handler)).create();

			// Opens the soft keyboard together with the dialog, so the user can type the username
			// at once.
			credentialsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			credentialsDialog.show();
			v.findViewById(ApplicationUtils.getResId("id", "browser_username_edit", activity.getPackageName())).requestFocus();
		}
	}

	@Override
	public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		super.onReceivedLoginRequest(view, realm, account, args);
	}

	@Override
	public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
		// Builds a header, a blank line, then one " - reason" line for each flag set. For example,
		// an untrusted and expired certificate gives the header followed by two bullet lines.
		StringBuilder sb = new StringBuilder();
		sb.append(view
				.getResources()
				.getString(
						ApplicationUtils.getResId("string", "browser_Commons_SslWarningsHeader",
								activity.getPackageName())));
		sb.append("\n\n");

		if (error.hasError(SslError.SSL_UNTRUSTED)) {
			sb.append(" - ");
			sb.append(view
					.getResources()
					.getString(
							ApplicationUtils.getResId("string",
									"browser_Commons_SslUntrusted", activity.getPackageName())));
			sb.append("\n");
		}
		if (error.hasError(SslError.SSL_IDMISMATCH)) {
			sb.append(" - ");
			sb.append(view
					.getResources()
					.getString(
							ApplicationUtils
							.getResId("string", "browser_Commons_SslIDMismatch", activity.getPackageName())));
			sb.append("\n");
		}
		if (error.hasError(SslError.SSL_EXPIRED)) {
			sb.append(" - ");
			sb.append(view
					.getResources()
					.getString(
							ApplicationUtils.getResId("string", "browser_Commons_SslExpired", activity.getPackageName())));
			sb.append("\n");
		}
		if (error.hasError(SslError.SSL_NOTYETVALID)) {
			sb.append(" - ");
			sb.append(view
					.getResources()
					.getString(
							ApplicationUtils.getResId("string", "browser_Commons_SslNotYetValid", activity.getPackageName())));
			sb.append("\n");
		}

		// The same SslErrorHandler is given to the listener of each button, and the user's choice
		// decides the outcome of the request.
		ApplicationUtils.showContinueCancelDialog(view.getContext(), android.R.drawable.ic_dialog_info, view
				.getResources().getString(
						ApplicationUtils.getResId("string", "browser_Commons_SslWarning", activity.getPackageName())),
						sb.toString(), new SslProceedListener(this, handler),
						new SslCancelListener(this, handler));
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		super.onScaleChanged(view, oldScale, newScale);
	}

	@Override
	public void onTooManyRedirects(WebView view, Message dontResend, Message resend) {
		super.onTooManyRedirects(view, dontResend, resend);
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		super.onUnhandledKeyEvent(view, event);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return super.shouldOverrideKeyEvent(view, event);
	}

	/**
	 * 重写加载url，支持不同播放方式
	 * @param view
	 * @param url
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// These two steps run before any early return, so every URL request is recorded for the
		// tab, even one that is then handled by a dialog.
		lastUrl = url;		
		activity.saveTabUrl(url);
		// While the media dialog is open, any further navigation is passed straight back to the
		// WebView.
		if (videoChoiceDialog != null && videoChoiceDialog.isShowing()) {
			return false;
		}

		// Matches only the end of the URL, and is case-sensitive. For example, "a.mp4" matches,
		// while "a.MP4" and "a.mp4?x=1" fall through to handleUrl.
		if (url.endsWith(".mp3") || url.endsWith(".mp4") || url.endsWith(".flv") || url.endsWith(".avi") || url.endsWith(".3gp") ) {
			///判断是否下载
			videoChoiceDialog =new AlertDialog.Builder(activity).setMessage("选择播放方式")
					.setPositiveButton("在线播放",
							new PlayOnlineListener(this))
							.setNegativeButton("下载",  new DownloadVideoListener(this, view, url)).create();
			videoChoiceDialog.show();
		} else {
			if (videoChoiceDialog != null) {
				videoChoiceDialog.dismiss();
				videoChoiceDialog = null;
			}
			overrideFlag = true;
			return handleUrl(view, url);
		}
		// For media URLs the WebView's own load is suppressed while overrideFlag is true. The
		// dialog buttons decide what happens next.
		return overrideFlag;
	}

}
