/*
 * Loads a ranking list by the list's type into activity.apps in the background. On success it
 * rebinds the list with a new GameListAdapter and hides the description view; if the service
 * cannot be obtained, it shows a network-error toast.
 */
package com.privaria.project.browser.games;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.privaria.easyplay.service.EasyPlayService;

/**
 * 获取排行游戏数据
 */
@SuppressWarnings("rawtypes")
class TopListLoadTask extends AsyncTask {

	final GameListActivity activity;

	private ProgressDialog progressDialog;

	TopListLoadTask(GameListActivity activity) {
		this.activity = activity;
	}

	/**
	 * 获取DIY游戏List
	 */
	protected Boolean loadTopList(Context... params) {
		try {
			if (activity.playService == null) {
				activity.playService = EasyPlayService.getEasyPlayService();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if (activity.playService != null) {
			// A null list still counts as success; the new adapter then reports zero rows.
			activity.apps = activity.playService.getTopListDIYList(activity.gameList.getListType());
			return true;
		}
		return false;
	}

	/**
	 * 更新当前页面
	 */
	protected void showResult(Boolean result) {
		// Dismissal is guarded, so showResult does not fail when the dialog is missing or already
		// closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (result) {
			activity.adapter = new GameListAdapter(activity, activity.context);
			activity.gameListView.setAdapter(activity.adapter);
			activity.descView.setVisibility(View.GONE);
		} else {
			Toast.makeText(activity.context, "网络错误", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadTopList((Context[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity.context);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
}
