/*
 * Runs the browser's main screen: a ViewFlipper whose child 0 is a home page shared by all windows
 * (a ScrollLayout with bookmark, game-list and history screens) and whose child t+1 holds the web
 * view container of window t. The webViews list stays aligned with the flipper children, with a
 * placeholder CustomWebView at index 0, and static Common state (currentTabIndex,
 * displayIndexList, urlTextMap, fullScreenStates, openedExternally) is keyed by the window index
 * t. onCreate must run first: it loads preferences, config and link lists, builds the views in
 * initViews, then opens a window from the intent's URL, a saved URL or the home page. Navigation,
 * tab switching and page callbacks all lead into updateTabState, updateControls, onPageLoaded and
 * resetToPage, which redraw the URL bar, go button, progress bars and arrows. Downloads are
 * recorded through DownloadDao and handed to a bound service, and finished downloads come back
 * through onEvent.
 */
package com.privaria.project.browser.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.privaria.project.browser.bean.ItemBean;
import com.privaria.project.browser.cache.BrowserCache;
import com.privaria.project.browser.db.DefaultDataInserter;
import com.privaria.project.browser.download.ContextHolder;
import com.privaria.project.browser.download.DownloadDao;
import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.download.DownloadService;
import com.privaria.project.browser.download.Utils;
import com.privaria.project.browser.events.DownloadEventListener;
import com.privaria.project.browser.events.EventController;
import com.privaria.project.browser.games.ClearCacheService;
import com.privaria.project.browser.games.GameTypesPage;
import com.privaria.project.browser.games.download.DownloadActivity;
import com.privaria.project.browser.adapters.AutocompleteAdapter;
import com.privaria.project.browser.adapters.VoiceResultAdapter;
import com.privaria.project.browser.gamedb.download.DownloadItem;
import com.privaria.project.browser.providers.BookmarksDatabase;
import com.privaria.project.browser.providers.BookmarksProviderSelector;
import com.privaria.project.browser.ui.activities.preferences.PreferencesActivity;
import com.privaria.project.browser.ui.components.BrowserWebViewClient;
import com.privaria.project.browser.ui.components.CustomWebView;
import com.privaria.project.browser.ui.runnables.HideBarsRunnable;
import com.privaria.project.browser.ui.runnables.PageUpdateRunnable;
import com.privaria.project.browser.ui.view.MyImageButton;
import com.privaria.project.browser.ui.view.ScrollLayout;
import com.privaria.project.browser.ui.view.ShortcutGridView;
import com.privaria.project.browser.ui.view.WindowsDialog;
import com.privaria.project.browser.utils.AddLinkFileUpdateTask;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.CancelDialogListener;
import com.privaria.project.browser.utils.Common;
import com.privaria.project.browser.utils.Constants;
import com.privaria.project.browser.utils.GameConfig;
import com.privaria.project.browser.utils.StorageHelper;
import com.privaria.project.browser.utils.TransitionAnimations;
import com.privaria.project.browser.utils.UpdateTask;
import com.privaria.project.browser.utils.UrlUtils;
import com.privaria.project.browser.xml.LinkListXml;
import com.privaria.project.browser.parser.LinkXmlParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;

/**
 * Receives download-finished events through onEvent as a DownloadEventListener and hide-bars timer
 * expiry through onTimerFinished as a BarsTimerListener; most view fields stay null until
 * initViews runs inside onCreate.
 */
public class MainActivity extends Activity implements DownloadEventListener, BarsTimerListener {
    private static String browserTag = "BROWSER";
    /**
     * Points at the activity most recently created; onCreate assigns it and passes it as the
     * context and event listener for the grids, layouts and controllers it builds.
     */
    public static MainActivity instance = null;
    /**
     * Full width and content height, used for the custom view and its container.
     */
    protected static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    private ImageButton previousButton;
    private ImageButton nextButton;
    /**
     * Set true in initViews; while true, onPageLoaded restarts the hide-bars timer after every
     * page load.
     */
    private boolean barsEnabled;
    private TextWatcher urlTextWatcher;
    /**
     * The running hide-bars timer, if any; startBarsTimer cancels it before starting a new one and
     * onTimerFinished sets it back to null.
     */
    private HideBarsRunnable barsTimer;
    /**
     * Child 0 is scrollLayout, the home page shared by all windows, and child t+1 holds the web
     * view of window t, so a window index is its child index minus one.
     */
    ViewFlipper viewFlipper;
    private GestureDetector gestureDetector;
    /**
     * Consumed by onActivityResult with request code 2, which hands it the chosen Uri or null and
     * then clears it, so each callback fires once.
     */
    ValueCallback uploadCallback;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    /**
     * customView, customViewContainer and customViewCallback are set together in showCustomView
     * and cleared together in hideCustomView; a non-null customView means the fullscreen view is
     * on screen.
     */
    private View customView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Holds one dot per home screen, built in initViews from pageCount, with the dot at
     * currentPage drawn highlighted.
     */
    private LinearLayout pointDots;
    /**
     * Set to 3 in loadLinkLists, matching the three screens onCreate adds to scrollLayout;
     * initViews and updatePointIndicator loop over it.
     */
    private int pageCount;
    /**
     * Index of the home screen shown: 0 bookmarks, 1 game list, 2 history, in the order onCreate
     * adds them; resetToPage and setCurrentPoint keep it in step with scrollLayout.
     */
    int currentPage;
    private ImageButton mainPageButton;
    private ImageButton settingButton;
    String packageName;
    /**
     * canGoBack and canGoForward cache the current web view's history state; onPageLoaded and
     * updateTabState refresh them, resetToPage clears them, and updateNavIcons reads them to
     * choose the arrow images.
     */
    boolean canGoBack;
    private ImageView bookmarkButton;
    ProgressBar secondaryProgress;
    private DownloadDao downloadDao;
    /**
     * Bound in every onResume through Utils.bindService and released through cancelDownload when
     * the app exits.
     */
    private ContextHolder downloadRef;
    RelativeLayout webViewContainer;
    /**
     * Created on the first onResume only, so the start command with its action is sent once per
     * activity instance.
     */
    private Intent downloadServiceIntent;
    /**
     * The last intent delivered to onNewIntent; onCreate opens its own intent's URL only while
     * this is still null.
     */
    private Intent currentIntent;
    /**
     * resumeTime and paused gate the Back key in onKeyUp: a release while paused, or less than 200
     * ms after onResume, is left unhandled.
     */
    private long resumeTime;
    private boolean paused;

    GameTypesPage gameHelper;
    /**
     * Created by configureWebView for the first web view it configures and reused after that.
     */
    public Random random;
    private FrameLayout logoBar;
    private ImageView logoImage;
    ScrollLayout scrollLayout;
    AlertDialog listDialog;
    private View gameView;
    /**
     * The bottom menu built once in initViews and shown above the bottom bar by showMenuPopup.
     */
    PopupWindow menuPopup;
    private LayoutInflater menuInflater;
    private View menuView;
    private LinearLayout menuBookmark;
    private LinearLayout menuBookmarkAdd;
    private LinearLayout menuDownload;
    private LinearLayout menuSetting;
    private LinearLayout menuExit;
    private LinearLayout menuSkin;
    private LinearLayout menuRefresh;
    private LinearLayout menuHistory;
    private ShortcutGridView bookmarksView;
    private ShortcutGridView historyView;
    private MyImageButton windowsButton;
    private ImageButton screenButton;
    private ImageView voiceButton;
    boolean canGoForward;
    /**
     * Null until toggleMorePopup builds it through showMorePopup; toggleFullScreen(true) dismisses
     * it and sets it back to null.
     */
    protected PopupWindow morePopup;
    protected boolean pageLoading;
    protected int urlPressCount;
    Bitmap icon;
    private RelativeLayout barLayout;
    private RelativeLayout topBar;
    private LinearLayout pointBar;
    private LinearLayout bottomBar;
    WindowsDialog windowsDialog;
    private RelativeLayout backgroundLayout;
    AutoCompleteTextView urlText;
    private ImageButton goButton;
    ProgressBar progressBar;
    CustomWebView webView;
    /**
     * Index 0 holds a placeholder CustomWebView matching the scrollLayout child, so
     * webViews.get(c) is the web view of flipper child c; addWebViewTab and closeTab change both
     * together, and BrowserCache receives this same list in initViews.
     */
    List webViews;
    protected LayoutInflater inflater;
    private int resumeCount = 0;
    private int lastTabIndex = 0;
    private int lastWindowIndex = 0;
    private int lastScrollIndex = 0;
    private int historyCount = 0;
    private boolean suppressReload;
    private boolean dialogShown;
    /**
     * Defaults to BOTH here and is replaced from the GeneralSwitchTabMethod preference by
     * loadSwitchMode.
     */
    private NavigationMode switchMode;
    Bitmap defaultIcon;
    View pendingView;
    ArrayList spareList;
    private ArrayList linkLists;
    /**
     * bookmarkItems and historyItems each end with an add placeholder item appended by
     * loadLinkLists; saveLinkLists drops that last item before writing, and onActivityResult
     * inserts new links in front of it.
     */
    private ArrayList bookmarkItems;
    private ArrayList historyItems;
    private boolean restarting;
    private String[] logoActivities;
    private String[] gameNewsActivities;
    /**
     * Description: 下载状态广播
     */
    private BroadcastReceiver statusReceiver;
    /**
     * Both handlers are MainHandler instances bound to this activity; resetToPage sends message 0
     * through resetHandler.
     */
    Handler uiHandler;
    private Handler resetHandler;

