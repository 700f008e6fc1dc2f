/*
 * Shows and edits the logged-in account. onCreate shows the saved userid at once and starts
 * LoadTask, which fetches the User from the service. That User is the state everything else
 * shares: the edit dialogs change it locally, showUser redraws it, SaveTask sends it, and onClick
 * ignores every button but logout until it is loaded. LogoutTask clears the online flag even when
 * the server call fails, then goes back to LoginActivity.
 */
package com.privaria.project.gamecenter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.easyplay.bean.v1_5.User;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * 个人信息: 显示已登录账号的资料, 修改昵称, 邮箱, 手机后保存, 注销.
 */
public class PersonalInfoEditActivity extends Activity implements View.OnClickListener {
	private TextView tvUserId;
	private TextView tvNickName;
	private TextView tvNick;
	private TextView tvEmail;
	private TextView tvPhone;
	private RelativeLayout rlNick;
	private RelativeLayout rlEmail;
	private RelativeLayout rlPhone;
	private Button btnLogout;
	private Button btnFinish;
	private SharedPreferences prefs;
	private ProgressDialog progressDialog;
	/**
	 * Null until LoadTask succeeds, and stays null after a failed load.
	 */
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(resId("layout", "browser_personalinfo_edit"));
		// The same preference file RegisterActivity saves the login into.
		prefs = getSharedPreferences("personalCenter", MODE_PRIVATE);
		tvUserId = (TextView) findViewById(resId("id", "browser_tv_userid"));
		tvNickName = (TextView) findViewById(resId("id", "browser_tv_nickname"));
		tvNick = (TextView) findViewById(resId("id", "browser_tv_usercenter_personal_editnick"));
		tvEmail = (TextView) findViewById(resId("id", "browser_tv_usercenter_personal_editemail"));
		tvPhone = (TextView) findViewById(resId("id", "browser_tv_usercenter_personal_editphone"));
		rlNick = (RelativeLayout) findViewById(resId("id", "browser_rl_usercenter_personal_editnick"));
		rlEmail = (RelativeLayout) findViewById(resId("id", "browser_rl_usercenter_personal_editemail"));
		rlPhone = (RelativeLayout) findViewById(resId("id", "browser_rl_usercenter_personal_editphone"));
		btnLogout = (Button) findViewById(resId("id", "browser_btn_logout"));
		btnFinish = (Button) findViewById(resId("id", "browser_btn_editinfo_finish"));
		rlNick.setOnClickListener(this);
		rlEmail.setOnClickListener(this);
		rlPhone.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		// Shown before the load finishes, so the id is visible even if the load fails.
		tvUserId.setText(prefs.getString("userid", null));
		new LoadTask().execute();
	}

	private Integer resId(String type, String name) {
		return ApplicationUtils.getResId(type, name, this.getPackageName());
	}

	private void toast(String name) {
		Toast.makeText(this, resId("string", name), Toast.LENGTH_SHORT).show();
	}

	private void showUser() {
		tvUserId.setText(user.getName());
		tvNickName.setText(user.getNickName());
		tvNick.setText(user.getNickName());
		tvEmail.setText(user.getEmail());
		tvPhone.setText(user.getPhone());
	}

	@Override
	public void onClick(View v) {
		// Checked before the user test so logout works without loaded data.
		if (v == btnLogout) {
			new LogoutTask().execute();
		} else if (user == null) {
			// 资料还没取到
			return;
		} else if (v == rlNick) {
			showEditDialog("browser_changeNick", user.getNickName(), v);
		} else if (v == rlEmail) {
			showEditDialog("browser_changeEmail", user.getEmail(), v);
		} else if (v == rlPhone) {
			showEditDialog("browser_changemobile", user.getPhone(), v);
		} else if (v == btnFinish) {
			new SaveTask().execute();
		}
	}

	/**
	 * 修改一项资料的对话框; 确定后先改在本页, 点"完成"才保存到服务器.
	 */
	private void showEditDialog(String title, String value, final View row) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(resId("layout", "browser_persondialog"));
		((TextView) dialog.findViewById(resId("id", "browser_dialog_title"))).setText(resId("string", title));
		// The field is made in code and added to the dialog's layout, pre-filled with the current
		// value.
		final EditText edit = new EditText(this);
		edit.setText(value);
		((LinearLayout) dialog.findViewById(resId("id", "browser_persondialog_ll"))).addView(edit);
		dialog.findViewById(resId("id", "browser_btn_ok")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edit.getText().toString().trim();
				// row says which field is edited; anything that is neither the nick row nor the
				// email row is the phone.
				if (row == rlNick) {
					if (text.length() == 0) {
						toast("browser_NickNull");
						return;
					}
					user.setNickName(text);
				} else if (row == rlEmail) {
					if (text.length() == 0) {
						toast("browser_emailNull");
						return;
					}
					if (!Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
						toast("browser_emailbad");
						return;
					}
					user.setEmail(text);
				} else {
					if (text.length() == 0) {
						toast("browser_mobileNull");
						return;
					}
					// Eleven digits starting with 1: "12345678901" passes, the ten-digit
					// "1234567890" fails.
					if (!text.matches("1\\d{10}")) {
						toast("browser_mobileBad");
						return;
					}
					user.setPhone(text);
				}
				// Reached only after validation; on an invalid value the dialog stays open with
				// the text as typed.
				showUser();
				dialog.dismiss();
			}
		});
		dialog.findViewById(resId("id", "browser_btn_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private class LoadTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(PersonalInfoEditActivity.this, null,
					getString(resId("string", "browser_user_loading")));
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				return EasyPlayService.getEasyPlayService().getUserInfo(prefs.getString("userid", null));
			} catch (Exception e) {
				// Any failure becomes null, shown as the load-error toast, leaving user null.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			progressDialog.dismiss();
			if (result == null) {
				toast("browser_userinfoWerror");
				return;
			}
			user = (User) result;
			showUser();
		}
	}

	private class SaveTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Only a return value of 1 counts as saved; the boolean is boxed, so onPostExecute
				// never casts a null.
				return EasyPlayService.getEasyPlayService().updateUserInfo(user) == 1;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Object saved) {
			// On failure the page stays open with the local edits, so the user can press finish
			// again.
			if ((Boolean) saved) {
				toast("browser_changeSucc");
				finish();
			} else {
				toast("browser_changeFail");
			}
		}
	}

	private class LogoutTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			try {
				EasyPlayService.getEasyPlayService().userLogout(prefs.getString("userid", null));
			} catch (Exception e) {
				// 服务器不通也在本机注销
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Only isOnLine is cleared; userid and the rest stay saved, and isLoggedIn already
			// returns false.
			prefs.edit().putBoolean("isOnLine", false).commit();
			startActivity(new Intent(PersonalInfoEditActivity.this, LoginActivity.class));
			finish();
		}
	}
}
