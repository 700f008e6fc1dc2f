/*
 * Lists the games of one category, or the fixed famous-games list, and drives their downloads.
 * onResume clears the shared static progress and state maps, then either parses cached JSON or
 * starts the background task for the category. Each row gets a numeric download id from category,
 * typePos and row position; that id keys Common.downloadInfoMap and DownloadDao rows, while the
 * position, recovered as id % 100, keys downloadProgress and downloadStates. addDownload starts a
 * new download or, for a known id, acts on its stored status through DownloadService intents. A
 * status receiver is registered only between onStart and onStop.
 */
package com.privaria.project.browser.games;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.easyplay.bean.v1_5.Application;
import com.privaria.easyplay.bean.v1_5.OnlinePicture;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.bean.GameListBeanAll;
import com.privaria.project.browser.download.DownloadDao;
import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.download.DownloadInfo;
import com.privaria.project.browser.download.DownloadService;
import com.privaria.project.browser.download.Utils;
import com.privaria.project.browser.games.download.DownloadActivity;
import com.privaria.project.browser.games.util.AppStorage;
import com.privaria.project.browser.utils.ApkInstaller;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class GameListActivity extends Activity {

	/**
	 * Read from the game extra; only the non-famous paths use its category id and title, so the
	 * famous list never touches it.
	 */
	GameListBeanAll gameList;
	List<Application> apps;

	ListView gameListView;
	GameListAdapter adapter;
	Context context;

	private TextView titleView;
	TextView descView;

	/**
	 * Sub-type index that adds typePos * 100 to every download id built for this category.
	 */
	int typePos;

	private Button refreshButton;
	EasyPlayService playService;

	boolean isFamous;

	/**
	 * Reused for each detail launch and cleared at the start of every openGameDetail call.
	 */
	private ArrayList<String> picAddresses = new ArrayList<String>();

	private DownloadDao downloadDao;
	/**
	 * Static, so shared by every instance: row position to percent done, and row position to a
	 * status code. onResume clears both before each reload.
	 */
	public static HashMap downloadProgress = new HashMap();
	public static HashMap downloadStates = new HashMap();
	public static boolean firstLoad = true;
	private List downloads;

	/**
	 * Does nothing unless checkCardState with true passes; otherwise records the entity in the DAO
	 * and sends the start command under its game id.
	 */
	private void startDownload(DownloadEntity downloadInfo, int position) {
		if (ApplicationUtils.checkCardState(GameListActivity.this, true)) {
			downloadDao.insert(downloadInfo);
			Utils.sendCommand(downloadInfo.getGameId(), downloadInfo.getUrl());
			Toast.makeText(
					GameListActivity.this,
					getString(ApplicationUtils.getResId("string", "browser_Main_DownloadStartedMsg", getPackageName())
							.intValue()),
					Toast.LENGTH_SHORT).show();
		}
	}

	void launchApp(String app) {
		startActivity(getPackageManager().getLaunchIntentForPackage(app));
	}

	/**
	 * Returns the caller's isPresent when an active network reports available and false otherwise,
	 * so the callers here, which all pass true, get the plain network state.
	 */
	public static boolean isNetworkAvailable(final Context inContext,
			boolean isPresent) {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) inContext
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
			Log.d("network state",
					"<<<<<<<<<<<< The Phone Net Is ok>>>>>>>>>>>>>>>>>>");
		} else {
			Log.e("network state",
					"<<<<<<<<<<<< The Phone Net Is ERROR>>>>>>>>>>>>>>>>>>");
			isPresent = false;
		}
		return isPresent;
	}

	/**
	 * The action depends on the status stored in Common.downloadInfoMap for the id, not on the
	 * entity passed in: 1 installs the file, 2 cancels, 3 pauses, 6 resumes and 9 cancels and
	 * deletes the file; other codes do nothing. pos is the row position used as the key in the
	 * static maps.
	 */
	private void handleDownloadAction(DownloadEntity download, int pos) {
		if (download != null) {
			int id = download.getGameId();
			// check download state
			switch (((DownloadInfo) Common.downloadInfoMap.get(id)).getDownloadStatus()) {
			case 1:
				// do install
				try {
					// The file path is the download folder followed by the bare game id, e.g. id
					// 4207 gives /sdcard/17VEEBrowser/download/4207.
					ApkInstaller
							.install("/sdcard/17VEEBrowser/download/" + id, context, 0.0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// do cancel
				Intent cancelDownloadIntent = new Intent(context,
						DownloadService.class);
				cancelDownloadIntent.setAction("download_cmd_cancel_download");
				cancelDownloadIntent.putExtra("track_id", id);
				context.startService(cancelDownloadIntent);
				// 更新下载列表状态
				Common.downloadInfoMap.remove(Integer.valueOf(id));
				downloadProgress.remove(Integer.valueOf(pos));
				adapter.notifyDataSetChanged();
				break;
			case 3:
				// The row state is switched to 6 before the pause command is sent; the resume case
				// below mirrors this with 3.
				downloadStates.put(pos, 6);
				// pause download
				Intent pauseDownloadIntent = new Intent(context,
						DownloadService.class);
				pauseDownloadIntent.setAction("download_cmd_pause_download");
				pauseDownloadIntent.putExtra("track_id", id);
				download.setDownloadStatus(6);
				context.startService(pauseDownloadIntent);
				break;
			case 6:
				downloadStates.put(pos, 3);
				// resume download
				Intent resumeDownloadIntent = new Intent(context,
						DownloadService.class);
				resumeDownloadIntent
						.setAction("download_cmd_pause_resume_download");
				resumeDownloadIntent.putExtra("track_id", id);
				download.setDownloadStatus(3);
				context.startService(resumeDownloadIntent);
				break;
			case 9:
				// cancel and delete the downloaded file
				Intent removeDownloadIntent = new Intent(context,
						DownloadService.class);
				removeDownloadIntent.setAction("download_cmd_cancel_download");
				removeDownloadIntent.putExtra("track_id", id);
				context.startService(removeDownloadIntent);
				Common.downloadInfoMap.remove(Integer.valueOf(id));
				downloadProgress.remove(Integer.valueOf(pos));
				adapter.notifyDataSetChanged();
				// The file is deleted only after the cancel command has been sent and the map
				// entries removed.
				ApkInstaller.deleteFile("/sdcard/17VEEBrowser/download/" + id);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Rebuilds the static progress and state maps from every DAO row whose id falls in this list's
	 * range: famous covers 1100 to 1999, and category c covers (c - 39) * 2000 and the next 1999
	 * ids, e.g. category 41 covers 4000 to 5999.
	 */
	final void refreshDownloadStates() {
		int initid = 0;
		if (isFamous) {
			initid = 1100;
		} else {
			initid = (gameList.getCategoryId() - 39) * 2000;
		}

		downloads = downloadDao.queryAll();
		if (downloads != null && downloads.size() > 0) {
			for (Iterator it = downloads.iterator(); it.hasNext();) {
				DownloadEntity b = (DownloadEntity) it.next();
				// Rows with size 0 are skipped, which also keeps the percentage below from
				// dividing by zero.
				if (b.getSize() != 0) {
					// The famous list's ids end where the first category's (2000) begin.
					if (b.getGameId() >= initid
							&& b.getGameId() < (isFamous ? 2000 : initid + 2000)) {
						// The key is id % 100, the row position, which holds only while positions
						// stay below 100. The 100L forces long arithmetic: 3,500,000 of 7,000,000
						// bytes gives 350,000,000 / 7,000,000 = 50.
						downloadProgress.put(b.getGameId() % 100,
								(int) (b.getDownloadedSize() * 100L / b.getSize()));
						// DAO status 4 is shown as state 5; 3 and 6 keep their value, and any
						// other status leaves the row's state unset.
						switch (b.getDownloadStatus()) {

						case 3:
							downloadStates.put(b.getGameId() % 100, 3);
							break;

						case 4:
							downloadStates.put(b.getGameId() % 100, 5);
							break;
						case 6:
							downloadStates.put(b.getGameId() % 100, 6);
							break;
						default:
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Resolves each child view of one list row by resource name and keeps them together in a
	 * GameItemViewHolder.
	 */
	public GameItemViewHolder createHolder(View v) {
		GameItemViewHolder holder = new GameItemViewHolder();
		holder.iconView = (ImageView) v.findViewById(ApplicationUtils.getResId("id",
				"game_item_img", GameListActivity.this.context.getPackageName()));
		holder.nameView = (TextView) v.findViewById(ApplicationUtils.getResId("id",
				"game_item_title", GameListActivity.this.context.getPackageName()));
		holder.categoryView = (TextView) v.findViewById(ApplicationUtils.getResId("id",
				"game_type", GameListActivity.this.context.getPackageName()));
		holder.versionView = (TextView) v.findViewById(ApplicationUtils.getResId("id",
				"game_item_version", GameListActivity.this.context.getPackageName()));
		holder.sizeView = (TextView) v.findViewById(ApplicationUtils.getResId("id",
				"game_item_size", GameListActivity.this.context.getPackageName()));
		holder.downloadNumView = (TextView) v.findViewById(ApplicationUtils.getResId("id",
				"game_downtimes", GameListActivity.this.context.getPackageName()));

		holder.actionButton = (Button) v.findViewById(ApplicationUtils.getResId("id",
				"game_item_download_btn", GameListActivity.this.context.getPackageName()));
		holder.statusView = (TextView) v.findViewById(ApplicationUtils.getResId("id",
				"game_item_btnstates", GameListActivity.this.context.getPackageName()));

		return holder;
	}

	/**
	 * Writes apps as a JSON array by hand. Every app needs a non-null upload time, written as
	 * epoch milliseconds, and a non-null picture list; strings pass through JSONObject.quote for
	 * escaping.
	 */
	public String toJson() {
		StringBuffer b = new StringBuffer();
		b.append("[");
		for (Application a : apps) {
			b.append("{");
			b.append("\"appName\":" + JSONObject.quote(a.getAppName()));
			b.append(",");
			b.append("\"description\":" + JSONObject.quote(a.getDescription()));
			b.append(",");
			b.append("\"downloadNum\":" + a.getDownloadNum());
			b.append(",");
			b.append("\"downloadUrl\":" + JSONObject.quote(a.getDownloadUrl()));
			b.append(",");
			b.append("\"icon\":" + JSONObject.quote(a.getIcon()));
			b.append(",");
			b.append("\"icon4Famous\":" + JSONObject.quote(a.getIcon4Famous()));
			b.append(",");
			b.append("\"id\":" + a.getId());
			b.append(",");
			b.append("\"packageName\":" + JSONObject.quote(a.getPackageName()));
			b.append(",");
			b.append("\"size\":" + JSONObject.quote(a.getSize()));
			b.append(",");
			b.append("\"version\":" + JSONObject.quote(a.getVersion()));
			b.append(",");
			b.append("\"uploadTime\":" + a.getUploadTime().getTime());
			b.append(",");
			b.append("\"pics\":[");
			for (OnlinePicture p : a.getPics()) {
				b.append("{");
				b.append("\"address\":" + JSONObject.quote(p.getAddress()));
				b.append("}");
				b.append(",");
			}
			// drop the trailing comma, if any
			if (b.charAt(b.length() - 1) == ',') {
				b.deleteCharAt(b.length() - 1);
			}
			b.append("]");
			b.append("}");
			b.append(",");
		}
		// Same check for the outer array: an empty apps list leaves the opening bracket last and
		// yields [].
		if (b.charAt(b.length() - 1) == ',') {
			b.deleteCharAt(b.length() - 1);
		}
		b.append("]");
		String json = b.toString();
		// The JSON is also printed to standard error before being returned.
		System.err.println(json);
		return json;
	}

	/**
	 * Only ids 39 to 42 load anything, each through its own background task given this activity
	 * and the context; without a network a toast is shown and no task starts. Other ids do
	 * nothing.
	 */
	public void loadCategory(int id) {
		switch (id) {
		case 39:
			if (isNetworkAvailable(context, true)) {
				new FamousGameUpdateTask(this).execute(new Context[] { context });
			} else {
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 40:
			if (isNetworkAvailable(context, true)) {
				new SupplierLoadTask(this).execute(new Context[] { context });
			} else {
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 41:
			if (isNetworkAvailable(context, true)) {
				new RecommendLoadTask(this).execute(new Context[] { context });
			} else {
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 42:
			if (isNetworkAvailable(context, true)) {
				new TopListLoadTask(this).execute(new Context[] { context });
			} else {
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the game through intent extras whose keys GameDetailActivity.loadIntentData reads
	 * back.
	 */
	public void openGameDetail(Application app, int position) {
		picAddresses.clear();
		if (app.getPics() != null && app.getPics().size() > 0) {
			for (OnlinePicture p : app.getPics()) {
				picAddresses.add(p.getAddress());
			}
		}
		Intent intent = new Intent(context,
				GameDetailActivity.class);

		intent.putExtra("name", app.getAppName());
		intent.putExtra("type", app.getAppTypeName());
		intent.putExtra("icon", app.getIcon());
		intent.putExtra("version", app.getVersion());
		intent.putExtra("size", app.getSize());
		intent.putStringArrayListExtra("pics", picAddresses);
		intent.putExtra("package", app.getPackageName());
		intent.putExtra("description", app.getDescription());
		intent.putExtra("appid", app.getId());
		intent.putExtra("uploadtime", app.getUploadTime());
		intent.putExtra("downloadurl", app.getDownloadUrl());
		// For famous games category 39 is sent, so the detail screen builds 1100 + position, the
		// same id addDownload uses here, and typePos plays no part in it.
		if (isFamous) {
			intent.putExtra("categoryid", 39);
			intent.putExtra("typePos", 1);
		} else {
			intent.putExtra("categoryid", gameList.getCategoryId());
			intent.putExtra("typePos", typePos);
		}
		intent.putExtra("position", position);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Famous rows get 1100 + position; others get (categoryId - 39) * 2000 + typePos * 100 +
	 * position, e.g. category 40, typePos 3, position 12 gives 2000 + 300 + 12 = 2312.
	 */
	public void addDownload(String downloadURL, String name, int position) {
		int gameId;
		if (isFamous) {
			gameId = 1100 + position;
		} else {
			gameId = (gameList.getCategoryId() - 39) * 2000 + typePos * 100 + position;
		}
		DownloadEntity downInfo = new DownloadEntity();
		downInfo.setGameId(gameId);
		downInfo.setUrl(downloadURL);
		downInfo.setName(name);
		// A new id is marked in the shared maps as state 3 at 0 percent before the start; an id
		// already present goes to handleDownloadAction instead. checkCardState is called with
		// false for that bookkeeping and with true inside startDownload.
		if (!Common.downloadInfoMap.containsKey(gameId)) {
			// Without a card nothing starts, so nothing is recorded as downloading.
			if (ApplicationUtils.checkCardState(GameListActivity.this, false)) {
				DownloadInfo gameInfo = new DownloadInfo();
				gameInfo.setDownloadStatus(3);
				Common.downloadInfoMap.put(gameId, gameInfo);
				downloadProgress.put(position, 0);
				downloadStates.put(position, 3);
			}
			startDownload(downInfo, position);
		} else {
			if (ApplicationUtils.checkCardState(GameListActivity.this, true)) {
				handleDownloadAction(downInfo, position);
			}
		}
	}

	// 读取本地json格式的字符串来缓存数据。
	public void loadCachedGames() {

		// apps is cleared first, and the adapter is only created after parsing, so it is always
		// built from the freshly read list.
		String json = null;
		apps = null;

		json = AppStorage.readFile(context, "browser_gamecache.json");
		// 如果读取的是空的话，从源文件中读取值。
		if (json == null || "".equals(json.trim())) {
			json = AppStorage.readStream(context.getResources().openRawResource(
					ApplicationUtils.getResId("raw", "browser_gamecache", context.getPackageName()).intValue()));
		}
		apps = AppStorage.parseApplications(json);
		// The description line is hidden for this list.
		descView.setVisibility(View.GONE);
		adapter = new GameListAdapter(this, context);

		gameListView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// downloadDao is created before any load, since addDownload and refreshDownloadStates both
		// use it.
		super.onCreate(savedInstanceState);
		context = this;
		downloadDao = new DownloadDao(this);
		gameList = (GameListBeanAll) getIntent().getSerializableExtra("game");
		typePos = getIntent().getIntExtra("typePos", 0);
		isFamous = getIntent().getBooleanExtra("isFamous", false);

		setContentView(ApplicationUtils.getResId("layout", "gamelist_activity",
				this.context.getPackageName()).intValue());

		gameListView = (ListView) findViewById(ApplicationUtils.getResId("id", "gamelist_lv",
				context.getPackageName()));
		titleView = (TextView) findViewById(ApplicationUtils.getResId("id", "gamelist_title",
				context.getPackageName()));
		descView = (TextView) findViewById(ApplicationUtils.getResId("id", "gameListDesc",
				context.getPackageName()));
		refreshButton = (Button) findViewById(ApplicationUtils.getResId("id", "btn_game_refresh",
				context.getPackageName()));
		refreshButton.setOnClickListener(new GameListClickListener(this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item id 0 is the one onOptionsItemSelected opens DownloadActivity for.
		menu.add(0, 0, 0,
				ApplicationUtils.getResId("string", "todownloadManager", context.getPackageName()).intValue());
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:

			startActivity(new Intent(context, DownloadActivity.class));
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The maps are static, so they are cleared on each resume to drop positions left by
		// another list before this one reloads.
		downloadProgress.clear();
		downloadStates.clear();
		if (isFamous) {
			titleView.setText("知名游戏");
			loadCachedGames();
		} else {
			titleView.setText(gameList.getTitle());
			loadCategory(gameList.getCategoryId());
		}
	}

	@Override
	protected void onStart() {

		// Registered here and unregistered in onStop; the two calls must stay paired, since
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		IntentFilter filter = new IntentFilter();
		filter.addAction("status_change");
		registerReceiver(statusReceiver, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {

		unregisterReceiver(statusReceiver);
		super.onStop();
	}

	/**
	 * Created with the activity, so it exists before onStart registers it.
	 */
	private BroadcastReceiver statusReceiver = new DownloadStatusReceiver(this);

	Handler handler = new GameListHandler(this);

}
