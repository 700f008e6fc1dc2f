/*
 * Handles taps and long presses on a GameTypesPage grid for one category, whose key is 39 +
 * typeIndex. A tap plays a wave animation, and the real work is left to WaveAnimationListener when
 * the animation ends. A long press on a game that is not installed and already has a
 * Common.downloadInfoMap entry opens a confirmation dialog: delete for status 1, cancel for any
 * other status. The chosen button listeners call back through this object's page.
 */
package com.privaria.project.browser.games;

import android.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.privaria.project.browser.bean.GameListBeanAll;
import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.download.DownloadInfo;
import com.privaria.project.browser.utils.AppUtils;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;

import java.util.List;

class GameItemListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Gives the dialog and animation listeners access to the page's context, game lists, adapter
	 * and DAO.
	 */
	final GameTypesPage page; 
	int typeIndex;
	
	public GameItemListener(GameTypesPage page, int typeIndex) {
		this.page = page;	
		this.typeIndex = typeIndex;
	}
	
	public void onItemClick(AdapterView adapter, View item, int position, long id) {
		// The animation resource id is looked up by name at run time.
		int resId = ApplicationUtils.getResId("anim", "browser_wave_scale", page.context.getPackageName());
		Animation anim = AnimationUtils.loadAnimation(page.context, resId);
		item.startAnimation(anim);
		// The listener is attached after startAnimation; the click's work runs only in its
		// onAnimationEnd.
		anim.setAnimationListener(new WaveAnimationListener(this, position));
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, final View view,
			final int position, long id) {
		// This is the same key the page uses when filling gamesByType; typeIndex 0 reads the list
		// stored under 39.
		List games = (List) page.gamesByType.get(Integer.valueOf(39 + typeIndex));
		// Index games.size() is one past the last game, and the tap path treats it as a link to
		// the full list, so a long press on it does nothing.
		if (position == games.size()){
			return true;
		}
		switch (typeIndex){
		case 0: {
			if (games != null && games.size() > 0){
				if (! AppUtils.checkApkExist(page.context, ((GameListBeanAll) games.get(position)).getPackagename())){
				    final DownloadEntity task = new DownloadEntity();
				    task.setName(((GameListBeanAll) games.get(position)).getName());
				    task.setUrl(((GameListBeanAll) games.get(position)).getUrl());
				    // Rebuilds the id the tap path assigned, 1000 plus the grid index (position 4
				    // gives 1004), so the lookup below finds the same tracking entry.
				    task.setGameId(1000 + position);
				    
				    // Items with no tracking entry get no dialog, yet the long press is still
				    // consumed.
				    if (Common.downloadInfoMap.containsKey(task.getGameId())){
				    	DownloadInfo taskInfo = (DownloadInfo) Common.downloadInfoMap.get(task.getGameId());
				    	if (taskInfo.getDownloadStatus() == 1){
				    		new AlertDialog.Builder(page.context).setMessage("确定删除" + task.getName() + "吗？").setTitle("提示").setPositiveButton(
					            ApplicationUtils.getResId("string", "browser_Ensure", page.context.getPackageName()).intValue(),
					            new DeleteDownloadListener(this, position, task) ).setNegativeButton(
					     			ApplicationUtils.getResId("string", "browser_Cancel", page.context.getPackageName()).intValue(),
					     			new DismissListener(this)
				    		).show();
				    	}
				    	else{
				    		new AlertDialog.Builder(page.context).setMessage("确定取消下载" + task.getName() + "吗？").setTitle("提示").setPositiveButton(
						            ApplicationUtils.getResId("string", "browser_Ensure", page.context.getPackageName()).intValue(),
						            new CancelDownloadListener(this, position, task)).setNegativeButton(
		     			                ApplicationUtils.getResId("string", "browser_Cancel", page.context.getPackageName()).intValue(),
		                                new DialogOwnerClickListener(this)
		                            ).show();
				    	}
		            } 
				    break;
			    }
				
		    }
		    break;
		}
	     }
		// Returning true consumes the long press, so it is not also delivered as a click.
		return true;
	}

}
