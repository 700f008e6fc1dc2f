/*
 * Shows a scanned QR result taken from the launching intent's "qr_url" extra and lets the user
 * either accept it or go back to scanning. Accepting stores the text in the static result field
 * and closes the screen. The back button and the system Back key both open CaptureActivity again
 * and close this screen.
 */
package com.privaria.project.capture.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.project.foxime_wx.R;

public class MainActivity extends Activity {
	/**
	 * Carries the accepted text past this activity's lifetime. It is null until an accept, and it
	 * stays set until other code clears it.
	 */
	public static String result = null;
	private TextView tv_recogResult;
	private Button btn_input;
	private Button btn_capture_back;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.capture_result);
		mContext = this;
		tv_recogResult = (TextView) findViewById(R.id.tv_recogResult);
		btn_input = (Button) findViewById(R.id.btn_input);
		btn_capture_back = (Button) findViewById(R.id.btn_capture_back);
		
		// 显示识别结果
		tv_recogResult.setText(this.getIntent().getStringExtra("qr_url"));
		btn_input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // 回调搜索首页填入识别到的结果
				result = MainActivity.this.getIntent().getStringExtra("qr_url");
				MainActivity.this.finish();
				
			}
		});
		
		// 跳转回摄像头
		btn_capture_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // 跳转回摄像头
				Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
				startActivity(intent);
				MainActivity.this.finish();
			}
		});
        
        
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default Back handling has already begun finishing this screen, so the
		// user returns to the camera rather than the previous screen.
		Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
		startActivity(intent);
		MainActivity.this.finish();
	}
	
	
	
	

}