    /**
     * Only fills plain fields; every view field stays null until initViews runs inside onCreate,
     * so no method that touches views may be called before that. The receiver and handlers are
     * created here, holding this activity, so onStart can register the receiver right away.
     */
    public MainActivity() {
        inflater = null;
        suppressReload = false;
        dialogShown = false;
        switchMode = NavigationMode.BOTH;
        defaultIcon = null;
        pendingView = null;
        spareList = new ArrayList();
        linkLists = new ArrayList();
        bookmarkItems = new ArrayList();
        historyItems = new ArrayList();
        restarting = false;
        logoActivities = (new String[]{
            "com.privaria.easyGame.activity.LogoActivity"
        });
        gameNewsActivities = (new String[]{
            "com.privaria.project.gamenews.ui.GameNewsActivity"
        });
        statusReceiver = new DownloadStatusReceiver(this);
        uiHandler = new MainHandler(this);
        resetHandler = new MainHandler(this);
    }

    private void hideKeyboard()
    {
        // Uses the URL field's window token, so initViews must have run; the 0 flag hides the
        // keyboard however it was shown.
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(urlText.getWindowToken(), 0);
    }

    private void startBarsTimer()
    {
        // Keeps a single hide-bars timer: any running one is cancelled first, then a new
        // HideBarsRunnable with this activity as listener runs on its own thread.
        if(barsTimer != null)
            barsTimer.cancel();
        // The duration is a string preference; a non-number makes parseInt throw
        // NumberFormatException, and zero or a negative value falls back to 3000, so 0 gives 3000
        // while 5000 stays 5000.
        int duration = Integer.parseInt(BrowserCache.getInstance().getPreferences().getString("GeneralBarsDuration", "3000"));
        if(duration <= 0)
            duration = 3000;
        barsTimer = new HideBarsRunnable(this, duration);
        (new Thread(barsTimer)).start();
    }

    final void cancelDownload()
    {
        // Unbinds only when onResume has bound the download service and stored its holder.
        if(downloadRef != null)
            Utils.unbind(downloadRef);
    }

    final void navigateBack()
    {
        // Focus is cleared and the keyboard hidden first, so an unfinished edit of the URL does
        // not stay open over the page that comes back.
        urlText.clearFocus();
        hideKeyboard();
        webView.goBack();
    }

    final void navigateForward()
    {
        urlText.clearFocus();
        hideKeyboard();
        webView.goForward();
    }

    final void exitApp()
    {
        // ClearCacheService starts, the download service is unbound and the static Common state
        // reset before finish, because those statics outlive the activity and the next onCreate
        // must begin from window 0 with empty maps.
        startService(new Intent(getApplicationContext(), ClearCacheService.class));
        cancelDownload();
        onExit();
        finish();
    }

    private void resetCommonState()
    {
        // fullScreenStates is not touched here; onCreate resets it through clearBrowserStates.
        Common.currentTabIndex = 0;
        Common.windowThumbnails.clear();
        Common.displayIndexList.clear();
        Common.urlTextMap.clear();
    }

    final void showMenuPopup()
    {
        // The y offset of the bottom bar height keeps the popup above the bar.
        menuPopup.showAtLocation(settingButton, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottomBar.getHeight());
    }

    private void setDefaultTitle()
    {
        // Resource ids are looked up by name through ApplicationUtils.getResId with this package,
        // as everywhere in this class, and intValue unboxes the returned Integer.
        setTitle(getResources().getString(ApplicationUtils.getResId("string", "browser_ApplicationName", packageName).intValue()));
    }

    private void updateTitle()
    {
        String title = webView.getTitle();
        // A null or empty title falls back to the plain application name; otherwise the title is
        // formatted into the browser_ApplicationNameUrl string.
        if(title != null && title.length() > 0)
            setTitle(String.format(getResources().getString(ApplicationUtils.getResId("string", "browser_ApplicationNameUrl", packageName).intValue()), title));
        else
            setDefaultTitle();
    }

