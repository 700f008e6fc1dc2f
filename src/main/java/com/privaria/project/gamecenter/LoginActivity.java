/*
 * Login screen of the user center. It binds its widgets by resource name at runtime, fills in the
 * saved user id and password on each resume, and closes at once when the stored state already
 * counts as signed in. Quick register and login each check the network first and then run a
 * background task given this activity; the normal-register button opens RegisterActivity. onCreate
 * must run before onResume and the click handlers, because it sets context and prefs, which they
 * use.
 */
package com.privaria.project.gamecenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.gamecenter.account.AccountChecker;
import com.privaria.project.gamecenter.util.HttpConnector;

public class LoginActivity extends Activity implements View.OnClickListener{
	private LinearLayout loginBg;
	private Button btnQuickReg;
	private Button btnLogin;
	private Button btnNormalReg;
	EditText edtName;
	EditText edtPass;
	private boolean isFirstLogin;
	SharedPreferences prefs;
	Context context;
	ProgressDialog progressDialog = null;

	/**
	 * Without a network the task is never created, and a short toast with the browser_netError
	 * string is shown instead.
	 */
	private void quickRegister() {
		if (HttpConnector.isNetworkAvailable(context, true)) {
			QuickRegisterTask task = new QuickRegisterTask(this);
			task.execute(this);
		} else {
			Toast.makeText(
					LoginActivity.this,
					ApplicationUtils.getResId("string", "browser_netError",this.getPackageName()),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Uses the same network check as quickRegister and runs only once both fields hold non-blank
	 * text.
	 */
	private void login() {
		if (HttpConnector.isNetworkAvailable(context, true)) {
			LoginTask task = new LoginTask(this);
			task.execute(this);
		} else {
			Toast.makeText(
					LoginActivity.this,
					ApplicationUtils.getResId("string", "browser_netError",this.getPackageName()),
					Toast.LENGTH_SHORT).show();
		}

	}
	
	@Override
	public void onClick(View v) {
		// On every click the ids are looked up by name through ApplicationUtils.getResId rather
		// than read from R constants, so the layout's id names must match these strings.
		if (v.getId() == ApplicationUtils.getResId("id", "browser_usercenter_login_btnquickreg",this.getPackageName())) {
			quickRegister();
		} else if (v.getId() == ApplicationUtils.getResId("id", "browser_usercenter_login_btnLogin",this.getPackageName())) {
			// Text is trimmed before the empty check, so a name or password of only spaces shows
			// the long toast and starts no login.
			if(edtName.getText().toString()==null||"".equals(edtName.getText().toString().trim())
					||edtPass.getText().toString()==null||"".equals(edtPass.getText().toString().trim())) {
				Toast.makeText(context, ApplicationUtils.getResId("string", "browser_nameOrPassNull",this.getPackageName())
						, Toast.LENGTH_LONG).show();
			} else {
				login();
			}
		} else if (v.getId() == ApplicationUtils.getResId("id", "browser_usercenter_login_btnnormalreg",this.getPackageName())) {
			Intent i = new Intent(context, RegisterActivity.class);
			startActivity(i);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = LoginActivity.this;
		setContentView(ApplicationUtils.getResId("layout", "browser_usercenter_login_main",this.getPackageName()));
		prefs = getSharedPreferences("personalCenter",MODE_PRIVATE);
		// finish() does not return, so after PersonalInfoEditActivity is launched the rest of
		// onCreate still runs and binds the widgets.
		if(prefs.getBoolean("isOnLine",false)) {
			finish();
			Intent i = new Intent(context, PersonalInfoEditActivity.class);
			startActivity(i);
		}
		isFirstLogin = prefs.getBoolean("firstLogin", true);
		
		btnQuickReg = (Button) findViewById(ApplicationUtils.getResId("id", "browser_usercenter_login_btnquickreg",this.getPackageName()));
		btnLogin = (Button) findViewById(ApplicationUtils.getResId("id", "browser_usercenter_login_btnLogin",this.getPackageName()));
		btnNormalReg = (Button) findViewById(ApplicationUtils.getResId("id", "browser_usercenter_login_btnnormalreg",this.getPackageName()));
		edtName = (EditText) findViewById(ApplicationUtils.getResId("id", "browser_usercenter_login_edtName",this.getPackageName()));
		edtPass = (EditText) findViewById(ApplicationUtils.getResId("id", "browser_usercenter_login_edtPass",this.getPackageName()));
		loginBg = (LinearLayout) findViewById(ApplicationUtils.getResId("id", "browser_login_bg",this.getPackageName()));
		btnQuickReg.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnNormalReg.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the screen closes as soon as AccountChecker
		// reports a login; the fields below are still filled, because finish() does not return.
		if(AccountChecker.isLoggedIn(context,prefs)) {
			finish();
		}
		
		String strName = prefs.getString("userid", null);
		String strPass = prefs.getString("pass",null);
		String userMoney = prefs.getString("money", "0");
		// Missing preferences give null, which leaves the field empty; each cursor is then placed
		// after the restored text.
		edtName.setText(strName);
		edtName.setSelection(edtName.length());
		edtPass.setText(strPass);
		edtPass.setSelection(edtPass.length());
	}
	
	
}
