/*
 * Binds each entry of activity.apps to a game row. The row's status text and action-button label
 * come from the static downloadStates and downloadProgress maps, which are keyed by row position
 * and filled by DownloadStatusReceiver. The constructor refreshes those maps before any row is
 * bound, and GameListHandler calls notifyDataSetChanged so getView runs again as broadcasts
 * arrive. Every load task builds a new adapter after it replaces activity.apps.
 */
package com.privaria.project.browser.games;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.privaria.easyplay.bean.v1_5.Application;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;

/***
 * 列表适配类
 */
class GameListAdapter extends BaseAdapter {

	final GameListActivity activity;
	
	private LayoutInflater inflater;
	private Context context;

	public GameListAdapter(GameListActivity activity,Context context) {
		this.activity = activity;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// This runs in the constructor so the state maps reflect current downloads before the
		// first getView call.
		activity.refreshDownloadStates();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list stays empty until a load task sets
		// activity.apps.
		return activity.apps == null ? 0 : activity.apps.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the game; callers index activity.apps themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (activity.apps != null && activity.apps.size() > 0){
			GameItemViewHolder holder;
			if(convertView == null){
				convertView = inflater.inflate(ApplicationUtils.getResId("layout", "gamelist_item",
				activity.context.getPackageName()), null);
				// New rows get their holder and a first status pass here; recycled rows take the
				// holder from their tag and rely on the pass further down.
				holder = activity.createHolder(convertView);
				
				/**
				 * 根据下载状态与进度显示当前状态:
				 *     1.有状态且不为5:显示进度或已下载
				 *     2.无状态:显示已下载或免费
				 *     3.状态为5:显示进度并可继续
				 */
				if(GameListActivity.downloadStates.containsKey(position) && ((Integer) GameListActivity.downloadStates.get(position)) != 5){
					// A progress value outside 0..100 leaves the status text as it was inflated.
					if(GameListActivity.downloadProgress.containsKey(position) && ((Integer) GameListActivity.downloadProgress.get(position)) >= 0 && ((Integer) GameListActivity.downloadProgress.get(position)) <= 100){
						if(((Integer) GameListActivity.downloadProgress.get(position)) != 100){
							holder.statusView.setText(GameListActivity.downloadProgress.get(position)+"%");
						}else{
							holder.statusView.setText("已下载");
							holder.actionButton.setText("开始");
						}
					}
				}else if(!GameListActivity.downloadStates.containsKey(position)){
					if(GameListActivity.downloadProgress.containsKey(position) && ((Integer) GameListActivity.downloadProgress.get(position)) >= 100){
						holder.statusView.setText("已下载");
						holder.actionButton.setText("开始");
					}else{
						holder.statusView.setText("免费");
						holder.actionButton.setText("下载");
					}
				}else{
					holder.statusView.setText(GameListActivity.downloadProgress.get(position)+"%");
					holder.actionButton.setText("继续");
				}
				convertView.setBackgroundResource(ApplicationUtils
						.getResId("drawable", "listitem_bg",
								activity.context.getPackageName()));
				convertView.setTag(holder);
			}else{
				holder = (GameItemViewHolder) convertView.getTag();
			}
			// The listeners are rebuilt on every bind because a recycled row still carries the
			// listeners for its previous position.
			holder.actionButton.setOnClickListener(new GameItemDownloadClickListener(this,position));
			convertView.setOnClickListener(new GameItemClickListener(this,position));

			/**
			 * 根据下载状态与进度显示当前状态:
			 *     1.有状态且不为5:下载任务存在时显示进度或已下载
			 *     2.无状态:显示已下载或免费
			 *     3.状态为5:显示进度并可继续
			 */
			int id = 0;
			// This rebuilds the track id that is checked against Common.downloadInfoMap below.
			// Featured rows use 1100 plus the row, e.g. row 3 gives 1103. DownloadStatusReceiver
			// recovers the row as id % 100, which matches only while the row is below 100.
			if(activity.isFamous){
				id = 1100 + position;
			}else{
				// E.g. typeId 41, typePos 2, row 7 gives 2*2000 + 200 + 7 = 4207, which
				// DownloadStatusReceiver maps back to row 7.
				id = (activity.gameList.getTypeId() - 39) * 2000 + activity.typePos * 100 + position;
			}
			if(GameListActivity.downloadStates.containsKey(position) && ((Integer) GameListActivity.downloadStates.get(position)) != 5){
				// Unlike the first block, progress is shown only while Common.downloadInfoMap still
				// holds this row's id.
				if(GameListActivity.downloadProgress.containsKey(position) && ((Integer) GameListActivity.downloadProgress.get(position)) >= 0 && ((Integer) GameListActivity.downloadProgress.get(position)) <= 100 && Common.downloadInfoMap.containsKey(id)){
					if(((Integer) GameListActivity.downloadProgress.get(position)) != 100){
						holder.statusView.setText(GameListActivity.downloadProgress.get(position)+"%");
					}else{
						holder.statusView.setText("已下载");
						holder.actionButton.setText("开始");
					}
				}
			}else if(!GameListActivity.downloadStates.containsKey(position)){
				if(GameListActivity.downloadProgress.containsKey(position) && ((Integer) GameListActivity.downloadProgress.get(position)) >= 100){
					holder.statusView.setText("已下载");
					holder.actionButton.setText("开始");
				}else{
					holder.statusView.setText("免费");
					holder.actionButton.setText("下载");
				}
			}else{
				holder.statusView.setText(GameListActivity.downloadProgress.get(position)+"%");
				holder.actionButton.setText("继续");
			}
			/**
			 * 根据下载状态判断按钮显示内容
			 */
			if(GameListActivity.downloadStates.containsKey(position)){
				switch((Integer) GameListActivity.downloadStates.get(position)){
				case 0:
					holder.actionButton.setText("下载");
					break;
				case 3:
					holder.actionButton.setText("暂停");
					break;
				case 5:
					holder.actionButton.setText("继续");
					break;
				case 6:
					holder.actionButton.setText("继续");
					break;
				default:
					break;
				}
			}else if(GameListActivity.downloadProgress.containsKey(position) && ((Integer) GameListActivity.downloadProgress.get(position)) >= 100){
				holder.actionButton.setText("开始");			
			}else{
				holder.actionButton.setText("下载");	
			}

			if(activity.apps != null && activity.apps.size() > 0){
				// AQuery loads the icon from EasyPlayService.WEB_ADDRESS plus the app's icon path,
				// with memory and file caching on and pic_bg as the fallback image; the same URL
				// is set as the view's tag.
				AQuery aq = new AQuery(holder.iconView);
				holder.iconView.setTag(EasyPlayService.WEB_ADDRESS+((Application) activity.apps.get(position)).getIcon());
				AQUtility.debug(EasyPlayService.WEB_ADDRESS+((Application) activity.apps.get(position)).getIcon());
				aq.id(holder.iconView).image(EasyPlayService.WEB_ADDRESS+((Application) activity.apps.get(position)).getIcon(), true, true, 0, ApplicationUtils.getResId("drawable", "pic_bg",
								activity.context.getPackageName()));
				// Each text field is set only when its value is non-null; otherwise the view keeps
				// its current text.
				if (((Application) activity.apps.get(position)).getAppName() != null) {
					holder.nameView.setText(((Application) activity.apps.get(position)).getAppName());
				}
				if (((Application) activity.apps.get(position)).getAppTypeName() != null) {
					holder.categoryView.setText("类别："
							+ ((Application) activity.apps.get(position)).getAppTypeName());
				}
				if (((Application) activity.apps.get(position)).getVersion() != null) {
					holder.versionView.setText("版本：" + ((Application) activity.apps.get(position)).getVersion());
				}
				if (((Application) activity.apps.get(position)).getSize() != null) {
					holder.sizeView.setText(((Application) activity.apps.get(position)).getSize() + "M");
				}
				// The download count is shown only when it is positive, e.g. 120 becomes 120次.
				if (((Application) activity.apps.get(position)).getDownloadNum() != null && ((Application) activity.apps.get(position)).getDownloadNum() > 0) {
					holder.downloadNumView.setText(((Application) activity.apps.get(position)).getDownloadNum() + "次");
				}
			}
		}
		return convertView;
	}
}
