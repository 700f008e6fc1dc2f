/*
 * Shows one finished download as a row with a title and install and delete buttons; callers bind a
 * DownloadEntity through setData and attach the two click listeners. The widgets are looked up
 * only after the row layout exists. When built from code, the constructor inflates
 * downloaded_item_view and binds them at once. When built from XML, onFinishInflate binds them
 * instead.
 */
package com.privaria.project.foxdownload.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.project.R;

public class DownloadedItemView extends RelativeLayout {

	private static final String TAG = "DownloadItemView";
	private TextView txtTitle;
	private Button btnDelete;
	private Button btnInstall;
	private Context mContext;
	private LayoutInflater mInflater;
	public DownloadedItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public DownloadedItemView(Context context) {
		super(context);
		mContext = context;
		inflateLayout();
	}

	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater = inflater;
		// Inflated with no parent and then added as the only child, so this RelativeLayout wraps
		// the inflated tree.
		View view = inflater.inflate(
				R.layout.downloaded_item_view , null);

		addView(view);
		initializeWidget();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initializeWidget();
	}

	private void initializeWidget() {
		txtTitle = (TextView) findViewById(R.id.title);
		btnInstall = (Button)findViewById(R.id.install_btn);
		btnDelete = (Button)findViewById(R.id.delete_btn);
	}

	/**
	 * Shows only the entity's name and needs initializeWidget to have run first, or txtTitle is
	 * still null.
	 */
	public void setData(DownloadEntity gameInfo) {
		txtTitle.setText(gameInfo.getName());
	}

	public void setBtnDeleteListener(OnClickListener listener) {
		btnDelete.setOnClickListener(listener);
	}
	
	public void setBtnInstallListener(OnClickListener listener) {
		btnInstall.setOnClickListener(listener);
	}

}
