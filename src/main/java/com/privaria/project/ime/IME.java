/*
 * Input method whose candidate area is a MainCandidateContainer, built with the current skin in
 * onCreateCandidatesView. Environment is refreshed before the superclass runs, both on create and
 * on configuration change, so the bar is built with current sizes. onWindowShown rebuilds the bar
 * when the skin setting has changed, then commits any pending MainActivity.result into the current
 * input connection, or into iconn when there is none, and clears it.
 */
package com.privaria.project.ime;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.capture.activity.MainActivity;
import com.privaria.project.foxime_wx.R;
import com.privaria.project.ime.skin.SkinActivity;
import com.privaria.project.ime.ui.candidate.MainCandidateContainer;
import com.privaria.project.ime.utils.Utils;

/**
 * 输入法服务. 候选区是功能按钮条 MainCandidateContainer; 扫码结果页的"输入"
 * (capture.activity.MainActivity.result) 在输入法再次显示时输入到当前输入框.
 */
public class IME extends InputMethodService {

	/** 扫码前保存的输入连接 (候选条的扫码按钮写入). */
	public static InputConnection iconn;

	/**
	 * One switcher made in onCreate and given to each rebuilt container, so the chosen mode
	 * survives rebuilds.
	 */
	private InputModeSwitcher mInputModeSwitcher;
	private MainCandidateContainer mCandidateContainer;
	/** 当前候选条建立时的皮肤, 换了皮肤就重建. */
	private int mSkinValue;

	@Override
	public void onCreate() {
		// Sizes are set before super.onCreate so they exist before any candidate view is built.
		Environment.getInstance().onConfigurationChanged(this);
		mInputModeSwitcher = new InputModeSwitcher();
		super.onCreate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 先更新尺寸, 父类在这里重建候选条
		Environment.getInstance().onConfigurationChanged(this);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateCandidatesView() {
		// Saved so onWindowShown can tell when the skin setting changed.
		mSkinValue = SkinActivity.getSkinValue(this);
		// 按钮的 context 必须是输入法本身 (扫码按钮把它转成 IME)
		mCandidateContainer = (MainCandidateContainer) getLayoutInflater()
				.cloneInContext(this).inflate(R.layout.main_candidates_container, null);
		mCandidateContainer.setService(this);
		mCandidateContainer.setInputModeSwitcher(mInputModeSwitcher);
		mCandidateContainer.initialize();
		return mCandidateContainer;
	}

	@Override
	public void onStartInput(EditorInfo info, boolean restarting) {
		super.onStartInput(info, restarting);
		// 输入框开始输入时显示候选条. 要在窗口第一次布局之前设: 框架只在那时按候选区的
		// 可见性设置它的父区域, 到 onStartInputView 才设的话候选条一直看不见.
		setCandidatesViewShown(true);
	}

	@Override
	public void onWindowShown() {
		super.onWindowShown();
		// Null until the framework first built the bar, so nothing is rebuilt before that.
		if (mCandidateContainer != null
				&& SkinActivity.getSkinValue(this) != mSkinValue) {
			setCandidatesView(onCreateCandidatesView());
		}
		// 扫码结果页点了"输入": 把识别结果输入到输入框
		if (MainActivity.result != null) {
			InputConnection ic = getCurrentInputConnection();
			if (ic == null) {
				ic = iconn;
			}
			if (ic != null) {
				ic.commitText(MainActivity.result, 1);
				// Cleared only after a commit; with no connection the text stays for the next time
				// the window is shown.
				MainActivity.result = null;
			}
		}
	}

	/**
	 * 切换输入方式 (键盘 / 手写 / 语音).
	 */
	public void switchInputMode(int mode) {
		mInputModeSwitcher.setInputMode(mode);
	}

	/**
	 * 没有语音识别引擎时提示安装; 确定打开应用商店的引擎页面.
	 */
	public void showASRInstallDialog() {
		String pkg = getPackageName();
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(ApplicationUtils.getResId("string", "ime_asr_install_title", pkg))
				.setMessage(ApplicationUtils.getResId("string", "ime_asr_install_message", pkg))
				.setPositiveButton(ApplicationUtils.getResId("string", "DialogOk", pkg),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri
										.parse("market://details?id=" + Utils.ASR_PACKAGE));
								// Needed because the activity is started from a service context,
								// not from an activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						})
				.setNegativeButton(ApplicationUtils.getResId("string", "DialogCancel", pkg), null)
				.create();
		// 服务里弹对话框要挂在输入法窗口上
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Uses the candidate bar's window token, so the bar must already be built and attached to
		// the input method window.
		lp.token = mCandidateContainer.getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.show();
	}
}
