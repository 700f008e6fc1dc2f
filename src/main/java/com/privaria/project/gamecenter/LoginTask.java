/*
 * Logs in with the name and password typed in LoginActivity. onPreExecute reads both fields on the
 * UI thread and shows the progress dialog kept on the activity; doInBackground calls login;
 * onPostExecute dismisses the dialog and either shows the failure toast or saves the account with
 * saveLogin and opens PersonalInfoEditActivity. login and saveLogin are static so the two register
 * flows reuse them.
 */
package com.privaria.project.gamecenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.privaria.easyplay.bean.v1_5.User;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * 登录: 经游戏服务登录, 成功后记下账号并打开个人信息页.
 */
public class LoginTask extends AsyncTask {
	private LoginActivity activity;
	private String name;
	private String pass;

	public LoginTask(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * 登录游戏服务; 成功时返回账号余额, 用户名或密码不对时返回 null.
	 */
	static String login(String name, String pass) throws Exception {
		EasyPlayService service = EasyPlayService.getEasyPlayService();
		// Any reply other than exactly "success", null included, returns null; exceptions go to
		// the caller.
		if (!"success".equals(service.userLogin(name, pass))) {
			return null;
		}
		User user = service.getUserInfo(name);
		// A missing balance becomes "0", so a successful login never returns null.
		return user.getMoney() == null ? "0" : String.valueOf(user.getMoney());
	}

	/**
	 * 记下已登录的账号, 用户中心和登录页从这里读回.
	 */
	static void saveLogin(SharedPreferences prefs, String name, String pass, String money) {
		// isOnLine together with userid is exactly what AccountChecker.isLoggedIn tests.
		prefs.edit()
				.putBoolean("isOnLine", true)
				.putBoolean("firstLogin", false)
				.putString("userid", name)
				.putString("pass", pass)
				.putString("money", money)
				.commit();
	}

	@Override
	protected void onPreExecute() {
		// The views are read here on the UI thread, since doInBackground runs off it.
		name = activity.edtName.getText().toString();
		pass = activity.edtPass.getText().toString();
		activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(
				ApplicationUtils.getResId("string", "browser_logining", activity.getPackageName())));
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			return login(name, pass);
		} catch (Exception e) {
			// A network or service error gives the same null as a wrong password, so the user sees
			// the same failure toast.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object money) {
		activity.progressDialog.dismiss();
		if (money == null) {
			Toast.makeText(activity, ApplicationUtils.getResId("string", "browser_loginFail", activity.getPackageName()),
					Toast.LENGTH_SHORT).show();
			return;
		}
		saveLogin(activity.prefs, name, pass, (String) money);
		Toast.makeText(activity, ApplicationUtils.getResId("string", "browser_loginSuc", activity.getPackageName()),
				Toast.LENGTH_SHORT).show();
		activity.startActivity(new Intent(activity.context, PersonalInfoEditActivity.class));
		activity.finish();
	}
}
