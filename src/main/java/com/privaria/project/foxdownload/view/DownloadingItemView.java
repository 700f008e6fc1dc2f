/*
 * Shows one in-progress download as a row with a title, size text, status text, a state icon and a
 * progress bar that runs from 0 to 100. Callers fill it either from a DownloadEntity through
 * setData or from a DownloadInfo through updateStatus or updateDownloadProgressAndStatus. Each
 * path clamps negative percentages to zero, formats the byte count with getFileStr, and turns the
 * status code into text and an icon with getDownloadStatusString. When built from code, the
 * constructor inflates downloading_item_view and binds the widgets before any of these can be
 * called.
 */
package com.privaria.project.foxdownload.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.download.DownloadInfo;
import com.privaria.project.browser.games.download.LogUtil;
import com.privaria.project.project.R;

public class DownloadingItemView extends RelativeLayout {

	private static final String TAG = "DownloadingItemView";
	private TextView txtTitle;
	private TextView txtSize;
	private TextView txtSay;
	private ImageView downloadState;
	private ProgressBar mProgressBar;
	private Context mContext;
	private LayoutInflater mInflater;
	private static final boolean DBG = true;

	public DownloadingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public DownloadingItemView(Context context) {
		super(context);
		mContext = context;
		inflateLayout();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater = inflater;
		View view = inflater.inflate(R.layout.downloading_item_view, null);

		// The inflated row fills the width, wraps its height and gets a 5-pixel margin on every
		// side.
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 5, 5, 5);
		addView(view, params);
		initializeWidget();
	}

	private void initializeWidget() {
		txtTitle = (TextView) findViewById(R.id.title);
		txtSize = (TextView) findViewById(R.id.size);
		txtSay = (TextView) findViewById(R.id.say);
		downloadState = (ImageView) findViewById(R.id.downloadState);
		mProgressBar = (ProgressBar) findViewById(R.id.download_progressbar);
		// The values passed to setProgress are percentages, so the maximum is fixed at 100.
		mProgressBar.setMax(100);
	}

	public void updateDownloadProgressAndStatus(int percent, int status,
			long fileSize) {
		if (percent < 0) {
			percent = 0;
		}

		mProgressBar.setProgress(percent);
		txtSay.setText(getDownloadStatusString(status, percent));
		txtSize.setText(getFileStr(fileSize));
	}

	/**
	 * Status 3 gives the percentage text with the pause icon, and 4 and 6 give it with the start
	 * icon. Status 1 gives fixed text and leaves the icon unchanged, and any other code gives an
	 * empty string. For example, status 3 with 42 yields "42%".
	 */
	private CharSequence getDownloadStatusString(int downloadStatus,
			int percentage) {
		CharSequence realText = "";
		final String statusTextFormat;

		// Any value over 100 is shown as 99 in the label; the callers set the progress bar value
		// separately.
		if (percentage > 100) {
			percentage = 99;
		}

		switch (downloadStatus) {

		case 3: {
			statusTextFormat = "%1$s";
			realText = String.format(statusTextFormat, percentage) + "%";
			downloadState.setImageResource(R.drawable.download_pause_xml);
			break;
		}
		case 4: {
			statusTextFormat = "%1$s";
			realText = String.format(statusTextFormat, percentage) + "%";
			downloadState.setImageResource(R.drawable.download_start_xml);
			break;
		}

		case 6: {
			statusTextFormat = "%1$s";
			realText = String.format(statusTextFormat, percentage) + "%";
			downloadState.setImageResource(R.drawable.download_start_xml);
			break;
		}

		case 1: {
			realText = "已下载";
			break;
		}
		default:
			break;
		}

		return realText;

	}
	
	public String getFileStr(long size) {
		LogUtil.log(DBG, TAG, "getFileStr");
		// Zero or negative sizes show the unknown-size string. Otherwise 1572864 gives "1.50M",
		// 2048 gives "2.00KB" and 500 gives "500.00B". Exactly 1048576 fails the strict > test and
		// shows as "1024.00KB". The decimal separator follows the default locale.
		if (size <= 0) {
			return mContext.getString(R.string.unKnow_gameSize);
		}
		if (size > 1024 * 1024) {
			return new StringBuilder(String.format("%.2f", ((double) size)
					/ (1024 * 1024)))
					.append("M").toString();
		} else if (size > 1024) {
			return new StringBuilder(String.format("%.2f", ((double) size)
					/ (1024))).append("KB")
					.toString();
		}

		
		return new StringBuilder(String.format("%.2f", (double) (size)))
		.append("B").toString();
	}

	public void setData(DownloadEntity gameInfo) {
		txtTitle.setText(gameInfo.getName());
		txtSize.setText(getFileStr(gameInfo.getSize()));
		// The division is done in double, so 512 of 1024 bytes gives 50.
		int percent = (int) (gameInfo.getDownloadedSize() * 100.0 / gameInfo
				.getSize());
		if (percent < 0) {
			percent = 0;
		}
		mProgressBar.setProgress(percent);
		txtSay.setText(getDownloadStatusString(gameInfo.getDownloadStatus(),
				percent));
	}

	public void updateStatus(DownloadInfo info) {
		// The percentage is read from elapsedTime, and the size label from fileSize.
		int percent = info.elapsedTime;
		LogUtil.log(DBG, "DownloadingItemView", "downloading updatestatus");

		if (percent < 0) {
			percent = 0;
		}
		mProgressBar.setProgress(percent);
		txtSay.setText(getDownloadStatusString(info.downloadStatus, percent));
		LogUtil.log(DBG, "DownloadingItemView",
				"status.fileSize: " + info.fileSize);
		txtSize.setText(getFileStr(info.fileSize));
	}
}
