/*
 * Row view for a finished download. It inflates a layout that holds a title, an install button and
 * a delete button, fills the title from a DownloadEntity and lets callers attach click listeners
 * to both buttons.
 */
package com.privaria.project.browser.games.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * @ClassName: DownloadedItemView
 * @Description: 己下载 Item View
 */
public class DownloadedItemView extends RelativeLayout {

	// LayoutInflater
	private LayoutInflater inflater;
	// 名称TextView
	private TextView titleView;
	// 安装Button
	private Button installButton;
	// Delete Button
	private Button deleteButton;
	
	private Context context;

	public DownloadedItemView(Context context) {
		super(context);
		this.context = context;
		this.initLayout();
	}

	/**
	 * The XML constructor skips inflation; onFinishInflate binds the child views instead.
	 */
	public DownloadedItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	/**
	 * 初始化Layout
	 */
	private void initLayout() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.addView(inflater.inflate(ApplicationUtils.getResId("layout",
				"downloaded_item_view",context.getPackageName()), null));
		// Binding has to follow addView, because findViewById only searches children that are
		// already attached.
		this.bindViews();
	}

	/**
	 * 绑定资源
	 */
	private void bindViews(){
		titleView = (TextView) findViewById(ApplicationUtils.getResId("id", "title",context.getPackageName()));
		installButton = (Button) findViewById(ApplicationUtils.getResId("id",
				"install_btn",context.getPackageName()));
		deleteButton = (Button) findViewById(ApplicationUtils.getResId("id",
				"delete_btn",context.getPackageName()));
	}
	
	
	/**
	 * @param listener
	 * 删除按钮点击
	 */
	public void setDeleteClickListener(OnClickListener listener){
		// Requires the child views to be bound first, either by the code constructor or by
		// onFinishInflate.
		deleteButton.setOnClickListener(listener);
	}
	
	/**
	 * @param task
	 * 绑定数据
	 */
	public void bindTask(DownloadEntity task) {
		// Only the name is shown; size and status are not used for finished rows.
		titleView.setText(task.getName());
	}
	
	/**
	 * @param listener
	 * 安装按钮点击
	 */
	public void setInstallClickListener(OnClickListener listener){
		installButton.setOnClickListener(listener);
	}

	
	/**
	 *Layout加载完毕 
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.bindViews();
	}
}
