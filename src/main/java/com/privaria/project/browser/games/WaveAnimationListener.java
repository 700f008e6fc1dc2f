/*
 * Does the real work of a grid tap once its wave animation ends. For category index 0, the extra
 * cell past the last game opens GameListActivity, and an installed game is launched by package and
 * activity. An uninstalled game either starts a new download, seeding the shared Common maps with
 * status 3 and zero progress, or, if already tracked, goes to GameTypesPage.handleDownloadAction
 * to advance its state. Indexes 1 to 3 open GameListActivity for the tapped entry.
 */
package com.privaria.project.browser.games;

import android.content.Intent;
import android.util.Log;
import android.view.animation.Animation;

import com.privaria.project.browser.bean.GameListBeanAll;
import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.download.DownloadInfo;
import com.privaria.project.browser.utils.AppUtils;
import com.privaria.project.browser.utils.Common;

import java.io.Serializable;
import java.util.List;

class WaveAnimationListener implements Animation.AnimationListener {
	final GameItemListener listener;
	private final int position;
	
	WaveAnimationListener(GameItemListener parent, int position){
		listener = parent;
		this.position = position;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Read before the switch; case 0 checks it for null, while the later cases read the list
		// again.
		List games = (List) listener.page.gamesByType.get(Integer.valueOf(39 + listener.typeIndex));
		switch (listener.typeIndex){
		case 0:
			if (games != null && games.size() > 0){
				// A position equal to the size means the cell after the last game.
				if (position == games.size()){
					Intent intent = new Intent(listener.page.context, GameListActivity.class);
		            intent.putExtra("typePos", 1);
		            intent.putExtra("isFamous", true);
		            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            listener.page.context.startActivity(intent);
				}
			    else {
			    	if (!AppUtils.checkApkExist(listener.page.context, ((GameListBeanAll) games.get(position)).getPackagename())){
			    		DownloadEntity task = new DownloadEntity();
		   			    task.setName(((GameListBeanAll) games.get(position)).getName());
		   			    task.setUrl(((GameListBeanAll) games.get(position)).getUrl());
		   			    // Game ids are 1000 plus the grid index, so position 3 gives 1003.
		   			    // GameItemListener builds the same id, and handleDownloadAction uses it as
		   			    // the track id and file name.
		   			    task.setGameId(1000 + position);
   			            task.setGamePosition(position);
   			            // On the first tap, the tracking entry is created before startDownload so
   			            // the grid can show status 3 and 0 progress at once.
   			            if (!Common.downloadInfoMap.containsKey(task.getGameId())){
		   			        if (GameTypesPage.checkSdcard(listener.page.context)){
		   			        DownloadInfo taskInfo = new DownloadInfo();
						    taskInfo.setDownloadStatus(3);
						    taskInfo.setPosition(position);
						    Common.downloadInfoMap.put(task.getGameId(), taskInfo);
						    Common.progressMap.put(position, 0);
						    Common.statusMap.put(position, 3);
		   			    	    listener.page.startDownload(task);
		   			        }
		   			        Log.d("---------", "---------");
   			            }
   			            else {
   			            	// If the game is already tracked, its stored status decides whether
   			            	// the tap installs, pauses, resumes or cancels.
   			            	Log.d("---------", "+++++++++");
 			    	        if (GameTypesPage.checkSdcard(listener.page.context))
	  			    	        listener.page.handleDownloadAction(task, position);
   			            }
			    	}
			    	else{
			    		GameTypesPage.startComponent(listener.page.context, ((GameListBeanAll) games.get(position)).getPackagename(), ((GameListBeanAll) games.get(position)).getActivityname());
			    	}
			    }
			}
			break;
		// Cases 1 and 2 fall through to 3; each opens GameListActivity with the tapped position
		// and the game entry passed as Serializable.
		case 1:
			
		case 2:
			
		case 3:
			Intent intent = new Intent(listener.page.context, GameListActivity.class);
		    intent.putExtra("typePos", position);
		    List myGames = (List) listener.page.gamesByType.get(Integer.valueOf(39 + listener.typeIndex));
		    intent.putExtra("game", (Serializable) myGames.get(position));
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    listener.page.context.startActivity(intent);
		    break;
		}
		
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
