/*
 * Registers a generated account for LoginActivity. doInBackground makes a name and password,
 * registers them with the game service and then logs in through LoginTask.login, returning the
 * name of the string resource to toast. money, set only by a successful login, decides in
 * onPostExecute whether the login is saved and PersonalInfoEditActivity opened.
 */
package com.privaria.project.gamecenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.privaria.easyplay.bean.v1_5.User;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.Random;

/**
 * 快速注册: 生成账号和密码, 在游戏服务注册并登录, 然后打开个人信息页.
 */
public class QuickRegisterTask extends AsyncTask {
	private LoginActivity activity;
	private String name;
	private String pass;
	private String money;

	public QuickRegisterTask(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(
				ApplicationUtils.getResId("string", "browser_reging", activity.getPackageName())));
	}

	/**
	 * 返回要提示的字符串名.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		Random random = new Random();
		// 100000 + nextInt(900000) lies in 100000..999999, so nextInt giving 23456 makes
		// "fox123456"; the password is six digits from the same range.
		name = "fox" + (100000 + random.nextInt(900000));
		pass = String.valueOf(100000 + random.nextInt(900000));
		User user = new User();
		user.setName(name);
		user.setPassword(pass);
		try {
			String reply = EasyPlayService.getEasyPlayService().registerUser(user);
			if ("userExist".equals(reply)) {
				// 生成的账号已被占用
				return "browser_getIdError";
			}
			if (!"success".equals(reply)) {
				return "browser_regFail";
			}
			money = LoginTask.login(name, pass);
			// Registered but unable to log in: money stays null, so the toast reports failure and
			// the page stays open.
			return money == null ? "browser_regFail" : "browser_regSuccess";
		} catch (Exception e) {
			return "browser_regFail";
		}
	}

	@Override
	protected void onPostExecute(Object message) {
		activity.progressDialog.dismiss();
		Toast.makeText(activity, ApplicationUtils.getResId("string", (String) message, activity.getPackageName()),
				Toast.LENGTH_SHORT).show();
		// Only a successful login sets money, so a failed attempt saves nothing.
		if (money != null) {
			LoginTask.saveLogin(activity.prefs, name, pass, money);
			activity.startActivity(new Intent(activity.context, PersonalInfoEditActivity.class));
			activity.finish();
		}
	}
}
