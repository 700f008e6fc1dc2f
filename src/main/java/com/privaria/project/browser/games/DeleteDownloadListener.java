/*
 * Removes a tracked game download once the user confirms. It clears the item's status, forgets the
 * tracking entry, deletes the downloaded file and the database record, then redraws the grid.
 */
package com.privaria.project.browser.games;

import android.content.DialogInterface;

import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.utils.Common;

import java.io.File;

class DeleteDownloadListener implements DialogInterface.OnClickListener {
	final GameItemListener parent;
	private final int position;
	private final DownloadEntity task; 
	
	DeleteDownloadListener(final GameItemListener pt, int pos, DownloadEntity tas){
		parent = pt;
		position = pos;
		task = tas;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Common.statusMap.put(position, 0);
		Common.downloadInfoMap.remove(task.getGameId());
		// The file is named by game id, which is the same path handleDownloadAction installs from;
		// for example, id 1002 gives /sdcard/17VEEBrowser/download/1002.
		File file = new File("/sdcard/17VEEBrowser" + "/download/" + task.getGameId());
		if (file.exists()){
			file.delete();
		}
		parent.page.downloadDao.deleteById(task.getGameId());
		parent.page.gameAdapter.notifyDataSetChanged();
	}

}