    /**
     * Redraws the go button, progress bars and screen button from the current web view and the
     * Common state of the current window; callers run it after a tab switch or page change.
     */
    final void updateControls()
    {
        // While loading, the go button becomes stop; when idle it is go on the home page or when
        // the URL field no longer matches the page, and reload otherwise.
        if(webView.isLoading()) {
            goButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_ic_btn_stop", packageName).intValue());
            if(Common.fullScreenStates[Common.currentTabIndex])
                secondaryProgress.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.VISIBLE);
        } else {
            if(viewFlipper.getDisplayedChild() == viewFlipper.indexOfChild(scrollLayout))
                goButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_ic_btn_go", packageName).intValue());
            else
            if(!webView.isSameUrl(urlText.getText().toString())) {
                goButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_ic_btn_go", packageName).intValue());
            } else {
                goButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_ic_btn_reload", packageName).intValue());
            }
            urlText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if(Common.fullScreenStates[Common.currentTabIndex])
                secondaryProgress.setVisibility(View.GONE);
            else
                progressBar.setVisibility(View.GONE);
        }
        // The window's fullscreen flag picks the secondary bar, since the top bars are hidden
        // then. This block runs last and sets the final visibility from progress alone: only 1 to
        // 99 shows a bar, so 0 or 100 hides it even while loading.
        if(Common.fullScreenStates[Common.currentTabIndex])
        {
            progressBar.setVisibility(View.GONE);
            if(webView.getProgress() > 0 && webView.getProgress() < 100)
                secondaryProgress.setVisibility(View.VISIBLE);
            else
                secondaryProgress.setVisibility(View.GONE);
            secondaryProgress.setProgress(webView.getProgress());
        } else
        {
            secondaryProgress.setVisibility(View.GONE);
            if(webView.getProgress() > 0 && webView.getProgress() < 100)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.GONE);
            progressBar.setProgress(webView.getProgress());
        }
        // A web page gets the fullscreen toggle and the home page the user-center button; a new
        // listener is attached on every call.
        if(viewFlipper.getDisplayedChild() != viewFlipper.indexOfChild(scrollLayout))
        {
            screenButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_fullscreen", packageName).intValue());
            screenButton.setOnClickListener(new FullScreenClickListener(this));
        } else
        {
            screenButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_btn_usercenter", packageName).intValue());
            screenButton.setOnClickListener(new UserCenterClickListener(this));
        }
    }

    final void openBookmarkEditor()
    {
        // Opens the bookmark editor with id -1 and the current page's title and URL as extras.
        Intent intent = new Intent(this, EditBookmarkActivity.class);
        intent.putExtra("EXTRA_ID_BOOKMARK_ID", -1L);
        intent.putExtra("EXTRA_ID_BOOKMARK_TITLE", webView.getTitle());
        intent.putExtra("EXTRA_ID_BOOKMARK_URL", webView.getUrl());
        startActivity(intent);
    }

    final void openPreferences()
    {
        startActivity(new Intent(this, PreferencesActivity.class));
    }

    final void openChangeSkin()
    {
        // Request code 3 brings the result back to onActivityResult, which reapplies the skin on
        // RESULT_OK.
        startActivityForResult(new Intent(this, ChangeSkinActivity.class), 3);
    }

    private void showTabSwitchToast()
    {
        // Nothing is shown when GeneralShowToastOnTabSwitch is off; the preference defaults to on.
        if(BrowserCache.getInstance().getPreferences().getBoolean("GeneralShowToastOnTabSwitch", true))
        {
            // Tab t shows at child t+1, so the child index numbers the windows from 1.
            String message;
            if(webView.getTitle() != null)
                message = String.format(getString(ApplicationUtils.getResId("string", "browser_Main_ToastTabSwitchFullMessage", packageName).intValue()),
                    viewFlipper.getDisplayedChild(), webView.getTitle());
            else
                message = String.format(getString(ApplicationUtils.getResId("string", "browser_Main_ToastTabSwitchMessage", packageName).intValue()),
                    viewFlipper.getDisplayedChild());
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    final void hideCustomView()
    {
        // Does nothing unless showCustomView put a view up. The status bar returns and the
        // container leaves the decor view before the fields are cleared, and the page's callback
        // is told last.
        if(customView != null)
        {
            showStatusBar(true);
            FrameLayout decorView = (FrameLayout)getWindow().getDecorView();
            decorView.removeView(customViewContainer);
            customViewContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
        }
    }

    private void startVoiceSearch()
    {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Asks the package manager whether any activity handles speech recognition; with none it
        // only shows a toast. Otherwise the free-form request goes out with code 1000, and
        // onActivityResult lists the results.
        if(getPackageManager().queryIntentActivities(intent, 0).size() == 0)
        {
            Toast.makeText(this, "\u5F53\u524D\u8BED\u97F3\u8BC6\u522B\u8BBE\u5907\u4E0D\u53EF\u7528...", 5).show();
        } else
        {
            Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "\u8BF7\u8BF4\u51FA\u8981\u641C\u7684\u5355\u8BCD");
            startActivityForResult(recognizerIntent, 1000);
        }
    }

    private void showVoiceEngineDownloadDialog()
    {
        (new AlertDialog.Builder(this)).setMessage("\u4E0B\u8F7D\u8BED\u97F3\u8BC6\u522B\u5F15\u64CE\uFF1F").setPositiveButton("\u786E\u5B9A", new VoiceEngineDownloadListener(this)).setNegativeButton("\u53D6\u6D88", new CancelDialogListener()).create().show();
    }

    final void updatePointIndicator()
    {
        // pointDots must already hold pageCount children, as initViews builds them. With pageCount
        // 3 and currentPage 1, dot 1 gets the whitepoint drawable and dots 0 and 2 the blackpoint
        // one.
        for(int i = 0; i < pageCount; i++)
            if(i == currentPage)
                pointDots.getChildAt(i).setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_whitepoint_new", packageName).intValue());
            else
                pointDots.getChildAt(i).setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_blackpoint_new", packageName).intValue());

    }

    private void applySkin()
    {
        String skinName = PreferenceManager.getDefaultSharedPreferences(this).getString("SkinName", "default");
        // Only acts when SkinType is internal. Resource names are built from SkinName, so the
        // default name gives browser_bg_mainpage_new_default,
        // browser_tb_background_logobar_default and so on; the home screens are refreshed
        // afterwards.
        if(PreferenceManager.getDefaultSharedPreferences(this).getString("SkinType", "internal").equals("internal"))
        {
            backgroundLayout.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_bg_mainpage_new_" + skinName, packageName).intValue());
            logoBar.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_tb_background_logobar_" + skinName, packageName).intValue());
            topBar.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_tb_background_topbar_" + skinName, packageName).intValue());
            refreshLists(ApplicationUtils.getResId("drawable", "browser_bg_cubes_" + skinName, packageName).intValue());
        }
    }

    final void showCustomView(View view, WebChromeClient.CustomViewCallback callback)
    {
        // One custom view at a time: if one is already up, the new callback is told at once that
        // its view is hidden and nothing is added. Otherwise the view goes into a CustomViewFrame
        // on top of the decor view and the status bar is hidden.
        if(customView != null)
        {
            callback.onCustomViewHidden();
        } else
        {
            FrameLayout decorView = (FrameLayout)getWindow().getDecorView();
            customViewContainer = new CustomViewFrame(this);
            customViewContainer.addView(view, fullScreenParams);
            decorView.addView(customViewContainer, fullScreenParams);
            customView = view;
            showStatusBar(false);
            customViewCallback = callback;
        }
    }

    /**
     * Runs only when url is non-empty, on a background thread.
     */
    final void startUpdateTask(String title, String url, String originalUrl)
    {
        if(url != null && url.length() > 0)
            (new Thread(new PageUpdateRunnable(this, title, url, originalUrl))).start();
    }

    /**
     * Only the FLAG_FULLSCREEN bit is touched, through the mask. true clears it, showing
     * the status bar, and false sets it.
     */
    private void showStatusBar(boolean show)
    {
        int flags;
        if(show)
            flags = 0;
        else
            flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A new window at the end for a link to open in: it becomes the current tab, so openUrl loads
     * into it, and the count on the windows button follows. At most 9 windows, as in the windows
     * dialog: with 9 open, the link opens in the current window.
     */
    private void addNewTab(boolean flag)
    {
        // webViews.size() - 1 counts windows because of the placeholder at index 0: ten entries
        // mean nine windows, so the method returns.
        if(webViews.size() - 1 >= 9)
            return;
        addWebViewTab(flag, -1);
        // The new view was appended, so its window index is size minus 2: with entries
        // placeholder, w0, w1 and the new one, size is 4 and the new window is 2.
        Common.currentTabIndex = webViews.size() - 2;
        setWindowCount(webViews.size() - 1);
    }

    /**
     * true leaves fullscreen and false enters it. The per-tab fullScreenStates entry records the
     * choice, and updateControls uses it to pick which progress bar to show.
     */
    final void toggleFullScreen(boolean leave)
    {
        if(leave) {
            // morePopup must be non-null here; it is dismissed and then set to null so
            // showMorePopupAtBottom can build a fresh one.
            morePopup.dismiss();
            morePopup = null;
            WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
            // FLAG_FULLSCREEN is cleared through the attributes and FLAG_LAYOUT_NO_LIMITS
            // separately, undoing both flags the enter branch sets; the bars animate back in and
            // become visible.
            layoutparams.flags = layoutparams.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(layoutparams);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            barLayout.startAnimation(TransitionAnimations.getInstance().getTopBarShowAnimation());
            bottomBar.startAnimation(TransitionAnimations.getInstance().getBottomBarShowAnimation());
            barLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            Common.fullScreenStates[Common.currentTabIndex] = false;
        } else {
            // Entering sets the fullscreen and no-limits flags so the page uses the whole screen,
            // and both bars slide out and leave the layout.
            WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
            layoutparams.flags = layoutparams.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(layoutparams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            barLayout.startAnimation(TransitionAnimations.getInstance().getTopBarHideAnimation());
            bottomBar.startAnimation(TransitionAnimations.getInstance().getBottomBarHideAnimation());
            barLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            Common.fullScreenStates[Common.currentTabIndex] = true;
        }
    }

    /**
     * Needs at least two children. ViewFlipper wraps; the home page at child 0 is no window of its
     * own, so it is passed over, and the window shown (child t+1) becomes the current tab t.
     * restartTimer restarts the bar hide timer.
     */
    private void previousTab(boolean restartTimer)
    {
        if(viewFlipper.getChildCount() > 1)
        {
            // The leaving window's view is paused before the switch and the arriving one resumed
            // after it.
            webView.pauseView();
            // A window on its home page shows scrollLayout: the switch starts from its own child.
            if(viewFlipper.getCurrentView() == scrollLayout)
                viewFlipper.setDisplayedChild(Common.currentTabIndex + 1);
            viewFlipper.setInAnimation(TransitionAnimations.getInstance().getPreviousInAnimation());
            viewFlipper.setOutAnimation(TransitionAnimations.getInstance().getPreviousOutAnimation());
            viewFlipper.showPrevious();
            // The second step skips the home page when wrapping: with children home, w0, w1 and w0
            // (child 1) shown, showPrevious lands on child 0, so it steps again to child 2 and
            // window 1 becomes current.
            if(viewFlipper.getCurrentView() == scrollLayout)
                viewFlipper.showPrevious();
            Common.currentTabIndex = viewFlipper.getDisplayedChild() - 1;
            // webView is taken from webViews at the displayed child, which holds only while the
            // list and the flipper stay aligned.
            webView = (CustomWebView)webViews.get(viewFlipper.getDisplayedChild());
            webView.resumeView();
            if(restartTimer)
                startBarsTimer();
            showTabSwitchToast();
            updateTabState();
            // A window on its home page shows its home screens, as in the windows dialog.
            if(((Integer)Common.displayIndexList.get(Common.currentTabIndex)).intValue() > 0)
                resetToPage(1);
        }
    }

    /**
     * Mirror of previousTab going forward, with the same child-count check, the same skip of the
     * home page and the same bar-timer option.
     */
    private void nextTab(boolean restartTimer)
    {
        if(viewFlipper.getChildCount() > 1)
        {
            webView.pauseView();
            // A window on its home page shows scrollLayout: the switch starts from its own child.
            if(viewFlipper.getCurrentView() == scrollLayout)
                viewFlipper.setDisplayedChild(Common.currentTabIndex + 1);
            viewFlipper.setInAnimation(TransitionAnimations.getInstance().getNextInAnimation());
            viewFlipper.setOutAnimation(TransitionAnimations.getInstance().getNextOutAnimation());
            viewFlipper.showNext();
            // With children home, w0, w1 and w1 (child 2) shown, showNext wraps to child 0, the
            // home page, so it steps again to child 1 and window 0 becomes current.
            if(viewFlipper.getCurrentView() == scrollLayout)
                viewFlipper.showNext();
            Common.currentTabIndex = viewFlipper.getDisplayedChild() - 1;
            webView = (CustomWebView)webViews.get(viewFlipper.getDisplayedChild());
            webView.resumeView();
            if(restartTimer)
                startBarsTimer();
            showTabSwitchToast();
            updateTabState();
            // A window on its home page shows its home screens, as in the windows dialog.
            if(((Integer)Common.displayIndexList.get(Common.currentTabIndex)).intValue() > 0)
                resetToPage(1);
        }
    }

    final void openBookmarksHistory(int tab)
    {
        // Request code 0 returns to onActivityResult, which opens the chosen URL, in a new window
        // when the result asks for one; tab is passed on as the tabstatus extra.
        Intent intent = new Intent(this, BookmarksHistoryActivity.class);
        intent.putExtra("tabstatus", tab);
        startActivityForResult(intent, 0);
    }

    private boolean isWhiteListed(String url)
    {
        boolean listed = false;

        if(url != null)
        {
            for(Iterator iterator = BrowserCache.getInstance().loadWhiteList(this).iterator(); iterator.hasNext() && !listed; )
                if(url.contains((CharSequence)iterator.next()))
                    listed = true;

        }
        return listed;
    }

    private void refreshLists(int i)
    {
        // Redraws the bookmark grid, history grid and game list from their current data.
        bookmarksView.refresh();
        historyView.refresh();
        gameHelper.refreshAll();
    }

    private void clearBrowserStates()
    {
        // Run at each onCreate so no window starts in fullscreen from flags a previous activity
        // left in the statics.
        for(int i = 0; i < Common.fullScreenStates.length; i++)
            Common.fullScreenStates[i] = false;

    }

    private void initDefaultData()
    {
        // The first-run flag is cleared only after DefaultDataInserter.insert returns, so an
        // insert that throws leaves it set for the next start.
        if(StorageHelper.isFirstRun(getApplicationContext()))
        {
            DefaultDataInserter.insert(getApplicationContext());
            StorageHelper.setFirstRun(getApplicationContext(), false);
            Log.e("XXXXXXXX", "\u9ed8\u8ba4\u6570\u636e\u63d2\u5165\u5b8c\u6bd5");
        }
    }

    private void loadLinkLists()
    {
        // The skin color preference, default yellow, goes into Constants.themeColor before any
        // list is built.
        Constants.themeColor = PreferenceManager.getDefaultSharedPreferences(this).getString("SkinColor", "yellow");
        // Three pages with the first selected; initViews builds one dot per page from these
        // values, so this must run before it.
        pageCount = 3;
        currentPage = 0;
        try {
            // linklist.xml in the app's files directory, the one saveLinkLists writes, supplies
            // the editable lists and the URL map; the asset copy supplies the icon map and
            // addlinklist.xml the titles. The first list is the bookmarks, the second the history.
            linkLists = LinkListXml.parseLinkLists(openFileInput("linklist.xml"));
            Constants.urlMap = LinkListXml.readLinkMap(openFileInput("linklist.xml"));
            Constants.iconMap = LinkListXml.readLinkMap(getAssets().open("linklist.xml"));
            Constants.titleMap = LinkXmlParser.parseLinkMap(getAssets().open("addlinklist.xml"));
            bookmarkItems = (ArrayList)linkLists.get(0);
            // The add placeholder goes last in each list, and it is what saveLinkLists strips
            // again.
            bookmarkItems.add(new ItemBean("add", "add", "\u6DFB\u52A0"));
            historyItems = (ArrayList)linkLists.get(1);
            historyItems.add(new ItemBean("add", "add", "\u6DFB\u52A0"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void openIconDatabase()
    {
        // Icons are kept in the app-private icons directory; onDestroy closes the database again.
        WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());
    }

    private void toggleMorePopup()
    {
        // Only builds the popup when it is null; showing it is left to showMorePopupAtBottom.
        if(morePopup != null)
            morePopup.dismiss();
        else
            showMorePopup();
    }

    private void initViews()
    {
        // Must run after setContentView and loadLinkLists: it looks views up by resource name and
        // builds the page dots from pageCount. The same webViews list is handed to BrowserCache,
        // so both see windows added and closed.
        backgroundLayout = (RelativeLayout)findViewById(ApplicationUtils.getResId("id", "browser_bg_main", packageName).intValue());
        gestureDetector = new GestureDetector(this, new FlingGestureListener(this));
        barsEnabled = true;
        webViews = new ArrayList();
        BrowserCache.getInstance().setTasks(webViews);
        viewFlipper = (ViewFlipper)findViewById(ApplicationUtils.getResId("id", "browser_ViewFlipper", packageName).intValue());
        barLayout = (RelativeLayout)findViewById(ApplicationUtils.getResId("id", "browser_BarLayout", packageName).intValue());
        topBar = (RelativeLayout)findViewById(ApplicationUtils.getResId("id", "browser_topbar", packageName).intValue());
        logoBar = (FrameLayout)findViewById(ApplicationUtils.getResId("id", "browser_logobar", packageName).intValue());
        logoImage = (ImageView)findViewById(ApplicationUtils.getResId("id", "browser_logobar_src", packageName).intValue());
        pointBar = (LinearLayout)findViewById(ApplicationUtils.getResId("id", "browser_PointBar", packageName).intValue());
        bottomBar = (LinearLayout)findViewById(ApplicationUtils.getResId("id", "browser_BottomBarLayout", packageName).intValue());
        bottomBar.setOnTouchListener(new BottomBarTouchListener(this));
        // The two suggestion columns map onto the title and URL text views of each autocomplete
        // row; the adapter starts with no cursor and UrlFilterQueryProvider supplies one as the
        // user types.
        String from[] = new String[2];
        from[0] = "URL_SUGGESTION_TITLE";
        from[1] = "URL_SUGGESTION_URL";
        int to[] = new int[2];
        to[0] = ApplicationUtils.getResId("id", "browser_AutocompleteTitle", packageName).intValue();
        to[1] = ApplicationUtils.getResId("id", "browser_AutocompleteUrl", packageName).intValue();
        AutocompleteAdapter autocompleteAdapter = new AutocompleteAdapter(this, ApplicationUtils.getResId("layout", "browser_url_autocomplete_line", packageName).intValue(), null, from, to);
        autocompleteAdapter.setCursorToStringConverter(new UrlCursorConverter(this));
        autocompleteAdapter.setFilterQueryProvider(new UrlFilterQueryProvider(this));
        urlText = (AutoCompleteTextView)findViewById(ApplicationUtils.getResId("id", "browser_UrlText", packageName).intValue());
        // Suggestions start after one typed character.
        urlText.setThreshold(1);
        urlText.setAdapter(autocompleteAdapter);
        urlText.setOnKeyListener(new UrlKeyListener(this));
        urlText.setOnTouchListener(new UrlTextTouchListener(this));
        urlText.setOnClickListener(new UrlClickListener(this));
        urlTextWatcher = new UrlTextWatcher(this);
        urlText.addTextChangedListener(urlTextWatcher);
        urlText.setOnFocusChangeListener(new UrlFocusChangeListener(this));
        urlText.setCompoundDrawablePadding(5);
        bookmarkButton = (ImageView)findViewById(ApplicationUtils.getResId("id", "browser_bookmarkBtn", packageName).intValue());
        bookmarkButton.setOnClickListener(new ToolbarClickListener(this));
        voiceButton = (ImageView)findViewById(ApplicationUtils.getResId("id", "browser_voiceBtn", packageName).intValue());
        voiceButton.setOnTouchListener(new VoiceButtonTouchListener(this));
        goButton = (ImageButton)findViewById(ApplicationUtils.getResId("id", "browser_GoBtn", packageName).intValue());
        goButton.setOnClickListener(new GoButtonClickListener(this));
        progressBar = (ProgressBar)findViewById(ApplicationUtils.getResId("id", "browser_WebViewProgress", packageName).intValue());
        progressBar.setMax(100);
        secondaryProgress = (ProgressBar)findViewById(ApplicationUtils.getResId("id", "browser_WebViewProgress2", packageName).intValue());
        secondaryProgress.setVisibility(View.GONE);
        secondaryProgress.setMax(100);
        previousButton = (ImageButton)findViewById(ApplicationUtils.getResId("id", "browser_PreviousBtn", packageName).intValue());
        previousButton.setOnClickListener(new PreviousButtonClickListener(this));
        nextButton = (ImageButton)findViewById(ApplicationUtils.getResId("id", "browser_NextBtn", packageName).intValue());
        nextButton.setOnClickListener(new NextButtonClickListener(this));
        RelativeLayout mainPageLayout = (RelativeLayout)findViewById(ApplicationUtils.getResId("id", "browser_MainPageLayout", packageName).intValue());
        mainPageButton = (ImageButton)findViewById(ApplicationUtils.getResId("id", "browser_MainPageBtn", packageName).intValue());
        mainPageButton.setOnClickListener(new MainPageButtonClickListener(this));
        RelativeLayout windowsButtonLayout = (RelativeLayout)findViewById(ApplicationUtils.getResId("id", "browser_WindowsBtnLayout", packageName).intValue());
        windowsButton = (MyImageButton)findViewById(ApplicationUtils.getResId("id", "browser_WindowsBtn", packageName).intValue());
        // With no stored thumbnails the button shows 1, for the window onCreate opens; otherwise
        // one per thumbnail.
        if(Common.windowThumbnails.size() == 0)
            setWindowCount(1 + Common.windowThumbnails.size());
        else
            setWindowCount(Common.windowThumbnails.size());
        // Weight sum 4 with the main page and windows button layouts gone, 6 with both shown.
        if(!Common.MainPageVisble)
        {
            bottomBar.setWeightSum(4F);
            mainPageLayout.setVisibility(View.GONE);
            windowsButtonLayout.setVisibility(View.GONE);
        } else
        {
            bottomBar.setWeightSum(6F);
            mainPageLayout.setVisibility(View.VISIBLE);
            windowsButtonLayout.setVisibility(View.VISIBLE);
        }
        windowsButton.setOnClickListener(new WindowsButtonClickListener(this));
        screenButton = (ImageButton)findViewById(ApplicationUtils.getResId("id", "browser_ScreenBtn", packageName).intValue());
        pointDots = (LinearLayout)findViewById(ApplicationUtils.getResId("id", "browser_PointBarChild", packageName).intValue());
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One dot per home page; only the one at currentPage, 0 after loadLinkLists, starts with
        // the whitepoint drawable.
        for(int i = 0; i < pageCount; i++)
            if(i != currentPage)
            {
                ImageView dot = new ImageView(this);
                dot.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_blackpoint_new", packageName).intValue());
                dot.setLayoutParams(dotParams);
                pointDots.addView(dot);
            } else
            {
                ImageView dot = new ImageView(this);
                dot.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_whitepoint_new", packageName).intValue());
                dot.setLayoutParams(dotParams);
                pointDots.addView(dot);
            }


        menuInflater = LayoutInflater.from(this);
        menuView = menuInflater.inflate(ApplicationUtils.getResId("layout", "browser_menu", packageName).intValue(), null);
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The empty background goes with setOutsideTouchable so a touch outside the focusable
        // popup dismisses it; MenuKeyListener handles keys on its view.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.update();
        menuView.setFocusableInTouchMode(true);
        menuView.setOnKeyListener(new MenuKeyListener(this));
        settingButton = (ImageButton)findViewById(ApplicationUtils.getResId("id", "browser_SettingBtn", packageName).intValue());
        settingButton.setOnTouchListener(new MenuTouchListener(this));
    
        menuBookmark = (LinearLayout)menuView.findViewById(ApplicationUtils.getResId("id", "browser_menu_bookmark", packageName).intValue());
        menuBookmark.setOnClickListener(new MenuBookmarkClickListener(this));
        menuBookmarkAdd = (LinearLayout)menuView.findViewById(ApplicationUtils.getResId("id", "browser_menu_bmadd", packageName).intValue());
        menuBookmarkAdd.setOnClickListener(new MenuAddBookmarkClickListener(this));
        menuDownload = (LinearLayout)menuView.findViewById(ApplicationUtils.getResId("id", "browser_menu_download", packageName).intValue());
        menuDownload.setOnClickListener(new MenuDownloadClickListener(this));
        menuHistory = (LinearLayout)menuView.findViewById(ApplicationUtils.getResId("id", "browser_menu_history", packageName).intValue());
        menuHistory.setOnClickListener(new MenuHistoryClickListener(this));
        menuSetting = (LinearLayout)menuView.findViewById(ApplicationUtils.getResId("id", "browser_menu_setting", packageName).intValue());
        menuSetting.setOnClickListener(new MenuSettingClickListener(this));
        menuSkin = (LinearLayout)menuView.findViewById(ApplicationUtils.getResId("id", "browser_menu_skin", packageName).intValue());
        menuSkin.setOnClickListener(new MenuSkinClickListener(this));
        menuRefresh = (LinearLayout)menuView.findViewById(ApplicationUtils.getResId("id", "browser_menu_refresh", packageName).intValue());
        menuRefresh.setOnClickListener(new MenuRefreshClickListener(this));
        menuExit = (LinearLayout)menuView.findViewById(ApplicationUtils.getResId("id", "browser_menu_exit", packageName).intValue());
        menuExit.setOnClickListener(new MenuExitClickListener(this));
    }

    private void registerPreferenceListener()
    {
        // The listener is kept in a field because SharedPreferences holds registered listeners
        // only weakly; onDestroy unregisters it.
        preferenceListener = new MainPreferenceChangeListener(this);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    private void loadSwitchMode()
    {
        // Unknown values fall back to BUTTONS, so a stored value of swipe behaves like buttons.
        String method = PreferenceManager.getDefaultSharedPreferences(this).getString("GeneralSwitchTabMethod", "buttons");
        if(method.equals("buttons"))
            switchMode = NavigationMode.BUTTONS;
        else
        if(method.equals("fling"))
            switchMode = NavigationMode.FLING;
        else
        if(method.equals("both"))
            switchMode = NavigationMode.BOTH;
        else
            switchMode = NavigationMode.BUTTONS;
    }

    final void loadBookmarkDatabase()
    {
        // Only STOCK and INTERNAL switch the provider; any other stored value leaves the selector
        // as it was.
        String database = PreferenceManager.getDefaultSharedPreferences(this).getString("PREFERENCE_BOOKMARKS_DATABASE", "INTERNAL");
        if(database.equals("STOCK"))
            BookmarksProviderSelector.setDatabase(BookmarksDatabase.STOCK);
        else
        if(database.equals("INTERNAL"))
            BookmarksProviderSelector.setDatabase(BookmarksDatabase.INTERNAL);
    }

    /**
     * Only acts while morePopup is null. toggleMorePopup then builds it, and it is anchored at
     * the bottom right of the flipper. A dismissed popup stays non-null until
     * toggleFullScreen(true).
     */
    final void showMorePopupAtBottom()
    {
        if(morePopup == null)
        {
            toggleMorePopup();
            morePopup.showAtLocation(viewFlipper, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        }
    }

    final void configureWebView()
    {
        // Works on whatever webView holds at the time, so addWebViewTab assigns the new view
        // first. The clients, focus handling, context menu and download listener all receive this
        // activity.
        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setFocusable(true);
        webView.requestFocus();
        webView.setOnFocusChangeListener(new WebViewFocusChangeListener(this));
        webView.setOnCreateContextMenuListener(new WebViewContextMenuListener(this));
        if(random == null)
            random = new Random();
        webView.setDownloadListener(new WebViewDownloadListener(this));
        webView.setWebChromeClient(new MainChromeClient(this, this));
    }

    private void loadConfig()
    {
        try {
            // config.xml in the assets is a Properties XML file; the key order in args matches the
            // assignments below, and a missing key becomes an empty string. A parse failure is
            // printed and leaves the Common and GameConfig values unchanged.
            InputStream cfg = getResources().getAssets().open("config.xml");
            String[] args = {"update_server","update_json","update_file","update_packagename","gameid"};
            try {
                args = readPropertiesFromXml(cfg,args);
                Common.updateServer = args[0];
                Common.updateJson = args[1];
                Common.updateFile = args[2];
                Common.updatePackageName = args[3];
                GameConfig.gameId = args[4];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    final void showSoftKeyboard()
    {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT makes this an implicit request to show the keyboard for the URL field.
        inputMethodManager.showSoftInput(urlText, InputMethodManager.SHOW_IMPLICIT);
    }


    @Override
    public void onTimerFinished()
    {
        if(barsEnabled && !urlText.hasFocus() && !suppressReload)
            webView.isLoading();
        // Cleared so the next startBarsTimer has nothing left to cancel.
        barsTimer = null;
    }

    protected void updateNavIcons(int button)
    {
        // button 0 is the back arrow and 1 the forward arrow; they read canGoBack and
        // canGoForward, so those must be refreshed before calling. Other values change nothing.
        switch(button) {
            default:
                break;
            case 0:
                if(canGoBack)
                    previousButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_btn_goleft_normal", packageName).intValue());
                else
                    previousButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_btn_goleft_disabled", packageName).intValue());
                break;
            case 1:
                if(canGoForward)
                    nextButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_btn_goright_normal", packageName).intValue());
                else
                    nextButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_btn_goright_disabled", packageName).intValue());
                break;
        }
    }

    /**
     * type 1 is the bookmarks grid and 3 the history grid, matching the ShortcutGridView types
     * built in onCreate. position indexes the list, so it must not point at the trailing
     * placeholder. Any other type changes nothing but still rewrites the file.
     */
    public void removeBookmarkItem(int type,int position) {
        switch(type) {
            default:
                break;
            case 1:
                // The item is read at position first so its key can leave the URL map before the
                // item leaves the list.
                Constants.urlMap.remove(((ItemBean)bookmarkItems.get(position)).getKey());
                bookmarkItems.remove(position);
                bookmarksView.refresh();
                break;
            case 3:
                Constants.urlMap.remove(((ItemBean)historyItems.get(position)).getKey());
                historyItems.remove(position);
                historyView.refresh();
                break;
        }
        // Both lists are rewritten to linklist.xml whatever the type.
        saveLinkLists(type);
    }

    /**
     * The entity is recorded in the database before the service is told to start it. The page
     * download also becomes an item of the browser's download list (listening for its progress
     * before the service starts), and that list opens.
     */
    public void startDownloadTask(DownloadEntity entity) {
        // A fresh DownloadDao is created on every call.
        downloadDao = new DownloadDao(this);
        downloadDao.insert(entity);
        BrowserCache.getInstance().getItems().add(new DownloadItem(this, entity));
        // Utils.sendCommand gets the entity's game id and URL.
        Utils.sendCommand(entity.getGameId(), entity.getUrl());
        startActivity(new Intent(this, DownloadsListActivity.class));
    }

    public void setWebView(CustomWebView view) {
        // Only swaps the field; the displayed child, URL field and Common.currentTabIndex are left
        // to the caller.
        webView = view;
    }

    public void showUrlInput(String url) {
        // Hides the logo bar and page dots, which belong to the home page. setText also runs
        // urlTextWatcher, which initViews added.
        logoBar.setVisibility(View.GONE);
        urlText.setText(url);
        pointDots.setVisibility(View.GONE);
    }
    
    
    @Override
    public void onEvent(String eventName, Object obj) {
        // Only EVT_DOWNLOAD_ON_FINISHED is handled, and its object must be a DownloadItem. A null
        // error message means success; otherwise the message is formatted into the error string.
        if(eventName.equals("EVT_DOWNLOAD_ON_FINISHED")){ 
            DownloadItem item = (DownloadItem)obj;
            String errorMessage = item.getErrorMessage();
            if(errorMessage == null)
            {
                Toast.makeText(this, getString(ApplicationUtils.getResId("string", "browser_Main_DownloadFinishedMsg", packageName).intValue()), Toast.LENGTH_SHORT).show();
            } else
            {
                Toast.makeText(this, getString(ApplicationUtils.getResId("string", "browser_Main_DownloadErrorMsg", packageName).intValue(), errorMessage),
                    Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setHttpAuth(String host, String realm, String username, String password) {
        webView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    public void openUrl(String text, boolean external) {
        // A null or empty text does nothing. Text that UrlUtils takes for a URL is fixed up,
        // anything else becomes a search URL.
        if(text != null && text.length() > 0)
        {
            String url;
            if(UrlUtils.isUrl(text))
                url = UrlUtils.fixUrl(text);
            else
                url = UrlUtils.getSearchUrl(this, text);
            // The prefix check makes sure a URL already routed through the mobile-view proxy is
            // not wrapped a second time. The URL is encoded, so its own query stays its own.
            if(!url.startsWith("http://www.google.com/gwt/x?u=") && UrlUtils.shouldUseMobileProxy(this, url))
                url = String.format("http://www.google.com/gwt/x?u=%s", Uri.encode(url));
            // The load goes to the current window's view whatever webView held before: with
            // Common.currentTabIndex 2 that is webViews index 3, shown at flipper child 3.
            if(getCurrentWebView() != webViews.get(1+Common.currentTabIndex))
                setWebView((CustomWebView)webViews.get(1+Common.currentTabIndex));
            viewFlipper.setDisplayedChild(1+Common.currentTabIndex);
            showUrlInput(url);
            // The URL goes into urlTextMap so updateTabState can restore it when this window is
            // shown again.
            saveTabUrl(url);
            webView.loadUrl(url);
            // An entry of 0 marks this tab as showing a web page instead of the home screens. A tab
            // just added by addNewTab has no entry yet, so its entry is appended.
            if(Common.displayIndexList.size() == Common.currentTabIndex)
                Common.displayIndexList.add(Common.currentTabIndex, Integer.valueOf(0));
            else
                Common.displayIndexList.set(Common.currentTabIndex, Integer.valueOf(0));
            screenButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_fullscreen", packageName).intValue());
            screenButton.setOnClickListener(new FullScreenClickListener(this));
            // Records whether the URL came from outside the app; for such a window onKeyUp exits
            // instead of going home when the main page is hidden.
            Common.openedExternally[Common.currentTabIndex] = external;
        }
    }

    public void addWebViewTab(boolean flag, int i) {
        // Inflates a new container without attaching it, configures its web view and makes it
        // webView. i == -1 appends; any other i inserts at child and list index i + 1, keeping
        // webViews aligned with the flipper. In onCreate the flipper holds only the home page, so
        // i is 0 and the window lands at child 1.
        webViewContainer = (RelativeLayout)inflater.inflate(ApplicationUtils.getResId("layout", "browser_webview", packageName).intValue(), viewFlipper, false);
        webView = (CustomWebView)webViewContainer.findViewById(ApplicationUtils.getResId("id", "browser_webview", packageName).intValue());
        configureWebView();
        // closeTab locks the same flipper, so adding and removing a window never interleave.
        synchronized(viewFlipper)
        {
            if(i != -1)
            {
                webViews.add(i + 1, webView);
                viewFlipper.addView(webViewContainer, i + 1);
            } else
            {
                webViews.add(webView);
                viewFlipper.addView(webViewContainer);
            }
            // The new window is shown at once, and the URL field then loses focus.
            viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(webViewContainer));
        }
        urlText.clearFocus();
    }

    public boolean isPackageInstalled(Context context, String packagename) {  
        boolean installed =false;  
       // A null or empty name is never reported installed, and NameNotFoundException also gives
       // false. GET_UNINSTALLED_PACKAGES also finds packages removed while keeping their data.
       if(packagename == null || "".equals(packagename))  
       return installed;  
       try {  
        context.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);  
        installed =true;  
       } catch (PackageManager.NameNotFoundException e) {  
        installed =false;  
       }  
       return installed;  
    }

    public boolean handleGesture(MotionEvent event) {
        // Runs the FlingGestureListener from initViews; dispatchTouchEvent calls this for every
        // touch.
        return gestureDetector.onTouchEvent(event);
    }

    public String[] readPropertiesFromXml(InputStream is,String[] keys) throws IOException {
        // Overwrites each key in the given array with its value, or an empty string when absent,
        // and returns the same array: keys gameid with no such entry comes back as an empty
        // string.
        Properties pros = new Properties();
        pros.loadFromXML(is);
        for(int i= 0;i<keys.length;i++) {
            keys[i] = pros.getProperty(keys[i], "");
        }
        is.close();
        return keys;
    }

    protected void showMorePopup() {
        // Builds but does not show the popup, sized to the intrinsic size of the
        // browser_fullscreen2 drawable. It is made non-focusable, so key input keeps going to the
        // page, and it takes outside touches.
        View view = getLayoutInflater().inflate(ApplicationUtils.getResId("layout", "browser_pop_morebutton", packageName).intValue(), null, false);
        ((ImageButton)view.findViewById(ApplicationUtils.getResId("id", "browser_fullScreen",packageName))).setOnClickListener(new FullScreenPopupClickListener(this));
        morePopup = new PopupWindow(view, getResources().getDrawable(ApplicationUtils.getResId("drawable", "browser_fullscreen2",packageName)).getIntrinsicWidth(), getResources().getDrawable(ApplicationUtils.getResId("drawable", "browser_fullscreen2",packageName)).getIntrinsicHeight(), true);
        morePopup.setAnimationStyle(ApplicationUtils.getResId("style","browser_AnimationFade",packageName));
        morePopup.setOutsideTouchable(true);
        morePopup.setFocusable(false);
    }

    public void setWindowCount(int count) {
        // postInvalidate schedules the redraw and, unlike invalidate, may be called from a thread
        // other than the UI thread.
        windowsButton.setLabel(String.valueOf(count));
        windowsButton.postInvalidate();
    }

    public void onPageLoaded(String url) {
        // On a web page the URL field shows the title, not the URL, and the go button becomes
        // reload; on the home page it is emptied. Whatever it shows is stored for the current
        // window in urlTextMap.
        if(viewFlipper.getDisplayedChild() != viewFlipper.indexOfChild(scrollLayout))
        {
            urlText.setText(webView.getTitle());
            goButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_ic_btn_reload", packageName).intValue());
        } else
        {
            urlText.setText("");
        }
        Common.urlTextMap.put(Common.currentTabIndex,this.urlText.getText().toString());

        pageLoading = false;
        urlText.clearFocus();
        // The history flags are read from the page just loaded and applied to the enabled state
        // and images of both arrows.
        canGoBack = webView.canGoBack();
        canGoForward = webView.canGoForward();
        previousButton.setEnabled(canGoBack);
        nextButton.setEnabled(canGoForward);
        updateNavIcons(0);
        updateNavIcons(1);
        webView.requestFocus();
        webView.setFocusable(true);
        // Ads are blocked unless AdBlockerEnable, default on, is off or the URL matches the white
        // list.
        if(BrowserCache.getInstance().getPreferences().getBoolean("AdBlockerEnable", true) && !isWhiteListed(webView.getUrl()))
            webView.runAdBlock();
        // Keeps the page's favicon in the icon database opened by openIconDatabase.
        WebIconDatabase.getInstance().retainIconForPageUrl(webView.getUrl());
        if(barsEnabled)
            startBarsTimer();
    }

    protected void selectUrlText() {
        urlText.selectAll();
    }

    /**
     * i is the flipper child of the window to close, that is window i - 1. At least two windows
     * must be open, since closing child 1 as the last child would read displayIndexList at -1.
     * With children home, w0, w1, w2, closing child 3 selects window 1 through entry 1, and
     * closing child 1 selects the old w1, now child 1, also through entry 1.
     */
    public void closeTab(int i) {
        // The view paused is the current one, which need not be the window being closed.
        webView.pauseView();
        synchronized(viewFlipper)
        {
            viewFlipper.removeViewAt(i);
            // If the closed child was the last one, the tab before it (tab index i-2, now child
            // i-1) becomes current; otherwise the tab after it, which moved down to child i and
            // tab index i-1. displayIndexList still holds the closed tab's entry here, so the
            // chosen tab's entry is at i-2 or i. It decides what is shown: 0 shows its web view,
            // and any other value (home screen + 1) moves scrollLayout to that screen and shows
            // the home page.
            if(viewFlipper.getChildCount() == i){
                if(((Integer)Common.displayIndexList.get(i-2)).intValue() == 0){
                    viewFlipper.setDisplayedChild(i-1);
                    }else{
                        scrollLayout.setToScreen(((Integer)Common.displayIndexList.get(i-2)).intValue()-1);
                        viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(scrollLayout));
                    }
                Common.currentTabIndex = i-2;
            } else {
                if(((Integer)Common.displayIndexList.get(i)).intValue() == 0){
                    viewFlipper.setDisplayedChild(i);
                }else{
                    scrollLayout.setToScreen(((Integer)Common.displayIndexList.get(i)).intValue()-1);
                    viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(scrollLayout));
                }
                Common.currentTabIndex = i-1;
            }
            // Removing the same index from webViews keeps it aligned with the flipper.
            webViews.remove(i);
        }
        // webView follows the current tab, also when its home page is shown, so it never points
        // at the closed view.
        webView = (CustomWebView)webViews.get(Common.currentTabIndex + 1);
        // A window on its home page gets the home page's bar; its screen is set above.
        if(viewFlipper.getDisplayedChild() == viewFlipper.indexOfChild(scrollLayout))
            resetToPage(-1);
        // updateTabState redraws the URL field and controls only when a web page is shown.
        updateTabState();
        urlText.clearFocus();
    }

    public void onUrlChanged(String url) {
        updateTabState();
    }

    protected void confirmStopLoading() {
        (new AlertDialog.Builder(this)).setMessage("\u786E\u5B9A\u4E0D\u518D\u52A0\u8F7D\u8BE5\u9875\u9762\u5417\uFF1F").setTitle("\u63D0\u793A").setPositiveButton(ApplicationUtils.getResId("string", "browser_Ensure", packageName).intValue(), new StopLoadingConfirmListener(this)).setNegativeButton(ApplicationUtils.getResId("string", "browser_Continue", packageName).intValue(), new CancelDialogListener()).show();
    }

    /**
     * Returns the current tab to the home page. mode 0 resets the tab's displayIndexList entry to
     * Common.DISPLAYINDEX, 1 keeps the stored entry, and 2 inserts a new entry for a tab that has
     * none yet. scrollLayout then goes to entry-1; any other mode leaves it where it is.
     */
    public void resetToPage(int mode) {

        // Message 0 goes to the MainHandler first, then every web-page control is reset: progress
        // bars hidden, arrows disabled, URL field emptied, home-page buttons and logo bar back.
        resetHandler.sendEmptyMessage(0);
        secondaryProgress.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        canGoBack = false;
        canGoForward = false;
        updateNavIcons(0);
        updateNavIcons(1);
        urlText.setText("");
        urlText.clearFocus();
        pointDots.setVisibility(View.VISIBLE);
        goButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_ic_btn_go", packageName).intValue());
        screenButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_btn_usercenter", packageName).intValue());
        screenButton.setOnClickListener(new UserCenterClickListener(this));
        logoBar.setVisibility(View.VISIBLE);
        switch(mode) {
            default:
                break;
            case 0:
                Common.displayIndexList.set(Common.currentTabIndex, Integer.valueOf(Common.DISPLAYINDEX));
                // Entries store screen + 1, so an entry of 3 puts scrollLayout on screen 2, the
                // history grid.
                scrollLayout.setToScreen(((Integer)Common.displayIndexList.get(Common.currentTabIndex)).intValue()-1);
                break;
            case 1:
                scrollLayout.setToScreen(((Integer)Common.displayIndexList.get(Common.currentTabIndex)).intValue()-1);
                break;
            case 2:
                // Inserted, not set, because the window is new and has no entry yet; onCreate uses
                // this for window 0.
                Common.displayIndexList.add(Common.currentTabIndex,Integer.valueOf(Common.DISPLAYINDEX));
                scrollLayout.setToScreen(((Integer)Common.displayIndexList.get(Common.currentTabIndex)).intValue()-1);
                break;
        }
        // The shared home page is shown for this window, and currentPage follows the screen
        // scrollLayout ended on.
        viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(scrollLayout));
        currentPage = scrollLayout.getCurrentScreen();
        updatePointIndicator();
        // While the more popup is showing, toggleFullScreen(true) dismisses it and brings the bars
        // back.
        if(morePopup != null && morePopup.isShowing())
            toggleFullScreen(true);
        goButton.setVisibility(View.VISIBLE);
    }

    public void saveTabUrl(String url) {
        // Keyed by the current window index; updateTabState reads it back when the window is shown
        // again.
        Common.urlTextMap.put(Common.currentTabIndex,url);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector's result is ignored, so gesture detection never stops normal touch
        // delivery.
        handleGesture(event);
        return super.dispatchTouchEvent(event);
    }

    public void dismissWindowsDialog() {
        windowsDialog.dismiss();
    }

    public void saveLinkLists(int i) {
        // Copies both lists and drops each copy's last item, the add placeholder, so the file
        // holds only real links while the live lists keep it; both lists must be non-empty.
        ArrayList lists = new ArrayList();
        ArrayList bookmarks = new ArrayList();
        bookmarks.addAll(bookmarkItems);
        bookmarks.remove(bookmarks.size() - 1);
        lists.add(bookmarks);
        ArrayList history = new ArrayList();
        history.addAll(historyItems);
        history.remove(history.size() - 1);
        lists.add(history);
        try{
            // The file goes to the app's files directory, which loadLinkLists reads at the next
            // start; a write error is only printed.
            LinkListXml.writeLinkLists(lists,getFilesDir() + File.separator + "linklist.xml" );
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onPageStarted(String url) {

    }

    public ViewFlipper getViewFlipper() {
        return viewFlipper;
    }

    public void setCurrentPoint(int page) {
        // Moves the highlighted dot without moving scrollLayout.
        currentPage = page;
        updatePointIndicator();
    }

    public void openExternalUri(String uri) {
        // Any failure, such as no app handling the URI, shows a dialog naming the URI instead of
        // throwing.
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        }
        catch(Exception exception)
        {
            AlertDialog alertdialog = (new AlertDialog.Builder(this)).setTitle(ApplicationUtils.getResId("string", "browser_Main_VndErrorTitle", packageName).intValue()).setMessage(String.format(getString(ApplicationUtils.getResId("string", "browser_Main_VndErrorMessage", packageName).intValue()), uri)).setPositiveButton(android.R.string.ok, new CancelDialogListener()).setCancelable(true).create();
            alertdialog.show();
        }
    }

    public List getWebViews() {
        return webViews;
    }

    public void applyPreferences() {
        // The switch mode is reloaded and settings reapplied to each view, the placeholder at
        // index 0 included.
        loadSwitchMode();
        for(Object view : webViews)
            ((CustomWebView)view).loadSettings();
    }

    public CustomWebView getCurrentWebView() {
        return webView;
    }

    protected void onExit() {
        resetCommonState();
    }

    public void updateTabState() {
        // Does nothing while the home page is shown. The watcher is removed around setText so
        // restoring the window's stored text does not run its change handling.
        if(viewFlipper.getDisplayedChild() != viewFlipper.indexOfChild(scrollLayout))
        {
            pointDots.setVisibility(View.GONE);
            urlText.removeTextChangedListener(urlTextWatcher);
            if(Common.urlTextMap != null && Common.urlTextMap.get(Common.currentTabIndex) != null){
                urlText.setText(Common.urlTextMap.get(Common.currentTabIndex).toString());
                }
            urlText.addTextChangedListener(urlTextWatcher);
            urlText.clearFocus();
            // History flags, arrows, controls and title are then refreshed from the current web
            // view.
            canGoBack = webView.canGoBack();
            canGoForward = webView.canGoForward();
            previousButton.setEnabled(canGoBack);
            nextButton.setEnabled(canGoForward);
            updateNavIcons(0);
            updateNavIcons(1);
            updateControls();
            updateTitle();
            hideKeyboard();
        }
    }

    public void openDownloads() {
        startActivity(new Intent(this, DownloadActivity.class));
    }

    public void startSpeechRecognition() {
        // Voice search starts only when a fixed voice search package is installed; otherwise the
        // user is offered a recognition engine download.
        boolean installed = isPackageInstalled(this, "com.google.android.voicesearch");
       if(installed){ 
        startVoiceSearch();
       }else 
        showVoiceEngineDownloadDialog();
    }

    /**
     * Request codes: 0 is the bookmarks/history screen, 2 a file chooser for page uploads, 1000
     * speech recognition, 3 the skin screen and 4 added links.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode==0){
            if(intent != null)
            {

                Bundle bundle = intent.getExtras();
                if(bundle != null)
                {
                    // addNewTab makes the new tab current, so openUrl loads into it and not into
                    // the tab shown before.
                    if(bundle.getBoolean("EXTRA_ID_NEW_TAB"))
                        addNewTab(false);
                    openUrl(bundle.getString("EXTRA_ID_URL"), false);
                }
            }
        }else if(requestCode==2){
            if(uploadCallback != null)
            {
                Uri uri = null;
                // A cancelled or failed pick still calls onReceiveValue with null, so the page's
                // chooser gets an answer; the callback is then dropped so it fires only once.
                if(intent != null && resultCode == RESULT_OK)
                    uri = intent.getData();
                uploadCallback.onReceiveValue(uri);
                uploadCallback = null;
            }
        }else if(requestCode==1000 && resultCode == RESULT_OK){
            // Assumes a non-null intent on RESULT_OK. The recognition results fill a list dialog
            // whose click listener receives the same list.
            ArrayList results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("\u9009\u62E9\u7ED3\u679C").setCancelable(true);
            ListView listview = new ListView(this);
            listview.setBackgroundColor(Color.GRAY);
            listview.setOnItemClickListener(new VoiceResultClickListener(this, results));
            listview.setAdapter(new VoiceResultAdapter(this, results));
            builder.setView(listview);
            listDialog = builder.create();
            listDialog.show();
        }else if(requestCode==3&&resultCode == RESULT_OK){
            // Only an OK result reapplies the skin chosen on the skin screen.
            applySkin();
        }else if(requestCode==4){
                // Added links go into the list of the home screen shown: 0 is bookmarks, 2
                // history, and on 1, the game list, nothing is added. The placeholder is taken
                // off, the links appended and the placeholder put back, so a, b, add with one new
                // link c becomes a, b, c, add.
                switch(currentPage) {
                    case 0:
                        bookmarkItems.remove(bookmarkItems.size()-1);
                        for(int k = 0; k < Constants.addLinks.size();k++) {
                            bookmarkItems.add((ItemBean)Constants.addLinks.get(k));
                            Constants.urlMap.put(((ItemBean)Constants.addLinks.get(k)).getKey(), (ItemBean)Constants.addLinks.get(k));
                        }
                        bookmarkItems.add(new ItemBean("add", "add", "\u6DFB\u52A0"));
                        bookmarksView.refresh();
                        break;
                    case 2:
                        historyItems.remove(historyItems.size()-1);
                        for(int k = 0; k < Constants.addLinks.size();k++) {
                            historyItems.add((ItemBean)Constants.addLinks.get(k));
                            Constants.urlMap.put(((ItemBean)Constants.addLinks.get(k)).getKey(), (ItemBean)Constants.addLinks.get(k));
                        }
                        historyItems.add(new ItemBean("add", "add", "\u6DFB\u52A0"));
                        historyView.refresh();
                        break;
                }
                // Both lists are rewritten whichever screen was shown.
                saveLinkLists(currentPage);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getPackageName();
        instance = this;
        // Preferences go into BrowserCache first, since startBarsTimer, showTabSwitchToast and
        // onPageLoaded read them from there.
        BrowserCache.getInstance().setPreferences(PreferenceManager.getDefaultSharedPreferences(this));
        // Window flags and requestWindowFeature must come before setContentView; requesting a
        // feature after content is set throws.
        if(BrowserCache.getInstance().getPreferences().getBoolean("GeneralFullScreen", false))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(BrowserCache.getInstance().getPreferences().getBoolean("GeneralHideTitleBars", true))
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        setProgressBarVisibility(true);
        // Every findViewById in initViews depends on this layout being set.
        setContentView(ApplicationUtils.getResId("layout", "browser_main", packageName).intValue());
        (new AddLinkFileUpdateTask(this)).execute();
        // loadConfig runs before GameConfig.init, so GameConfig.gameId from config.xml is already
        // assigned when init is called.
        loadConfig();
        GameConfig.init(this, null);
        // The update check only runs when the main page is visible.
        if(Common.MainPageVisble)
            new UpdateTask(this).execute(this);
        initDefaultData();
        clearBrowserStates();
        Constants.loadSearchUrls(instance);

        // Registered for download events here and removed in onDestroy.
        EventController.getInstance().addListener(instance);
        barsTimer = null;
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // loadLinkLists must precede initViews, which needs pageCount, and the grid construction
        // below, which needs the lists.
        loadLinkLists();

        initViews();
        // Any children from the layout are dropped so the home page becomes child 0.
        viewFlipper.removeAllViews();
        bookmarksView = new ShortcutGridView(instance, bookmarkItems, 1);
        historyView = new ShortcutGridView(instance, historyItems, 3);
        gameHelper = new GameTypesPage(this);
        gameView = gameHelper.createListView();
        scrollLayout = new ScrollLayout(instance);
        scrollLayout.addView(bookmarksView);
        // With the current screen at 0, the screens end up as bookmarks 0, game list 1 and history
        // 2, the order currentPage and request code 4 rely on.
        scrollLayout.addView(gameView, scrollLayout.getCurrentScreen() + 1);
        scrollLayout.addView(historyView, scrollLayout.getCurrentScreen() + 2);
        viewFlipper.addView(scrollLayout);
        // The placeholder mirrors the home page at flipper child 0 so webViews indexes match child
        // indexes.
        webViews.add(new CustomWebView(instance));
        loadSwitchMode();
        loadBookmarkDatabase();
        registerPreferenceListener();
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A launch with a URL opens it in a new window marked as external.
        if(uri != null)
        {
            if(currentIntent == null){
            addNewTab(false);
            openUrl(intent.getDataString(), true);
            }
        }
        else{
            int versionCode = ApplicationUtils.getApplicationVersionCode(instance);
            int lastVersionCode = PreferenceManager.getDefaultSharedPreferences(instance).getInt("LastVersionCode", -1);
            // The current version code is stored only when it differs from the one saved last
            // time.
            if(versionCode != lastVersionCode)
            {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(instance).edit();
                editor.putInt("LastVersionCode", versionCode);
                editor.commit();
            }
            boolean restored = false;
            // The last URL is restored only when the preference is on and onSaveInstanceState left
            // one in the bundle.
            if(PreferenceManager.getDefaultSharedPreferences(instance).getBoolean("PREFERENCES_BROWSER_RESTORE_LAST_PAGE", false) && savedInstanceState != null)
            {
                String savedUrl = savedInstanceState.getString("EXTRA_SAVED_URL");
                if(savedUrl != null)
                {
                    addNewTab(false);
                    openUrl(savedUrl,false);
                    restored = true;
                }
            }
            if(!restored) {
                // The flipper holds only the home page, so index 0 puts the first window at child
                // 1; resetToPage(2) then gives window 0 its displayIndexList entry and shows the
                // home page.
                addWebViewTab( false, getViewFlipper().getChildCount()-1);
                resetToPage(2);
            }
        }
        openIconDatabase();
        applySkin();
    }

    @Override
    protected void onDestroy() {
        // Closes the icon database opened in onCreate.
        WebIconDatabase.getInstance().close();
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PrivacyClearCacheOnExit", false))
            webView.clearCache(true);
        EventController.getInstance().removeListener(this);
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        String behaviour = PreferenceManager.getDefaultSharedPreferences(this).getString("GeneralVolumeKeysBehaviour", "DEFAULT");
        // Volume keys are remapped only when the preference is not DEFAULT. Up
        // gives next tab, page up, history back or zoom out; down gives previous tab, page down,
        // history forward or zoom in.
        if(!behaviour.equals("DEFAULT"))
            switch(keyCode) {
                default:
                    handled = super.onKeyDown(keyCode, event);
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // Returning true for a remapped volume key keeps the system from changing the
                    // volume.
                    if(behaviour.equals("SWITCH_TABS"))
                    {
                        nextTab(false);
                    } else
                    {
                        if(behaviour.equals("SCROLL"))
                        {
                            // pageUp(false) scrolls one page instead of jumping to the top, and
                            // the break leaves the switch at once.
                            webView.pageUp(false);
                            break;
                        }
                        if(behaviour.equals("HISTORY"))
                            webView.goBack();
                        else
                            webView.zoomOut();
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if(behaviour.equals("SWITCH_TABS"))
                    {
                        previousTab(false);
                    } else
                    {
                        if(behaviour.equals("SCROLL"))
                        {
                            // pageDown(false) scrolls one page down rather than to the bottom.
                            webView.pageDown(false);
                            break;
                        }
                        if(behaviour.equals("HISTORY"))
                            webView.goForward();
                        else
                            webView.zoomIn();
                    }
                    break;
            }
        else
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean handled;
        switch(keyCode) {
            default:
                handled = super.onKeyLongPress(keyCode, event);
                break;
            // A long press of Back is consumed so it never triggers the default behaviour.
            case KeyEvent.KEYCODE_BACK:
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        handled = true;
        switch(keyCode) {
            default:
                handled = super.onKeyUp(keyCode, event);
                break;
            case KeyEvent.KEYCODE_BACK:
                // A release while paused, or less than 200 ms after onResume, is returned
                // unhandled: with onResume at time t, a release at t + 150 ms is ignored.
                if(!paused&&System.currentTimeMillis() - resumeTime >= 200L) {
                    // A press while the custom (fullscreen video) view shows only closes it.
                    // Otherwise the order is: home page exits, web history goes back, otherwise
                    // the tab returns home, or exits when it came from an external intent and the
                    // main page is hidden.
                    if(customView != null)
                        hideCustomView();
                    else if (viewFlipper.getDisplayedChild() == viewFlipper.indexOfChild(scrollLayout)) {
                        exitApp();
                    }else if(webView.canGoBack())
                        webView.goBack();
                    else if (viewFlipper.getDisplayedChild() != viewFlipper.indexOfChild(scrollLayout)){
                        // A window opened from an external intent closes the app when the main
                        // page is hidden; otherwise the window goes back to the home page with the
                        // default screen.
                        if(!Common.MainPageVisble&&Common.openedExternally[Common.currentTabIndex])
                            exitApp();
                        else{
                            resetToPage(0);
                        }
                    }else{
                        exitApp();
                    }
                }else handled = false;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Mirrors onKeyDown: remapped volume keys are also consumed on release, and only
                // DEFAULT passes them on.
                String behaviour = PreferenceManager.getDefaultSharedPreferences(this).getString("GeneralVolumeKeysBehaviour", "DEFAULT");
                if(behaviour.equals("DEFAULT"))
                    handled = super.onKeyUp(keyCode, event);
                break;
            // Search is consumed and does nothing.
            case KeyEvent.KEYCODE_SEARCH:
                break;
        }
        return handled;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returning false after showing the popup keeps the system options menu from opening.
        showMenuPopup();
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent still returns the launching intent; the new URL
        // opens in a new window marked external.
        currentIntent = intent;
        if(currentIntent.getData() != null){
            addNewTab(false);
            openUrl(currentIntent.getDataString(), true);
        }
        super.onNewIntent(intent);
    }


    @Override
    protected void onPause() {
        // Pausing the current view and setting paused makes onKeyUp ignore Back until onResume.
        webView.pauseView();
        paused = true;
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // One item is added on every prepare so the menu is never empty and opening it reaches
        // onMenuOpened.
        menu.add("menu");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        webView.resumeView();
        paused = false;
        // resumeTime starts the 200 ms span in which onKeyUp ignores Back.
        resumeTime = System.currentTimeMillis();
        // The game list is reloaded and the download service bound on every resume.
        gameHelper.reloadGames();
        resumeCount = 0;
        downloadRef = Utils.bindService(getApplicationContext());
        // The service is started once per activity with its pause-all action.
        if (downloadServiceIntent == null) {
                downloadServiceIntent = new Intent(this, DownloadService.class);
                downloadServiceIntent.setAction("download_cmd_puase_all");
                startService(downloadServiceIntent);
        }
        super.onResume();
        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current window's URL; onCreate reopens it only when
        // PREFERENCES_BROWSER_RESTORE_LAST_PAGE is on.
        outState.putString("EXTRA_SAVED_URL", webView.getUrl());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // statusReceiver listens for status_change broadcasts between onStart and onStop; the two
        // calls must stay paired, or unregisterReceiver throws.
        IntentFilter filter = new IntentFilter();
        filter.addAction("status_change");
        registerReceiver(statusReceiver, filter);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(statusReceiver);
    }

}
