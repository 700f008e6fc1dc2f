/*
 * Loads a supplier's game series by the list's target id and stores its apps in activity.apps. On
 * the UI thread it then shows the supplier description when there is one and rebinds the list with
 * a new GameListAdapter. onPreExecute creates the progress dialog that showResult dismisses, so it
 * must run first.
 */
package com.privaria.project.browser.games;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.privaria.easyplay.bean.v1_5.Supplier;
import com.privaria.easyplay.service.EasyPlayService;

/**
 * 获取系列游戏数据
 */
@SuppressWarnings("rawtypes")
class SupplierLoadTask extends AsyncTask {

	final GameListActivity activity;

	private ProgressDialog progressDialog;

	private Supplier supplier;

	SupplierLoadTask(GameListActivity activity) {
		this.activity = activity;
	}

	protected Boolean loadSupplier(Context... params) {
		try {
			if (activity.playService == null) {
				activity.playService = EasyPlayService.getEasyPlayService();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if (activity.playService != null) {
			// Success requires a non-null supplier, which is what lets showResult read its
			// description without a null check.
			supplier = activity.playService.getSupplierInfo((int)activity.gameList.getTargetId());
			if (supplier != null) {
				activity.apps = supplier.getApps();
				return true;
			}
		}
		return false;
	}

	/**
	 * 更新当前页面
	 */
	protected void showResult(Boolean result) {
		progressDialog.dismiss();
		if (result) {
			// A null or empty description hides the view.
			if (TextUtils.isEmpty(supplier.getDescription())) {
				activity.descView.setVisibility(View.GONE);
			} else {
				activity.descView.setVisibility(View.VISIBLE);
				activity.descView.setText(supplier.getDescription());
			}
			activity.adapter = new GameListAdapter(activity, activity.context);
			activity.gameListView.setAdapter(activity.adapter);
		} else {
			Toast.makeText(activity.context, "网络错误", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadSupplier((Context[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.show();
	}
}
