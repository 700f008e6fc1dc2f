/*
 * Builds the function-button strip shown in the input method's candidate area. It sizes each
 * button from the screen dimensions and wires buttons that switch input mode, hide the keyboard or
 * open app screens. It also applies an alternate skin when one is chosen. The host must call
 * setService and setInputModeSwitcher before initialize, because initialize reads the mode
 * switcher and every click handler casts the service to IME. The three mode buttons share selected
 * and clickable state, so the active mode's button stays highlighted and cannot be pressed again.
 * onMeasure forces the view to the full screen width and the candidate height from Environment.
 */
package com.privaria.project.ime.ui.candidate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.privaria.project.capture.activity.CaptureActivity;
import com.privaria.project.browser.games.GameListActivity;
import com.privaria.project.foxime_wx.R;
import com.privaria.project.hotwords.WordListViewActivity;
import com.privaria.project.ime.Environment;
import com.privaria.project.ime.IME;
import com.privaria.project.ime.InputModeSwitcher;
import com.privaria.project.ime.skin.MyButton;
import com.privaria.project.ime.skin.SkinActivity;
import com.privaria.project.ime.ui.activity.SettingsActivity;
import com.privaria.project.gamecenter.LoginActivity;
import com.privaria.project.ime.utils.Utils;

public class MainCandidateContainer extends FrameLayout {

	private static final boolean DBG = true;
	private static final String TAG = MainCandidateContainer.class
			.getSimpleName();

	/**
	 * Context the view was built with. The capture handlers cast it to IME, so the view is
	 * expected to be created with the input method service as its context.
	 */
	private Context mContext;
	/**
	 * Set through setService. Each click handler casts it to IME, so it must be set before the
	 * first click.
	 */
	private InputMethodService mService;
	/**
	 * Read only at the end of initialize, to pick which mode button starts selected, so it must be
	 * set before initialize runs.
	 */
	private InputModeSwitcher mInputModeSwitcher;

	private MyButton mIBMore;
	private MyButton mEdit;
	private MyButton mBKeyboard;
	private MyButton mBHwr;
	private MyButton mBAsr;
	private MyButton mBSettings;
	private MyButton mBHotWords;
	private MyButton mBDay_recommend;
	private MyButton bfamousGame;
	private MyButton bCapture;
	private MyButton mBActivity;
	private MyButton mIBHide;
	private MyButton mBusercenter;
	private HorizontalScrollView mHorizontalScrollView;
	private LayoutInflater mLayoutInflater;
	/**
	 * Direction of the next page scroll of the More button: false pages right and true pages left.
	 * It flips when a scroll reaches an end.
	 */
	private boolean isleft = false;

