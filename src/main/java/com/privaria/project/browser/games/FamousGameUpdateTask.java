/*
 * Fetches the featured game list in the background and compares its JSON form with the cached
 * file. When they differ, it clears the row maps and cancels every featured download (ids 1100 to
 * 1999) before saving the cache and installing a fresh GameListAdapter. onPreExecute must run
 * before showResult, because it creates the dialog that showResult dismisses. Results pass through
 * activity.apps and activity.playService, which the other load tasks share.
 */
package com.privaria.project.browser.games;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.download.DownloadService;
import com.privaria.project.browser.games.util.AppStorage;
import com.privaria.project.browser.utils.Common;

import java.util.ArrayList;
import java.util.Set;

/**
 * 下载/更新精品游戏数据
 */
@SuppressWarnings("rawtypes")
class FamousGameUpdateTask extends AsyncTask {

	final GameListActivity activity;

	private ProgressDialog progressDialog;

	FamousGameUpdateTask(GameListActivity activity) {
		this.activity = activity;
	}

	/**
	 * 获取精品游戏
	 */
	protected Boolean loadFamousGames(Context... params) {
		try {
			// The service is fetched once and kept on the activity so later tasks reuse it; an
			// exception while fetching it reports failure.
			if (activity.playService == null) {
				activity.playService = EasyPlayService.getEasyPlayService();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if (activity.playService != null) {
			activity.apps = activity.playService.getFamousGameTypeWithApps(1);
			// A null or empty list counts as failure, which leads to the network-error toast.
			if (activity.apps != null && activity.apps.size() > 0) {
				activity.toJson();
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
			// 主页数据下载完成，隐藏描述内容
			activity.descView.setVisibility(View.GONE);
			
			// 如果缓存文件不存在或应用数据更新了，取消当前下载任务
			String homeContent = activity.toJson();
			if(!homeContent.equals(AppStorage.readFile(activity.context, "browser_gamecache.json"))){
				// 如果缓存文件不存在或应用数据更新了，取消当前下载任务
				GameListActivity.downloadProgress.clear();
				GameListActivity.downloadStates.clear();
				// The keys are copied into a list first because entries are removed from the map
				// inside the loop.
				for(Integer id:new ArrayList<Integer>((Set<Integer>) Common.downloadInfoMap.keySet())){
					if(id >= 1100 && id < 2000){
						Common.downloadInfoMap.remove(id);
						Intent intent = new Intent(activity.context,DownloadService.class);
						intent.setAction("download_cmd_cancel_download");
						intent.putExtra("track_id", id);
						activity.context.startService(intent);
					}
				}
				Common.downloadInfoMap.remove(1100);
			}
			// The cache is rewritten after every successful update, whether or not the content
			// changed.
			AppStorage.writeFile(activity.context,homeContent,"browser_gamecache.json");
			// firstLoad is cleared only when the update succeeds.
			GameListActivity.firstLoad = false;
			// The new adapter's constructor calls refreshDownloadStates before any row is bound.
			activity.adapter = new GameListAdapter(activity, activity.context);
			activity.gameListView.setAdapter(activity.adapter);
			Toast.makeText(activity.context, "已更新至最新数据", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity.context, "网络错误", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadFamousGames((Context[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setMessage("更新中...");
		progressDialog.show();
	}
}
