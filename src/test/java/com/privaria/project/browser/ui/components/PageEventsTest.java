/*
 * Drives the browser's main screen through page events. Each test opens a URL through the URL bar
 * and Go button, takes the WebViewClient and WebChromeClient the app installed on the current
 * WebView, and calls them as a loading page would. DeviceWebView lets the app read a progress and
 * title the test sets, and it keeps saved logins in one map shared by every WebView. Answers
 * records what the app told each login or certificate handler. Dialogs are read from the latest
 * AlertDialog and answered through press, which idles the main looper so the answer's follow-up
 * work has run before any assertion.
 */
package com.privaria.project.browser.ui.components;

import static com.privaria.project.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;

import com.privaria.project.ShadowWebIconDatabase;
import com.privaria.project.browser.cache.BrowserCache;
import com.privaria.project.browser.gamedb.LinkDatabase;
import com.privaria.project.browser.gamedb.download.DownloadItem;
import com.privaria.project.browser.providers.BookmarksProviderHelper;
import com.privaria.project.browser.ui.activities.DownloadsListActivity;
import com.privaria.project.browser.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page events on the main screen. Robolectric's WebView loads no page, so each test
 * plays the WebView's part: it calls the app's own WebViewClient and WebChromeClient as a page would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWebIconDatabase.class, PageEventsTest.DeviceWebView.class})
public class PageEventsTest {

    /** What a device's WebView has and Robolectric's lacks: the page's progress and title, saved logins. */
    @Implements(WebView.class)
    public static class DeviceWebView extends ShadowWebView {
        static final Map<String, String[]> logins = new HashMap<>();
        /**
         * These are returned by getProgress and getTitle. Tests set them by hand before the
         * matching callback, so what the view reports agrees with the callback argument.
         */
        int progress;
        String title;

        @Implementation
        protected int getProgress() {
            return progress;
        }

        @Implementation
        protected String getTitle() {
            return title;
        }

        @Implementation
        protected void setHttpAuthUsernamePassword(String host, String realm, String user, String password) {
            logins.put(host + "/" + realm, new String[] {user, password});
        }

        @Implementation
        protected String[] getHttpAuthUsernamePassword(String host, String realm) {
            // This is null when nothing was stored for the host and realm; the "staff" request in
            // the login test depends on that.
            return logins.get(host + "/" + realm);
        }
    }

    /** The page's side of a login or certificate question: what it was answered. */
    static class Answers {
        /**
         * Each answer is kept in order: "user:password" for a login, otherwise "proceed" or
         * "cancel". One list can then be compared with the whole expected sequence.
         */
        final List<String> got = new ArrayList<>();

        HttpAuthHandler login() {
            return new HttpAuthHandler() {
                // True tells the app that stored credentials for the host may be used.
                @Override public boolean useHttpAuthUsernamePassword() { return true; }
                @Override public void proceed(String user, String password) { got.add(user + ":" + password); }
                @Override public void cancel() { got.add("cancel"); }
            };
        }

        SslErrorHandler certificate() {
            return new SslErrorHandler() {
                @Override public void proceed() { got.add("proceed"); }
                @Override public void cancel() { got.add("cancel"); }
            };
        }
    }

    private MainActivity main;
    private WebView web;
    private WebViewClient client;
    private WebChromeClient chrome;

