/*
 * Shows a grid of skins read from the "skinlist.xml" asset through SkinListParser, with
 * SkinAdapter supplying the cells and SkinItemClickListener handling taps. The layout and grid
 * view are found by resource name within this package.
 */
package com.privaria.project.browser.ui.activities;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.GridView;

import com.privaria.project.browser.adapter.SkinAdapter;
import com.privaria.project.browser.parser.SkinListParser;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ChangeSkinActivity extends Activity {
	
	private GridView gridView;
	private SkinAdapter skinAdapter;
	/**
	 * Assigned only when the asset opens and parses without an IOException; otherwise it keeps its
	 * previous value when handed to the adapter.
	 */
	ArrayList skins;
	private String packageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.packageName = this.getPackageName();
		
		// This must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ApplicationUtils.getResId("layout", "browser_change_skin", this.packageName));
		
		// The grid can only be found after setContentView has inflated the layout.
		gridView = (GridView) findViewById(ApplicationUtils.getResId("id", "browser_colorGrid",this.packageName));
		
		try {
			AssetManager am = this.getAssets();
			InputStream inputStream = am.open("skinlist.xml");
			skins = SkinListParser.parse(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		skinAdapter = new SkinAdapter(this, skins);
		// A transparent selector draws no highlight on the selected cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(skinAdapter);
		// The click listener gets this activity so it can act on the chosen skin.
		gridView.setOnItemClickListener(new SkinItemClickListener(this));
	}
	
}
