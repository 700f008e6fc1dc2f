/*
 * Row view for an active or paused download. It inflates a layout with a title, size, status text,
 * state icon and a progress bar capped at 100. bindTask refreshes these from a DownloadEntity, and
 * the two update methods refresh them from a DownloadInfo or from raw values. Every path clamps
 * negative progress to 0 and passes the status through formatStatusText, which also swaps the
 * state icon.
 */
package com.privaria.project.browser.games.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.download.DownloadInfo;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * @ClassName: DownloadingItemView
 * @Description: 下载中列表ItemView
 */
public class DownloadingItemView extends RelativeLayout {
	// LayoutInflater
	private LayoutInflater inflater;
	// 名称Label
	private TextView titleView;
	// 文件大小
	private TextView sizeView;
	// 下载进度
	private ProgressBar progressBar;
	// 下载描述文字
	private TextView sayView;
	// 下载中状态图标
	private ImageView stateIcon;
	private Context context;

	public DownloadingItemView(Context context) {
		super(context);
		this.context = context;
		this.initLayout();
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public DownloadingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 格式下载状态描述
	 * 
	 * @param downloadState
	 * @param progress
	 * @return
	 */
	private CharSequence formatStatusText(int downloadState, int progress) {
		// The text shows at most 99%, e.g. 120 becomes 99, while exactly 100 is shown unchanged.
		if (progress > 100) {
			progress = 99;
		}
		getResources();
		String statusText = "";
		// Statuses 3, 4 and 6 show the percentage, e.g. 42 gives "42%"; 3 sets the pause icon, and
		// 4 and 6 set the start icon. Status 1 shows the downloaded label without touching the
		// icon, and any other status gives empty text.
		switch (downloadState) {
		// 下载中，显示暂停图标
		case 3:
			statusText = String.format("%1$s", progress) + "%";
			stateIcon.setImageResource(ApplicationUtils.getResId("drawable",
					"download_pause_xml",context.getPackageName()));
			break;
		case 4:
			statusText = String.format("%1$s", progress) + "%";
			stateIcon.setImageResource(ApplicationUtils.getResId("drawable",
					"download_start_xml",context.getPackageName()));
			break;
		case 6:
			statusText = String.format("%1$s", progress) + "%";
			stateIcon.setImageResource(ApplicationUtils.getResId("drawable",
					"download_start_xml",context.getPackageName()));
			break;
			// 已下载
		case 1:
			statusText = "已下载";
			break;
		}
		return statusText;
	}

	/**
	 * 初始化下载中Item Layout
	 */
	private void initLayout() {

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, 5 on each side of the inflated row.
		lp.setMargins(5, 5, 5, 5);
		this.addView(inflater.inflate(ApplicationUtils.getResId("layout",
				"downloading_item_view",context.getPackageName()), null), lp);
		this.bindViews();
	}

	/**
	 * 绑定资源
	 */
	private void bindViews() {
		titleView = (TextView) findViewById(ApplicationUtils.getResId("id",
				"title", context.getPackageName()));
		sizeView = (TextView) findViewById(ApplicationUtils.getResId("id",
				"size", context.getPackageName()));
		sayView = (TextView) findViewById(ApplicationUtils.getResId("id", "say", context.getPackageName()));
		stateIcon = (ImageView) findViewById(ApplicationUtils.getResId("id",
				"downloadState", context.getPackageName()));
		progressBar = (ProgressBar) findViewById(ApplicationUtils.getResId(
				"id", "download_progressbar", context.getPackageName()));

		// Progress values are percentages, so the bar's maximum is 100.
		progressBar.setMax(100);
	}

	/**
	 * 格式化文件大小
	 * 
	 * @param dinwebLen
	 * @return
	 */
	public String formatSize(long dinwebLen) {
		LogUtil.log(true, "DownloadingItemView", "getFileStr");
		String size = "";
		Double _size = (double) dinwebLen;
		// Units step up only above 1048576 and 1024 bytes, so 1536 gives "1.50KB" and exactly
		// 1048576 gives "1024.00KB"; the decimal mark follows the default locale.
		if (dinwebLen > 1048576) { // 1024*1024
			size = String.format("%.2f", _size / 1024.0 / 1024.0) + "M";
		} else if (dinwebLen > 1024) {
			size = String.format("%.2f", _size / 1024.0) + "KB";
		} else {
			size = String.format("%.2f", _size) + "B";
		}
		// A size of zero or less replaces the computed text with the unKnow_gameSize string.
		if (dinwebLen <= 0) {
			size = context.getString(ApplicationUtils.getResId("string",
					"unKnow_gameSize", context.getPackageName()));
		}
		return size;
	}

	/**
	 * 更新下载进度
	 * 
	 * @param progress
	 * @param status
	 * @param filesize
	 */
	public void updateProgress(int progress, int status, long filesize) {
		if (progress < 0) {
			progress = 0;
		}
		progressBar.setProgress(progress);
		sayView.setText(formatStatusText(status, progress));
		sizeView.setText(formatSize(filesize));
	}

	public void updateFromStatus(DownloadInfo status) {
		// Progress is read from the status's elapsedTime field.
		int progress = status.elapsedTime;
		LogUtil.log(true, "DownloadingItemView", "downloading updatestatus");
		if (progress < 0) {
			progress = 0;
		}
		progressBar.setProgress(progress);
		sayView.setText(formatStatusText(status.downloadStatus, progress));
		LogUtil.log(true, "DownloadingItemView", "status.fileSize: "
				+ status.fileSize);
		sizeView.setText(formatSize(status.fileSize));
	}

	/**
	 * 数据绑定
	 * 
	 * @param task
	 */
	public void bindTask(DownloadEntity task) {
		titleView.setText(task.getName());
		sizeView.setText(formatSize(task.getSize()));
		// The percentage is downloaded bytes over total bytes, e.g. 250 of 1000 gives 25. With a
		// total of 0, the double division gives infinity or NaN, which the int cast turns into
		// Integer.MAX_VALUE or 0.
		int progress = (int) (task.getDownloadedSize() * 100.0 / task
				.getSize());
		if (progress < 0) {
			progress = 0;
		}
		progressBar.setProgress(progress);
		sayView.setText(formatStatusText(task.getDownloadStatus(), progress));
	}

	/**
	 * 事件处理
	 * 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = super.onKeyDown(keyCode, event);
		return result;
	}
}
