/*
 * Shows one game's details from values in the launching intent and lets the user queue its
 * download. onCreate runs loadIntentData, bindViews and fillViews in that order: bindViews needs
 * the rebuilt Application for the icon URL, and fillViews needs the views bindViews found. Every
 * view and layout id is resolved at runtime by resource name. Download-now stores a DownloadEntity
 * through DownloadDao and sends a start command; download-later closes the screen.
 */
package com.privaria.project.browser.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.privaria.easyplay.bean.v1_5.Application;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.download.DownloadDao;
import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.download.Utils;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.Date;
import java.util.List;

public class GameDetailActivity extends Activity implements View.OnClickListener {

	private TextView nameText;
	private TextView typeText;
	private TextView sizeText;
	private TextView versionText;
	private TextView timeText;
	private TextView descText;
	private Gallery picGallery;
	private Button shareButton;
	private Button downloadNowButton;

	LinearLayout ballLayout;
	private Application application;
	List pictures;
	/**
	 * position, categoryId and typePos exist only to rebuild the download id in onClick; each
	 * defaults to 0 when its extra is missing.
	 */
	private int position;
	private int categoryId;
	private DownloadDao downloadDao;
	private Context context;

	private int typePos;

	/**
	 * Must be set before bindViews, because every findViewById call looks up its id by name in
	 * this package.
	 */
	private String packageName;
	private GameImageAdapter adapter;
	private Button downloadLaterButton;

	/**
	 * Rebuilds an Application from the extras written by GameListActivity.openGameDetail; any
	 * missing string extra becomes null and appid becomes 0.
	 */
	public void loadIntentData() {
		Intent intent = getIntent();

		application = new Application();
		application.setDownloadUrl(intent.getStringExtra("downloadurl"));
		application.setAppName(intent.getStringExtra("name"));
		application.setAppTypeName(intent.getStringExtra("type"));
		application.setVersion(intent.getStringExtra("version"));
		application.setSize(intent.getStringExtra("size"));
		application.setPackageName(intent.getStringExtra("package"));
		application.setDescription(intent.getStringExtra("description"));
		application.setId(intent.getIntExtra("appid", 0));
		application.setUploadTime((Date) intent.getSerializableExtra("uploadtime"));
		application.setIcon(intent.getStringExtra("icon"));

		categoryId = intent.getIntExtra("categoryid", 0);
		typePos = intent.getIntExtra("typePos", 0);

		position = intent.getIntExtra("position", 0);

		pictures = intent.getStringArrayListExtra("pics");

	}

	protected void bindViews() {
		nameText = (TextView) findViewById(ApplicationUtils.getResId("id", "gameName", packageName));
		typeText = (TextView) findViewById(ApplicationUtils.getResId("id", "tv_gametype", packageName));
		sizeText = (TextView) findViewById(ApplicationUtils.getResId("id", "tv_gamesize", packageName));
		versionText = (TextView) findViewById(ApplicationUtils.getResId("id", "tv_gameversion", packageName));
		timeText = (TextView) findViewById(ApplicationUtils.getResId("id", "tv_gametime", packageName));
		descText = (TextView) findViewById(ApplicationUtils.getResId("id", "tv_gamedesc", packageName));

		shareButton = (Button) findViewById(ApplicationUtils.getResId("id", "btn_share", packageName));
		downloadNowButton = (Button) findViewById(ApplicationUtils.getResId("id", "game_downloadnow", packageName));
		downloadLaterButton = (Button) findViewById(ApplicationUtils.getResId("id", "game_download_later", packageName));
		picGallery = (Gallery) findViewById(ApplicationUtils.getResId("id", "gameimgs_gallery", packageName));

		ballLayout = (LinearLayout) findViewById(ApplicationUtils.getResId("id", "image_ball", packageName));

		AQuery aq = new AQuery(this);
		AQUtility.debug(EasyPlayService.WEB_ADDRESS + application.getIcon());
		// The icon is fetched by AQuery from EasyPlayService.WEB_ADDRESS followed by the icon path
		// and shown in the game_img view.
		aq.id(ApplicationUtils.getResId("id", "game_img", packageName).intValue())
				.image(EasyPlayService.WEB_ADDRESS + application.getIcon());

		shareButton.setOnClickListener(this);
		downloadNowButton.setOnClickListener(this);
		downloadLaterButton.setOnClickListener(this);

		picGallery.setOnItemSelectedListener(new GameDetailSelectListener(this));
	}

	/**
	 * Type, version and size are written only when present, so an absent extra leaves the layout's
	 * own text. A size of 12.5 is shown as 大小：12.5M, and the upload time is formatted as
	 * yyyy-MM-dd.
	 */
	protected void fillViews() {
		nameText.setText(application.getAppName());
		if (application.getAppTypeName() != null)
			typeText.setText("类别：" + application.getAppTypeName());
		if (application.getVersion() != null)
			versionText.setText("版本：" + application.getVersion());
		if (application.getSize() != null)
			sizeText.setText("大小：" + application.getSize() + "M");

		descText.setText(application.getDescription());

		timeText.setText("上传时间：" + DateFormat.format("yyyy-MM-dd", application.getUploadTime()));

		adapter = new GameImageAdapter(this, pictures);
		picGallery.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Buttons are told apart by comparing against ids looked up by name, the same way
		// bindViews found them.
		if (id == ApplicationUtils.getResId("id", "game_downloadnow", packageName).intValue()) {
			DownloadEntity downInfo = new DownloadEntity();
			// The id must match the one GameListActivity.addDownload builds for the same row.
			// Category 39 gives 1100 + position, e.g. position 5 gives 1105; any other category
			// gives (categoryId - 39) * 2000 + typePos * 100 + position, e.g. category 41, typePos
			// 2, position 7 gives 4000 + 200 + 7 = 4207.
			if (categoryId == 39)// 名人名单系列游戏和其他游戏的下载问题
				downInfo.setGameId(1100 + position);
			else
				downInfo.setGameId((categoryId - 39) * 2000 + typePos * 100 + position);// 设置下载id
			downInfo.setUrl(application.getDownloadUrl());
			downInfo.setName(application.getAppName());
			// A new DownloadDao is made on each click; the row is inserted before the start
			// command is sent with the same id and URL.
			downloadDao = new DownloadDao(context);
			downloadDao.insert(downInfo);
			Utils.sendCommand(downInfo.getGameId(), downInfo.getUrl());
			Toast.makeText(context, "<<" + downInfo.getName() + ">>已添加到下载列表", Toast.LENGTH_LONG).show();
		} else if (id == ApplicationUtils.getResId("id", "game_download_later", packageName).intValue()) {

			this.finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// context and packageName are set first because setContentView and every later lookup
		// resolve ids through packageName.
		super.onCreate(savedInstanceState);
		context = this;
		packageName = this.getPackageName();
		setContentView(ApplicationUtils.getResId("layout", "gamedetail", packageName).intValue());
		loadIntentData();
		bindViews();
		fillViews();
	}
}
