/*
 * Shows the lines of the raw resource hotwords in a plain list. onCreate sets up an empty adapter
 * and fills it through refresh, which the refresh button calls again. readWords reads the resource
 * as UTF-8, trimming each line and skipping blank ones.
 */
package com.privaria.project.hotwords;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.privaria.project.browser.utils.ApplicationUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 热词列表: 显示 raw/hotwords 里的词 (一行一个), 刷新按钮重新读取.
 */
public class WordListViewActivity extends Activity {

	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pkg = getPackageName();
		setContentView(ApplicationUtils.getResId("layout", "hot_main", pkg));
		ListView list = (ListView) findViewById(ApplicationUtils.getResId("id", "hotwordList", pkg));
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(mAdapter);
		Button refresh = (Button) findViewById(ApplicationUtils.getResId("id", "btn_title_refresh", pkg));
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		refresh();
	}

	private void refresh() {
		// Cleared first so a refresh replaces the list instead of appending a second copy.
		mAdapter.clear();
		mAdapter.addAll(readWords());
	}

	private List<String> readWords() {
		List<String> words = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(
					ApplicationUtils.getResId("raw", "hotwords", getPackageName())), "UTF-8"));
			try {
				String line;
				// For "  foo \n\nbar" the list becomes "foo" then "bar".
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() > 0) {
						words.add(line);
					}
				}
			} finally {
				// Closed in finally, so a read error still releases the stream before the words
				// read so far are returned.
				reader.close();
			}
		} catch (IOException e) {
			// 读不了就显示读到的部分
		}
		return words;
	}
}
