/*
 * Loads a recommendation by the list's target id in the background and puts its apps into
 * activity.apps. It then shows or hides the description and installs a new GameListAdapter. A
 * reachable service counts as success even when no recommendation comes back; in that case
 * showResult only dismisses the dialog and leaves the list as it was.
 */
package com.privaria.project.browser.games;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.privaria.easyplay.bean.v1_5.Recommend;
import com.privaria.easyplay.service.EasyPlayService;

/**
 * 获取推荐数据
 */
@SuppressWarnings("rawtypes")
class RecommendLoadTask extends AsyncTask {

	final GameListActivity activity;

	private ProgressDialog progressDialog;

	private Recommend recommend;

	RecommendLoadTask(GameListActivity activity) {
		this.activity = activity;
	}

	protected Boolean loadRecommend(Context... params) {
		try {
			if (activity.playService == null) {
				activity.playService = EasyPlayService.getEasyPlayService();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if (activity.playService != null) {
			// The target id is cast to int for the service call.
			recommend = activity.playService.getRecommend((int)activity.gameList.getTargetId());
			if (recommend != null) {
				activity.apps = recommend.getApps();
			}
			// True here means the service was reached, not that data arrived; the null check in
			// showResult covers the empty case.
			return true;
		}
		return false;
	}

	/**
	 * 更新当前页面
	 */
	protected void showResult(Boolean result) {
		progressDialog.dismiss();
		if (result) {
			if (recommend != null) {
				// A null or empty description hides the text view instead of showing a blank line.
				if (TextUtils.isEmpty(recommend.getDescription())) {
					activity.descView.setVisibility(View.GONE);
				} else {
					activity.descView.setVisibility(View.VISIBLE);
					activity.descView.setText(recommend.getDescription());
				}
				activity.adapter = new GameListAdapter(activity, activity.context);
				activity.gameListView.setAdapter(activity.adapter);
			}
		} else {
			Toast.makeText(activity.context, "网络错误", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadRecommend((Context[]) params);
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