	/**
	 * Keeps only the context. Child buttons are looked up later, in initialize, once the layout's
	 * children exist.
	 */
	public MainCandidateContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

	}

	public void setService(InputMethodService service) {
		mService = service;
	}
	
	public void setInputModeSwitcher(InputModeSwitcher switcher) {
		mInputModeSwitcher = switcher;
	}

	/**
	 * Must run after the children are inflated, or each findViewById below returns null. It must
	 * also run after both setters.
	 */
	public void initialize() {
		final Environment env = Environment.getInstance();
		float scaleheight = 1f;
		float scalewidth = 1f;
		// The scale factors map a 320 by 480 reference layout onto the screen, using the longer
		// side for height and the shorter side for width, so the result is the same in either
		// orientation. For 720 by 1280 portrait, scaleheight is 1280/480 ≈ 2.67 and scalewidth is
		// 720/320 = 2.25.
		if (env.getScreenHeight() > env.getScreenWidth()) {

			scaleheight = (float) env.getScreenHeight() / (float) 480;
			scalewidth = (float) env.getScreenWidth() / (float) 320;

		} else {
			scaleheight = (float) env.getScreenWidth() / (float) 480;
			scalewidth = (float) env.getScreenHeight() / (float) 320;
		}

		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		mIBMore = (MyButton) findViewById(R.id.ibMore);
		mIBMore.setWidth((int) (48 * scalewidth));
		mIBMore.setHeight((int) (38 * scaleheight));
		mIBMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page through the buttons; when a page scroll fails at one end,
				// jump back and reverse the direction.
				if (isleft == false) {
					if (!mHorizontalScrollView.pageScroll(View.FOCUS_RIGHT)) {

						mHorizontalScrollView.pageScroll(View.FOCUS_LEFT);
						isleft = true;
					}
				} else {
					if (!mHorizontalScrollView.pageScroll(View.FOCUS_LEFT)) {

						mHorizontalScrollView.pageScroll(View.FOCUS_RIGHT);
						isleft = false;
					}
				}
			}
		});

		// Shared size for the regular buttons. With the scales above, height is (int)(40*2.67) =
		// 106 and width is (int)(75*2.25) = 168, both truncated by the casts.
		final int height = (int) (40 * scaleheight);
		int width = (int) (75 * scalewidth);

		mBKeyboard = (MyButton) findViewById(R.id.bKeyboard);
		mBKeyboard.setHeight(height);
		mBKeyboard.setWidth(width);
		// The keyboard, handwriting and speech buttons behave as a radio group. The pressed one is
		// selected and made unclickable so its mode cannot be entered again, and whichever other
		// button was selected is cleared and made clickable.
		mBKeyboard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((IME)mService).switchInputMode(285212672);
				mBKeyboard.setSelected(true);
				mBKeyboard.setClickable(false);
				if (mBHwr.isSelected()) {
					mBHwr.setSelected(false);
					mBHwr.setClickable(true);
				}
				if (mBAsr.isSelected()) {
					mBAsr.setSelected(false);
					mBAsr.setClickable(true);
				}
			}
		});

		mBHwr = (MyButton) findViewById(R.id.bHwr);
		mBHwr.setHeight(height);
		mBHwr.setWidth(width);
		mBHwr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((IME)mService).switchInputMode(1610612736);
				mBHwr.setSelected(true);
				mBHwr.setClickable(false);

				if (mBKeyboard.isSelected()) {
					mBKeyboard.setSelected(false);
					mBKeyboard.setClickable(true);
				}
				if (mBAsr.isSelected()) {
					mBAsr.setSelected(false);
					mBAsr.setClickable(true);
				}
			}
		});

		mBAsr = (MyButton) findViewById(R.id.bAsr);
		mBAsr.setHeight(height);
		mBAsr.setWidth(width);
		mBAsr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Speech mode is entered only when the recognizer is installed. Otherwise the IME
				// shows its install dialog, and the selection of all three buttons stays
				// unchanged.
				if (Utils.isASRInstalled(mContext)) {
					((IME)mService).switchInputMode(Integer.MIN_VALUE);
					mBAsr.setSelected(true);
					mBAsr.setClickable(false);

					if (mBKeyboard.isSelected()) {
						mBKeyboard.setSelected(false);
						mBKeyboard.setClickable(true);
					}

					if (mBHwr.isSelected()) {
						mBHwr.setSelected(false);
						mBHwr.setClickable(true);
					}
				} else {
					((IME)mService).showASRInstallDialog();
				}
			}
		});

		mEdit = (MyButton) findViewById(R.id.bEdit);
		mEdit.setHeight(height);
		mEdit.setWidth(width);
		mEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mBSettings = (MyButton) findViewById(R.id.bSettings);
		mBSettings.setHeight(height);
		mBSettings.setWidth(width);
		// Hides the keyboard first, then opens settings. FLAG_ACTIVITY_NEW_TASK is required
		// because the activity is started from a non-Activity context, and the same holds for the
		// other launch buttons below.
		mBSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((IME) mService).requestHideSelf(0);

				Intent i = new Intent(mContext, SettingsActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});

		// Hide only dismisses the input method window. It is sized a little wider than More: 56
		// versus 48 reference units.
		mIBHide = (MyButton) findViewById(R.id.ibHide);
		mIBHide.setWidth((int) (56 * scalewidth));
		mIBHide.setHeight((int) (38 * scaleheight));
		mIBHide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((IME) mService).requestHideSelf(0);
			}
		});
		
		mBHotWords = (MyButton) findViewById(R.id.hotwords);
		mBHotWords.setHeight(height);
		mBHotWords.setWidth(width);
		mBHotWords.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((IME) mService).requestHideSelf(0);
				Intent intent = new Intent(mContext, WordListViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		
		mBDay_recommend = (MyButton) findViewById(R.id.bday_recommend); 
		mBDay_recommend.setHeight(height);
		mBDay_recommend.setWidth(width);
		mBDay_recommend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((IME) mService).requestHideSelf(0);
				Intent intent = new Intent(mContext, SkinActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		
		bfamousGame = (MyButton) findViewById(R.id.bfamousGame);
		bfamousGame.setHeight(height);
		bfamousGame.setWidth(width);
		bfamousGame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((IME) mService).requestHideSelf(0);
				Intent intent = new Intent(mContext, GameListActivity.class);
				intent.putExtra("typePos", 1);
				intent.putExtra("isFamous", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		
		bCapture = (MyButton) findViewById(R.id.bCapture);
		bCapture.setHeight(height);
		bCapture.setWidth(width);
		bCapture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((IME) mService).requestHideSelf(0);
				Intent intent = new Intent(mContext, CaptureActivity.class);
				// Stores the editor's current input connection in the static IME.iconn before the
				// activity starts, so the launched screen can reach the field being edited. This
				// cast requires mContext to be the IME instance.
				IME.iconn = ((IME)mContext).getCurrentInputConnection();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		
		mBActivity = (MyButton) findViewById(R.id.bActivity);
		mBActivity.setHeight(height);
		mBActivity.setWidth(width);

		mBActivity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((IME) mService).requestHideSelf(0);
				Intent intent = new Intent(mContext, CaptureActivity.class);
				IME.iconn = ((IME)mContext).getCurrentInputConnection();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}		
		});
		
		mBusercenter = (MyButton) findViewById(R.id.busercenter);
		mBusercenter.setHeight(height);
		mBusercenter.setWidth((int) (60 * scalewidth));
		mBusercenter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reads activityStatus from the personalCenter preferences and treats a missing
				// value as 1. Either branch opens LoginActivity in a new task.
				SharedPreferences saveLog = mContext.getSharedPreferences(
						"personalCenter", Context.MODE_PRIVATE);
				int loginStatus = saveLog.getInt("activityStatus", 1);
				if (loginStatus != 0) {
					Intent intent = new Intent(mContext, LoginActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		});
		
		// A positive skin value gives each skinned button three named background images in place
		// of its defaults. This runs after sizing and listeners, so it only changes appearance.
		if (SkinActivity.getSkinValue(mContext) > 0) {
			mIBMore.setbg("more_options_nopad", "more_options_press_nopad",
					"more_options_press_nopad");
			mBKeyboard.setbg("func_button_n", "func_button_hl",
					"func_button_s_nopad");
			mBHwr.setbg("func_button_n", "func_button_hl", "func_button_s_nopad");
			mBAsr.setbg("func_button_n", "func_button_hl", "func_button_s_nopad");
			mBSettings.setbg("func_button_n", "func_button_hl",
					"func_button_s_nopad");
			mIBHide.setbg("hide_n_nopad", "hide_hl_nopad", "hide_hl_nopad");
			mBHotWords.setbg("func_button_n", "func_button_hl",
					"func_button_s_nopad");
			mBDay_recommend.setbg("func_button_n", "func_button_hl",
					"func_button_s_nopad");
			bfamousGame.setbg("func_button_n", "func_button_hl",
					"func_button_s_nopad");
			bCapture.setbg("func_button_n", "func_button_hl",
					"func_button_s_nopad");
			mBActivity.setbg("func_button_n", "func_button_hl",
					"func_button_s_nopad");
		}
		
		// The initial selection follows the current mode: speech first, then either handwriting
		// variant, otherwise the keyboard. The chosen button is also made unclickable, which
		// matches what the click handlers do.
		if (mInputModeSwitcher.isAsr()) {
			mBAsr.setSelected(true);
			mBAsr.setClickable(false);
		} else if (mInputModeSwitcher.isHalfHwr() || mInputModeSwitcher.isFullHwr()) {
			mBHwr.setSelected(true);
			mBHwr.setClickable(false);
		} else {
			mBKeyboard.setSelected(true);
			mBKeyboard.setClickable(false);
		}
		
		// Button sizes changed after a layout pass may already have run, so the view is redrawn
		// and laid out again.
		invalidate();
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final Environment env = Environment.getInstance();
		int measuredWidth = env.getScreenWidth();
		int measuredHeight = getPaddingTop();
		measuredHeight += env.getHeightForCandidates();
		super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				measuredHeight, MeasureSpec.EXACTLY));
	}

	/**
	 * Reads browser_lottery_selected from the isAds preferences, returning false when it is not
	 * stored.
	 */
	private boolean isDisplayLottery(){
		boolean isFirst = mContext.getSharedPreferences("isAds",
				Context.MODE_PRIVATE).getBoolean("browser_lottery_selected",
				false);
		
		return isFirst;
	}

}
