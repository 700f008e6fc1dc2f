/*
 * Registers an account typed by the user. onClick checks the fields on the UI thread and starts
 * RegisterTask, which registers, logs in through LoginTask.login and returns the name of the
 * string resource to toast. When the login gave a balance, onPostExecute saves the account in the
 * personalCenter preferences and opens PersonalInfoEditActivity.
 */
package com.privaria.project.gamecenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.privaria.easyplay.bean.v1_5.User;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * 注册: 账号, 密码, 再次输入密码; 注册成功后登录并打开个人信息页.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	private EditText edtId;
	private EditText edtPass;
	private EditText edtPassAgain;
	private Button btnRegister;
	private Button btnBack;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ApplicationUtils.getResId("layout", "browser_usercenter_register", this.getPackageName()));
		edtId = (EditText) findViewById(ApplicationUtils.getResId("id", "browser_register_passid", this.getPackageName()));
		edtPass = (EditText) findViewById(ApplicationUtils.getResId("id", "browser_register_password", this.getPackageName()));
		edtPassAgain = (EditText) findViewById(ApplicationUtils.getResId("id", "browser_register_passwordAgain", this.getPackageName()));
		btnRegister = (Button) findViewById(ApplicationUtils.getResId("id", "browser_register_button", this.getPackageName()));
		btnBack = (Button) findViewById(ApplicationUtils.getResId("id", "browser_usercenter_personal_editback", this.getPackageName()));
		btnRegister.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
			return;
		}
		String name = edtId.getText().toString();
		String pass = edtPass.getText().toString();
		// The blank test trims, but the untrimmed text is sent, so " bob " is registered with its
		// spaces.
		if ("".equals(name.trim()) || "".equals(pass.trim())) {
			toast("browser_nameOrPassNull");
		} else if (!pass.equals(edtPassAgain.getText().toString())) {
			toast("browser_passNotSame");
		} else {
			new RegisterTask(name, pass).execute();
		}
	}

	private void toast(String name) {
		Toast.makeText(this, ApplicationUtils.getResId("string", name, this.getPackageName()), Toast.LENGTH_SHORT).show();
	}

	private class RegisterTask extends AsyncTask {
		/**
		 * Taken at click time, so later edits to the fields do not change this request.
		 */
		private String name;
		private String pass;
		/**
		 * Set only when the login after registration succeeds; it decides whether onPostExecute
		 * saves and moves on.
		 */
		private String money;

		RegisterTask(String name, String pass) {
			this.name = name;
			this.pass = pass;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(RegisterActivity.this, null, getString(
					ApplicationUtils.getResId("string", "browser_reging", getPackageName())));
		}

		/**
		 * 返回要提示的字符串名.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			User user = new User();
			user.setName(name);
			user.setPassword(pass);
			try {
				String reply = EasyPlayService.getEasyPlayService().registerUser(user);
				if ("userExist".equals(reply)) {
					// A taken name gets its own message, unlike every other failure.
					return "browser_userisExist";
				}
				if (!"success".equals(reply)) {
					return "browser_regFail";
				}
				// Logging in right after registering gives the balance to save, using the same
				// call as the login page.
				money = LoginTask.login(name, pass);
				return money == null ? "browser_regFail" : "browser_regSuccess";
			} catch (Exception e) {
				return "browser_regFail";
			}
		}

		@Override
		protected void onPostExecute(Object message) {
			progressDialog.dismiss();
			toast((String) message);
			if (money != null) {
				// Saved with the same keys LoginTask writes, so the account counts as logged in.
				LoginTask.saveLogin(getSharedPreferences("personalCenter", MODE_PRIVATE), name, pass, money);
				startActivity(new Intent(RegisterActivity.this, PersonalInfoEditActivity.class));
				finish();
			}
		}
	}
}
