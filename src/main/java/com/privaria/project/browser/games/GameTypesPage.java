/*
 * Builds the game-category page. The constructor inflates the layout, loads the category list and
 * the games for category 39, and wires a GridView to a GameGridAdapter with GameItemListener for
 * both tap and long press. createListView wraps the inflated root in a one-row ListView.
 * handleDownloadAction moves a download on from its current state: it reads the status from
 * Common.downloadInfoMap, then installs the file or sends a cancel, pause or resume command to
 * DownloadService, keeping Common.statusMap and progressMap in step. The refresh methods redraw
 * adapters after those shared maps change.
 */
package com.privaria.project.browser.games;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.privaria.project.browser.download.DownloadDao;
import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.download.DownloadInfo;
import com.privaria.project.browser.download.DownloadService;
import com.privaria.project.browser.download.Utils;
import com.privaria.project.browser.gamedb.GameListDao;
import com.privaria.project.browser.utils.ApkInstaller;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameTypesPage {
    /**
     * Package-visible so DeleteDownloadListener can remove records; startDownload replaces it with
     * a fresh instance.
     */
    DownloadDao downloadDao;
    private GridView gridView;
    private GameGridAdapter tertiaryAdapter;
    private GameGridAdapter secondaryAdapter;

    private GameGridAdapter quaternaryAdapter;
    
    /**
     * Holds the GameType entries for ids 39 to 42, refilled by loadTypes.
     */
    private List typeItems; 
    Context context;
    View rootView;
    /**
     * Maps an Integer category id to its list of games; loadTypes fills only key 39.
     */
    Map gamesByType;
    GameGridAdapter gameAdapter;
    
    /**
     * Launches an installed game by its explicit package and activity class name.
     */
    public static void startComponent(Context context, String pkg, String cls){
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkg, cls));
		context.startActivity(intent);
	}
   
    public GameTypesPage(Context context){
    	this.context = context;
    	downloadDao = new DownloadDao(context);
    	
    	int qResId = ApplicationUtils.getResId("layout", "gametypes_page", context.getPackageName()).intValue();
    	// Inflated with no parent so SinglePageAdapter can later return this same view as its row.
    	rootView = LayoutInflater.from(this.context).inflate(qResId, null);
    	// Must run before the adapter is built, since it creates the gamesByType map that the next
    	// lines read.
    	loadTypes();
    	
    	int resId = ApplicationUtils.getResId("id", "gridView1", context.getPackageName());
    	gridView = (GridView) rootView.findViewById(resId);
    	int pos = 0;
    	// pos 0 selects category 39, matching the typeIndex given to both listeners below.
    	gameAdapter = new GameGridAdapter(context, (List) gamesByType.get(Integer.valueOf(pos + 39)), 30, 0, false, true);
    	gridView.setAdapter(gameAdapter);
    	gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    	gridView.setOnItemClickListener(new GameItemListener(this, pos));
    	gridView.setOnItemLongClickListener(new GameItemListener(this, pos));
    }
    
    /**
     * Expects an entry for the task's game id in Common.downloadInfoMap. Statuses 4, 5, 7 and 8,
     * and any status not listed, take no action.
     */
    final void handleDownloadAction(DownloadEntity task, int position){
    	if (task != null){
    		int trackId = task.getGameId();
    		DownloadInfo taskInfo = (DownloadInfo) Common.downloadInfoMap.get(trackId);
    		int status = taskInfo.getDownloadStatus();

    		switch (status)
    		{
    			case 8:
    	    		break;
    			case 1:
    	    		try{
    	    		    // The downloaded file is named by game id, the same path
    	    		    // DeleteDownloadListener removes.
    	    		    ApkInstaller.installApk("/sdcard/17VEEBrowser" + "/download/" + task.getGameId(), context, 0.00);
    	    		}
    	    		catch (Exception e){
    	    			e.printStackTrace();
    	    		}
    				break;
    			case 2:
    				// Tells the service to cancel by track id, then drops the tracking and
    				// progress entries so the item reads as not downloaded, and redraws the grid.
    				Intent intent = new Intent(context, DownloadService.class);
    				intent.setAction("download_cmd_cancel_download");
    				intent.putExtra("track_id", trackId);
    				context.startService(intent);
    				Common.downloadInfoMap.remove(trackId);
    				Common.progressMap.remove(position);
    				gameAdapter.notifyDataSetChanged();
    				break;
    			case 5:
    				break;
    			case 7:
    				break;
    			case 3:
    				// Status 3 moves to 6 in statusMap and on the task, with a pause command; case
    				// 6 does the reverse with a resume command, so repeated taps toggle between
    				// the two.
    				Common.statusMap.put(position, 6);
    				intent = new Intent(context, DownloadService.class);
    				intent.setAction("download_cmd_pause_download");
    				intent.putExtra("track_id", trackId);
    				task.setDownloadStatus(6);
    				context.startService(intent);
    				break;
    			case 4:
    				break;
    			case 6:
    			    Common.statusMap.put(position, 3);
    				intent = new Intent(context, DownloadService.class);
    				intent.setAction("download_cmd_pause_resume_download");
    				intent.putExtra("track_id", trackId);
    				task.setDownloadStatus(3);
    				context.startService(intent);
    				break;
    			// Same as the cancel branch, plus deleting the downloaded file.
    			case 9:
    				intent = new Intent(context, DownloadService.class);
    				intent.setAction("download_cmd_cancel_download");
    				intent.putExtra("track_id", trackId);
       				context.startService(intent);
       				Common.downloadInfoMap.remove(trackId);
       				Common.progressMap.remove(position);
    				gameAdapter.notifyDataSetChanged();
    				ApkInstaller.deleteApk("/sdcard/17VEEBrowser" + "/download/" + task.getGameId());
    				break;
    		}
    	}
    }
    
    /**
     * Returns false and shows a toast when Utils reports the SD card unavailable; the tap path
     * then starts or changes no download.
     */
    static boolean checkSdcard(Context context){
    	boolean success = true;
    	if (!Utils.checkSdcardAvailable()){
    		int resId = ApplicationUtils.getResId("string", "browser_sdcard_disabled_install", context.getPackageName());
			Toast toast = Toast.makeText(context,
					context.getResources().getString(resId), 10);
			toast.show();
			success = false;
		}
    	return success;
    }
    
    /**
     * Returns a ListView whose single row is rootView, so the whole grid page shows as one list
     * item.
     */
    public View createListView(){
    	ListView gameList = new ListView(context);
        gameList.setCacheColorHint(Color.TRANSPARENT);
        SinglePageAdapter adapter = new SinglePageAdapter(this);
        gameList.setAdapter(adapter);
        return gameList;
    }
    
    /**
     * Records the task in the database before sending the start command, which carries its game id
     * and URL.
     */
    public void startDownload(DownloadEntity task){
    	downloadDao = new DownloadDao(context);
    	downloadDao.insert(task);
    	Utils.sendCommand(task.getGameId(), task.getUrl());
    }
    
    /**
     * Can be called again: the type list and the game map are cleared and refilled rather than
     * replaced.
     */
    public void loadTypes(){
    	if(typeItems != null){
        	typeItems.clear();
        }
        else {
        	typeItems = new ArrayList();
        }
    	int resId = ApplicationUtils.getResId("string", "browser_39", context.getPackageName());
    	typeItems.add(new GameType(39, context.getString(resId)));
    	resId = ApplicationUtils.getResId("string", "browser_40", context.getPackageName());
    	typeItems.add(new GameType(40, context.getString(resId)));
    	resId = ApplicationUtils.getResId("string", "browser_41", context.getPackageName());
    	typeItems.add(new GameType(41, context.getString(resId)));
    	resId = ApplicationUtils.getResId("string", "browser_42", context.getPackageName());
    	typeItems.add(new GameType(42, context.getString(resId)));
    	
    	if (gamesByType != null &&  gamesByType.size() > 0){
			gamesByType.clear();
		}
    	if (gamesByType == null){
    		gamesByType = new HashMap();
    	}
    	List games = null;
    	// Only category 39 is queried from GameListDao.
    	games = GameListDao.getGamesByCategory(context, 39);
    	gamesByType.put(Integer.valueOf(39), games);
    }
    
    /**
     * Redraws only the main grid; refreshAll also redraws the other three adapters where they
     * exist.
     */
    public void refreshAdapter(){
    	if (gameAdapter != null){
    	    gameAdapter.notifyDataSetChanged();
    	}
    }
    
    public void refreshAll(){
    	if(gameAdapter != null)
            gameAdapter.notifyDataSetChanged();
    	if(secondaryAdapter != null)
    		secondaryAdapter.notifyDataSetChanged();
    	if(tertiaryAdapter != null)
    		tertiaryAdapter.notifyDataSetChanged();
    	if(quaternaryAdapter != null)
    		quaternaryAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads download states into the adapter before redrawing, unlike refreshAdapter, which only
     * redraws.
     */
    public void reloadGames(){
    	gameAdapter.loadDownloadStates();
    	gameAdapter.notifyDataSetChanged();
    }
}