    // The activity is launched only on the first call, so a second page opens on the same screen.
    // This must run before a test touches web, client or chrome, which start out null.
    private void openPage(String url) {
        if (main == null) {
            main = launch();
        }
        type(main, "browser_UrlText", url);
        click(main, "browser_GoBtn");
        web = main.getCurrentWebView();
        client = shadowOf(web).getWebViewClient();
        chrome = shadowOf(web).getWebChromeClient();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    // Clicks a button of the newest dialog, then runs pending main-looper work so whatever the
    // click posted has already happened.
    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    private String urlBar() {
        return ((EditText) view(main, "browser_UrlText")).getText().toString();
    }

    // Walks the whole history cursor comparing the title column. Try-with-resources closes the
    // cursor on both the match exit and the no-match exit.
    private boolean historyHas(String title) {
        try (Cursor c = BookmarksProviderHelper.getHistory(app().getContentResolver())) {
            while (c.moveToNext()) {
                if (title.equals(c.getString(c.getColumnIndex("title")))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void loadShowsProgressAndTitleAndBlocksAdsUnlessWhiteListed() throws Exception {
        // Opening and closing LinkDatabase makes sure links.db and its tables exist before the raw
        // insert into adblock_whitelist.
        new LinkDatabase(app()).open().close();
        ContentValues entry = new ContentValues();
        entry.put("url", "127.0.0.1");
        app().openOrCreateDatabase("links.db", 0, null).insert("adblock_whitelist", null, entry);
        // BrowserCache is a single shared instance, so its cached white list is emptied before
        // this check.
        BrowserCache.getInstance().clearWhiteList();
        openPage("http://127.0.0.1/files/page.html");
        String url = shadowOf(web).getLastLoadedUrl();
        DeviceWebView page = Shadow.extract(web);

        // At 40% the page is mid-load: the progress bar must show and the Go button must switch to
        // the stop drawable.
        client.onPageStarted(web, url, null);
        page.progress = 40;
        chrome.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, view(main, "browser_WebViewProgress").getVisibility());
        assertEquals(id("drawable", "browser_ic_btn_stop"),
                shadowOf(((ImageButton) view(main, "browser_GoBtn")).getDrawable()).getCreatedFromResId());
        page.title = "Stand-in page";
        chrome.onReceivedTitle(web, page.title);
        // Reaching 100 and finishing the page hides the bar and puts the title, not the URL, in
        // the URL bar.
        page.progress = 100;
        chrome.onProgressChanged(web, 100);
        client.onPageFinished(web, url);
        assertEquals(View.GONE, view(main, "browser_WebViewProgress").getVisibility());
        assertEquals("Stand-in page", urlBar());
        // The history row may not exist yet when onPageFinished returns, so the test polls for it.
        waitFor(() -> historyHas("Stand-in page"));
        assertNull("white-listed: no ad blocking", shadowOf(web).getLastEvaluatedJavascript());

        openPage("http://localhost/files/other.html");
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertNotNull("ad blocking ran", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void linksGoToOtherAppsSearchOrAskPlayOrDownload() {
        openPage("http://127.0.0.1/files/page.html");
        // A scheme the browser does not load goes to another app as an ACTION_VIEW intent with the
        // same URI. True tells the WebView not to load it itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "vnd.youtube:abc"));
        Intent other = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("vnd.youtube:abc", other.getDataString());

        // The action:search scheme turns its q parameter into a search URL loaded in the same
        // WebView, e.g. q=cats becomes wd=cats.
        assertTrue(client.shouldOverrideUrlLoading(web, "action:search?q=cats"));
        assertEquals("http://www.baidu.com/s?wd=cats", shadowOf(web).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/files/clip.mp4"));
        assertEquals("选择播放方式", shadowOf(dialog()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent player = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", player.getType());
        assertEquals("http://127.0.0.1/files/clip.mp4", player.getDataString());

        // Emptying the shared item list makes the download created by the negative button the item
        // at index 0.
        BrowserCache.getInstance().getItems().clear();
        client.shouldOverrideUrlLoading(web, "http://127.0.0.1/files/clip.mp4");
        press(DialogInterface.BUTTON_NEGATIVE);
        DownloadItem item = (DownloadItem) BrowserCache.getInstance().getItems().get(0);
        assertEquals("clip.mp4", item.getFileName());
        // Download ids must be 8000 or above, kept apart from the games' ids.
        assertTrue("outside the games' ids", item.getId() >= 8000);
        assertEquals(DownloadsListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkNoAppHandlesShowsError() {
        openPage("http://127.0.0.1/files/page.html");
        // With activity checks on, starting an intent that no app resolves throws. That is what
        // drives the browser into its error dialog naming the URL.
        shadowOf(app()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "rtsp://127.0.0.1/live"));
        assertEquals(string("browser_Main_VndErrorTitle"), shadowOf(dialog()).getTitle());
        assertEquals(string("browser_Main_VndErrorMessage", "rtsp://127.0.0.1/live"), shadowOf(dialog()).getMessage());
    }

    @Test
    public void loginsAreAskedStoredAndReusedAndCertificateWarningsAsk() {
        openPage("http://127.0.0.1/files/page.html");
        // Saved logins are static, so they are cleared to make sure the first request has to ask.
        DeviceWebView.logins.clear();
        Answers page = new Answers();
        client.onReceivedHttpAuthRequest(web, page.login(), "127.0.0.1", "members");
        assertEquals(string("browser_HttpAuthenticationDialog_DialogTitle", "127.0.0.1", "members"),
                shadowOf(dialog()).getTitle());
        ((EditText) dialog().findViewById(id("id", "browser_username_edit"))).setText("ann");
        ((EditText) dialog().findViewById(id("id", "browser_password_edit"))).setText("secret");
        press(DialogInterface.BUTTON_POSITIVE);
        // Kept to show that the next request for the same host and realm opens no new dialog and
        // gets the stored login straight back.
        AlertDialog asked = dialog();
        client.onReceivedHttpAuthRequest(web, page.login(), "127.0.0.1", "members");
        assertSame("no second question", asked, dialog());
        // The same host with realm "staff" has nothing stored, so the app asks again. Cancelling
        // the dialog cancels the request, which gives the third entry.
        client.onReceivedHttpAuthRequest(web, page.login(), "127.0.0.1", "staff");
        dialog().cancel();
        idle();
        assertEquals(List.of("ann:secret", "ann:secret", "cancel"), page.got);

        page.got.clear();
        // An expired-certificate error, whose dialog message must include the expired text. All
        // three ways out are checked: OK proceeds, the negative button cancels, and cancelling the
        // dialog cancels too.
        SslError error = new SslError(SslError.SSL_EXPIRED, new SslCertificate("a", "b", new Date(), new Date()),
                "https://127.0.0.1/");
        client.onReceivedSslError(web, page.certificate(), error);
        assertTrue(shadowOf(dialog()).getMessage().toString().contains(string("browser_Commons_SslExpired")));
        press(DialogInterface.BUTTON_POSITIVE);
        client.onReceivedSslError(web, page.certificate(), error);
        press(DialogInterface.BUTTON_NEGATIVE);
        client.onReceivedSslError(web, page.certificate(), error);
        dialog().cancel(); // Back
        idle();
        assertEquals(List.of("proceed", "cancel", "cancel"), page.got);
    }

    @Test
    public void pagesGetPickedFiles() {
        openPage("http://127.0.0.1/files/page.html");
        List<Object> page = new ArrayList<>();
        // The callback stores the first picked Uri or null, so the list shows how each request was
        // answered.
        chrome.onShowFileChooser(web, files -> page.add(files == null ? null : files[0]), null);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Result code -1 is RESULT_OK with a data Uri, which is passed to the page. Code 0,
        // RESULT_CANCELED with no data, must give the page null.
        shadowOf(main).receiveResult(chooser, -1, new Intent().setData(Uri.parse("content://files/photo.png")));
        chrome.onShowFileChooser(web, files -> page.add(files == null ? null : files[0]), null);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 0, null);
        assertEquals(java.util.Arrays.asList(Uri.parse("content://files/photo.png"), null), page);
    }
}
