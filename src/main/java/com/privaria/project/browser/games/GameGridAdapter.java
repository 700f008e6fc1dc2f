/*
 * Feeds one page of a game grid: each cell shows games[pageIndex*pageSize + position], and when
 * downloads are shown a final add tile is added and each cell is marked with its download state.
 * loadDownloadStates fills the static Common maps from the download table, and getView later reads
 * them by cell position, so the states must be loaded before drawing. Icons come from a
 * soft-reference cache, then BitmapLoader, then AQuery.
 */
package com.privaria.project.browser.games;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.bean.GameListBeanAll;
import com.privaria.project.browser.download.DownloadDao;
import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.download.DownloadInfo;
import com.privaria.project.browser.download.DownloadService;
import com.privaria.project.browser.utils.AppUtils;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.BitmapLoader;
import com.privaria.project.browser.utils.Common;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GameGridAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List games;
	private Context context;
	private boolean showDownloads; 
	private List downloadTasks;
	private DownloadDao downloadDao;
	/**
	 * Set on every getView call to the holder of the cell being bound; the code after that point
	 * works on it, so it is valid only within one call.
	 */
	private ViewHolder currentHolder;
	private int pageIndex;
	private int pageSize;
	private Map viewCache  = null;
	private boolean compact;
	/**
	 * Icon bitmaps keyed by icon name, held through SoftReferences so the system can reclaim them
	 * when memory runs low; getView reloads an entry that was cleared.
	 */
	Map bitmapCache = new HashMap();
	
	public GameGridAdapter(Context context, List games, int pageSize, int pageIndex, boolean showBorder, boolean showDownloads){
		this.context = context;
		this.games = games;
		this.showDownloads = showDownloads;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.compact = showBorder;
		viewCache = new HashMap();
		inflater = LayoutInflater.from(this.context);
		
		if (showDownloads){
		    loadDownloadStates();
		}
	}
	
	public void loadDownloadStates(){
		// The maps are static, so clearing them also drops whatever any other adapter stored
		// there.
		Common.progressMap.clear();
		Common.statusMap.clear();
		downloadDao = new DownloadDao(context);
		downloadTasks = downloadDao.queryAll();
		
		// Every game index starts at 0%, so a cell without a download row still has a progress
		// entry.
		for (int i = 0; i < games.size(); i++){
			Common.progressMap.put(i, 0);
		}

		if (downloadTasks == null || downloadTasks.size() <= 0){
			return ;
		}
		for (Iterator iterator = downloadTasks.iterator(); iterator.hasNext();){
			DownloadEntity task = (DownloadEntity) iterator.next();
			// 主页格子的下载 id 为 1000+行号；1100 起是知名游戏列表的下载
			if (task.getSize() != 0 && task.getGameId() >= 1000 && task.getGameId() < 1100){
			    // Multiplying by 100L does the sum in long; e.g. 3,000,000 of 12,000,000 bytes
			    // gives 300,000,000 / 12,000,000 = 25.
			    Common.progressMap.put(task.getGamePosition(), (int) (task.getDownloadedSize() * 100L / task.getSize()));
			    // A stored 3 stays 3 and a stored 4 is shown as 5. Any other stored status, such
			    // as 1, adds no statusMap entry, so the cell shows no mark.
			    switch (task.getDownloadStatus()){
			     case 3: 
			         Common.statusMap.put(task.getGamePosition(), 3); 
			         break;
			     case 4: 
			         Common.statusMap.put(task.getGamePosition(), 5); 
			         break;
			     case 6:
			    	 // Each time the states are loaded, a stored 6 sends the service a pause
			    	 // command for that track id, and the cell is marked paused.
			    	 Intent intent = new Intent(context, DownloadService.class);
				     intent.setAction("download_cmd_pause_download");
					 intent.putExtra("track_id", task.getGameId());
			         task.setDownloadStatus(6);
			         context.startService(intent);
			         Common.statusMap.put(task.getGamePosition(), 6); 
			         break;
				}
			}
			// Runs for every row, including rows outside 1000-1099 and rows with size 0, so
			// downloadInfoMap holds every task, keyed by game id.
			saveTaskInfo(task);
		}
	}
	
	public void saveTaskInfo(DownloadEntity task){
		DownloadInfo taskInfo = new DownloadInfo();
		taskInfo.setDownloadStatus(task.getDownloadStatus());
		taskInfo.setPercent(task.getSize());
		taskInfo.setDownloadedSize(task.getDownloadedSize());
		// The percentage is computed only when the size is non-zero; for size 0 it is left unset.
		if (task.getSize() != 0){
		    taskInfo.setElapsedTime((int) (task.getDownloadedSize() * 100L / task.getSize()));
		}
		taskInfo.setFileSize(task.getSize());
		taskInfo.setPosition(task.getGamePosition());
		Common.downloadInfoMap.put(task.getGameId(), taskInfo);
	}
	
    @Override
    public int getCount() {
    	int res = 0;
    	if (this.games != null && this.games.size() >= 1){
			// e.g. 10 games, pageSize 8: page 0 gives deltaSize 2, so a full page of 8 cells (9
			// with the add tile); page 1 gives -6, so -6 + 8 = 2 cells (3).
			int deltaSize = this.games.size() - (this.pageIndex + 1) * this.pageSize;
			// one extra cell for the "add" tile when downloads are shown
			if (deltaSize >= 0){
				if (!showDownloads){
					res = this.pageSize;
				}
				else {
					res = this.pageSize + 1;
				}
			}
			else{
				if (!showDownloads){
					res = deltaSize + this.pageSize;
				}
				else {
					res = deltaSize + this.pageSize + 1;
				}
			}
    	}
        // An empty or null list gives 0 cells, so there is no add tile either.
        return res;
    } 

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the game; a caller that needs the game must index games
        // with pageIndex * pageSize + position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	// Cells are numbered per page; e.g. page 1, position 2, pageSize 8 reads games index 10.
    	final int index = pageIndex * pageSize + position;
    	
    	String pkg = context.getPackageName();
    	// Skin preferences are read on every call, so a skin change shows on the next redraw; the
    	// defaults are "default" and "internal".
    	String skinName = PreferenceManager.getDefaultSharedPreferences(context).getString("SkinName", "default");
		String skinType = PreferenceManager.getDefaultSharedPreferences(context).getString("SkinType", "internal");
    	
    	if (games == null || games.size() <= 0 ){
    		convertView = null;
    	}
    	else{
    		if (convertView == null) {
	         	currentHolder = new ViewHolder(this);
	             convertView = inflater.inflate(
	             		ApplicationUtils.getResId("layout", "browser_ic_game", context.getPackageName()), null);
	             currentHolder.iconView = (ImageView) convertView.findViewById(ApplicationUtils.getResId("id", "browser_img_ic_game", context.getPackageName()));
	             currentHolder.progressText = (TextView) convertView.findViewById(ApplicationUtils.getResId("id", "browser_process", context.getPackageName()));
	             currentHolder.nameText = (TextView) convertView.findViewById(ApplicationUtils.getResId("id", "browser_game_name", context.getPackageName()));
	             currentHolder.backgroundLayout = (RelativeLayout) convertView.findViewById(ApplicationUtils.getResId("id", "browser_rlBack2", context.getPackageName()));
	             
	             // An internal skin uses the drawable browser_bg_cubes_<skin>; any other type
	             // loads that png from the skins folder under /sdcard.
	             if(skinType.equals("internal"))
	     	        currentHolder.backgroundLayout.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_bg_cubes_" + skinName, context.getPackageName()));
	     	    else{
        			currentHolder.backgroundLayout.setBackgroundDrawable(Drawable.createFromPath("/sdcard/17VEEBrowser/skins" + File.separator + skinName + File.separator + "browser_bg_cubes_" + skinName + ".png"));
			    }
	             if (showDownloads && position != this.getCount() - 1){
	            	 // Status 5 and a missing status take the else branch. Any other status shows
	            	 // the percentage only when it is within 0-100 and downloadInfoMap holds an
	            	 // entry for position + 1000, the grid's id scheme.
	            	 if (Common.statusMap.containsKey(position) && ((Integer) Common.statusMap.get(position)).intValue() != 5){	
		            	 if (Common.progressMap.containsKey(position)){
				             if (((Integer) Common.progressMap.get(position)).intValue() >= 0 && ((Integer) Common.progressMap.get(position)).intValue() <= 100 && Common.downloadInfoMap.containsKey(position + 1000)){ 
				            	 currentHolder.progressText.setText(Common.progressMap.get(position) + "%");
				             }
		            	 }
	            	 }
	            	 else{
	            		 // No status clears the text, while status 5 still shows the stored
	            		 // percentage.
	            		 if (!Common.statusMap.containsKey(position)){
			            	 currentHolder.progressText.setText(""); 
	            		 }
	            		 else {
			            	    currentHolder.progressText.setText(Common.progressMap.get(position) + "%"); 
	            		 }
	            		 
	            	 }
	             }
	             convertView.setTag(currentHolder);
    	     } 
    	     else {
    	         currentHolder = (ViewHolder) convertView.getTag();
    	     
    	         if(skinType.equals("internal"))
	     	        currentHolder.backgroundLayout.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_bg_cubes_" + skinName, context.getPackageName()));
	     	    else{
        			currentHolder.backgroundLayout.setBackgroundDrawable(Drawable.createFromPath("/sdcard/17VEEBrowser/skins" + File.separator + skinName + File.separator + "browser_bg_cubes_" + skinName + ".png"));
			    }

    	         if (showDownloads && position != this.getCount() - 1){
	            		 if (Common.statusMap.containsKey(position) && ((Integer) Common.statusMap.get(position)).intValue() != 5){	
			            	 if (Common.progressMap.containsKey(position)){
					             if (((Integer) Common.progressMap.get(position)).intValue() >= 0 && ((Integer) Common.progressMap.get(position)).intValue() <= 100 && Common.downloadInfoMap.containsKey(position + 1000)){ 
					            	 currentHolder.progressText.setText(Common.progressMap.get(position) + "%");
					             }
			            	 }
		            	 }
		            	 else{
		            		if (!Common.statusMap.containsKey(position)){
			            		 currentHolder.progressText.setText(""); 
		            		}
		            		else {
				            	    currentHolder.progressText.setText(Common.progressMap.get(position) + "%"); 
		            		}
		            		
		            	 }
	            		 
	             }
	             
	             convertView.setTag(currentHolder);
    	    }
			// New and recycled cells alike show the mark of their download's state.
			if (showDownloads && position != this.getCount() - 1){
			             if (!Common.statusMap.containsKey(position)){
			            	 currentHolder.progressText.setVisibility(View.INVISIBLE);
			             }
			             else{
			            	 // Status 0 hides the mark, 3 shows it on the ongoing background, and
			            	 // 5 and 6 both use the paused background. Any other value leaves the
			            	 // visibility as the recycled view had it.
			            	 switch ((Integer) Common.statusMap.get(position)){
			            	 case 0: currentHolder.progressText.setVisibility(View.INVISIBLE); break;
			            	 case 3: 
			            		 currentHolder.progressText.setVisibility(View.VISIBLE); 
			            		 currentHolder.progressText.setBackgroundResource(
			            				 ApplicationUtils.getResId("drawable", "browser_ongoing", context.getPackageName()));
			            		 break;
			            	 case 5: 
			            		 currentHolder.progressText.setVisibility(View.VISIBLE);
			            		 currentHolder.progressText.setBackgroundResource(
		            				 ApplicationUtils.getResId("drawable", "browser_onpause", context.getPackageName()));
		            		 break;
			            	 case 6:
			            		 currentHolder.progressText.setVisibility(View.VISIBLE);
			            		 currentHolder.progressText.setBackgroundResource(
    	            				 ApplicationUtils.getResId("drawable", "browser_onpause", context.getPackageName()));
    	            		 break;
			            	 }
			            	 
			             }	
			}
			// The add tile is the page's extra last cell, which only a grid with downloads has.
			if (showDownloads && position == this.getCount() - 1){
    	        currentHolder.progressText.setVisibility(View.INVISIBLE);
				// The add tile's icon is set as a background resource, its name is cleared, and
				// its progress mark is hidden whatever the maps hold.
				currentHolder.iconView.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_bg_add", context.getPackageName()));
				currentHolder.nameText.setText("");
			}
			else{
				GameListBeanAll tmpGame = (GameListBeanAll) games.get(index);
				if (tmpGame != null){
					// The icon key is both the bitmap cache key and the file name appended to
					// EasyPlayService.WEB_ADDRESS.
					String key = tmpGame.getIconName();
					Bitmap gameIcon = null;
					
					if (showDownloads){
						// With downloads shown, pkg becomes the game's package, which
						// checkApkExist tests below; otherwise it stays this app's own package.
						pkg = tmpGame.getPackagename();
					}
					
					SoftReference  sr = (SoftReference) bitmapCache.get(key);
					if(sr != null){
						gameIcon = (Bitmap) sr.get();
						// A SoftReference whose bitmap was reclaimed returns null, so the icon is
						// loaded again and a fresh reference replaces the old one.
						if(gameIcon == null){
							gameIcon = BitmapLoader.loadBitmap(context, key);
							sr = new SoftReference(gameIcon);
							bitmapCache.put(key, sr);
						}
					} 
					else {
						gameIcon = BitmapLoader.loadBitmap(context, key);
						sr = new SoftReference(gameIcon);
						bitmapCache.put(key, sr);
					}
					
					if(skinName.equals("bamboo"))   
					    currentHolder.nameText.setTextColor(Color.BLACK);
					else
					    currentHolder.nameText.setTextColor(Color.BLACK);
					
					currentHolder.nameText.setText(tmpGame.getName().trim());
					
					if (showDownloads && AppUtils.checkApkExist(context, pkg)){
						if (gameIcon == null){
							AQuery aq = new AQuery(currentHolder.iconView);
							String imageUrl = EasyPlayService.WEB_ADDRESS + key;
							// AQuery fetches the image from the service with both memory and file
							// caching turned on.
							aq.id(currentHolder.iconView).image(imageUrl, true, true);
					    }
						else{
							currentHolder.iconView.setBackgroundDrawable(BitmapLoader.toDrawable(gameIcon, context));
			        	}
					}			
					else{
						if (gameIcon == null){
							AQuery aq = new AQuery(currentHolder.iconView);
							String imageUrl = EasyPlayService.WEB_ADDRESS + key;
							aq.id(currentHolder.iconView).image(imageUrl, true, true);
					    }
						else{
							currentHolder.iconView.setBackgroundDrawable(BitmapLoader.toDrawable(gameIcon, context));
			        	}
					}
					// Stored under the game's list index, not its page position.
					viewCache.put(index, convertView);
				}
				
			}
    	 }
        return convertView;
    }	
    

}
