/*
 * Drives the login, registration and personal-info screens against the game service that TestHost
 * starts on loopback before each test and stops after it. Results are read from three places: the
 * "personalCenter" shared preferences where the screens keep login state, the latest toast, and
 * the next started activity, which next() checks and then builds from the same intent. Server
 * calls finish after the click returns, so their outcome is awaited with waitFor. Checks made
 * before any request, such as empty fields, mismatched passwords and a missing network, are
 * asserted at once.
 */
package com.privaria.project.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.privaria.project.TestHost.click;
import static com.privaria.project.TestHost.string;
import static com.privaria.project.TestHost.type;
import static com.privaria.project.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre through its screens, against the game-service stand-in on loopback (account demo/demo123). */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The keys used below are isOnLine, userid, pass and money. isOnLine set true with a user and
     * password counts as logged in for the screens.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("personalCenter", 0);

    @Before
    public void startGameService() throws Exception {
        TestHost.startStandIns();
    }

    @After
    public void stopGameService() throws Exception {
        TestHost.stopStandIns();
    }

    /**
     * Fails if the next started activity is of another class. Otherwise it builds the expected one
     * from that very intent, so its extras carry over.
     */
    private <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private LoginActivity loginForm(String name, String pass) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, "browser_usercenter_login_edtName", name);
        type(login, "browser_usercenter_login_edtPass", pass);
        return login;
    }

    @Test
    public void loginStoresAccountAndOpensPersonalInfo() throws Exception {
        LoginActivity login = loginForm("demo", "demo123");
        click(login, "browser_usercenter_login_btnLogin");
        // Success shows as the login screen finishing. The money value "100" comes from the demo
        // account on the service.
        waitFor(login::isFinishing);
        assertTrue(prefs.getBoolean("isOnLine", false));
        assertEquals("demo", prefs.getString("userid", null));
        assertEquals("demo123", prefs.getString("pass", null));
        assertEquals("100", prefs.getString("money", null));
        assertEquals(string("browser_loginSuc"), ShadowToast.getTextOfLatestToast());
        assertEquals(PersonalInfoEditActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNameOrPasswordShowsMessageAndCallsNothing() {
        // A password of one space counts as empty: the toast appears at once, no dialog opens and
        // the form stays.
        LoginActivity login = loginForm("demo", " ");
        click(login, "browser_usercenter_login_btnLogin");
        assertEquals(string("browser_nameOrPassNull"), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
    }

    @Test
    public void noNetworkShowsNetErrorForLoginAndQuickRegister() {
        // With no active network, both buttons stop at the error toast. The count of two shows
        // that each click produced its own toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = loginForm("demo", "demo123");
        click(login, "browser_usercenter_login_btnLogin");
        assertEquals(string("browser_netError"), ShadowToast.getTextOfLatestToast());
        click(login, "browser_usercenter_login_btnquickreg");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(string("browser_netError"), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordShowsFailureAndFormStays() throws Exception {
        LoginActivity login = loginForm("demo", "wrong");
        click(login, "browser_usercenter_login_btnLogin");
        // The failure toast comes only after the server replies, so the test waits for the first
        // toast.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(string("browser_loginFail"), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs.getBoolean("isOnLine", false));
    }

    @Test
    public void quickRegisterCreatesAccountAndOpensPersonalInfo() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, "browser_usercenter_login_btnquickreg");
        waitFor(login::isFinishing);
        assertEquals(string("browser_regSuccess"), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("isOnLine", false));
        String name = prefs.getString("userid", null);
        // The generated name and password saved in the preferences must log in directly through
        // the service.
        assertEquals("success", EasyPlayService.getEasyPlayService().userLogin(name, prefs.getString("pass", null)));
        next(login, PersonalInfoEditActivity.class);
    }

    @Test
    public void registerCreatesAccountLogsInAndOpensPersonalInfo() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, "browser_usercenter_login_btnnormalreg");
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, "browser_register_passid", "newplayer");
        type(register, "browser_register_password", "pw2024");
        type(register, "browser_register_passwordAgain", "pw2024");
        click(register, "browser_register_button");
        // Registration success shows as the register screen finishing, after which the new account
        // is stored as the logged-in user.
        waitFor(register::isFinishing);
        assertEquals(string("browser_regSuccess"), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("isOnLine", false));
        assertEquals("newplayer", prefs.getString("userid", null));
        assertEquals("success", EasyPlayService.getEasyPlayService().userLogin("newplayer", "pw2024"));
        next(register, PersonalInfoEditActivity.class);
    }

    @Test
    public void registerRefusesTakenIdAndMismatchedPasswords() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, "browser_register_passid", "demo");
        type(register, "browser_register_password", "abc123");
        type(register, "browser_register_passwordAgain", "abc124");
        // Mismatched passwords are refused locally: the toast shows right away and no dialog
        // opens.
        click(register, "browser_register_button");
        assertEquals(string("browser_passNotSame"), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Matching passwords reach the server, which rejects the taken id "demo"; the second toast
        // is that answer.
        type(register, "browser_register_passwordAgain", "abc123");
        click(register, "browser_register_button");
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(string("browser_userisExist"), ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertFalse(prefs.getBoolean("isOnLine", false));
    }

    @Test
    public void personalInfoShowsEditsSavesAndLogsOut() throws Exception {
        // Marks the user as logged in, so LoginActivity forwards to personal info instead of
        // showing its form.
        prefs.edit().putBoolean("isOnLine", true).putString("userid", "demo").putString("pass", "demo123").commit();
        // opening the user centre while logged in goes straight to personal info
        PersonalInfoEditActivity info = next(Robolectric.buildActivity(LoginActivity.class).setup().get(),
                PersonalInfoEditActivity.class);
        TextView nick = (TextView) info.findViewById(TestHost.id("id", "browser_tv_usercenter_personal_editnick"));
        // The nickname arrives from the service after the screen opens, so the test waits for
        // demo's stored nickname.
        waitFor(() -> "游戏达人".equals(nick.getText().toString()));
        assertEquals("demo@example.com", ((TextView) info.findViewById(TestHost.id("id", "browser_tv_usercenter_personal_editemail"))).getText().toString());

        click(info, "browser_rl_usercenter_personal_editnick");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((LinearLayout) dialog.findViewById(TestHost.id("id", "browser_persondialog_ll"))).getChildAt(0)).setText("新昵称");
        dialog.findViewById(TestHost.id("id", "browser_btn_ok")).performClick();
        assertEquals("新昵称", nick.getText().toString());
        // Finish sends the edits to the service, whose own record must then hold the new nickname.
        click(info, "browser_btn_editinfo_finish");
        waitFor(info::isFinishing);
        assertEquals(string("browser_changeSucc"), ShadowToast.getTextOfLatestToast());
        assertEquals("新昵称", EasyPlayService.getEasyPlayService().getUserInfo("demo").getNickName());

        // A fresh screen must load the saved nickname back, which shows the change was stored.
        PersonalInfoEditActivity again = Robolectric.buildActivity(PersonalInfoEditActivity.class).setup().get();
        waitFor(() -> "新昵称".equals(((TextView) again.findViewById(TestHost.id("id", "browser_tv_nickname"))).getText().toString()));
        // Logout clears isOnLine and reopens the login form with the user name already filled in.
        click(again, "browser_btn_logout");
        waitFor(again::isFinishing);
        assertFalse(prefs.getBoolean("isOnLine", false));
        LoginActivity login = next(again, LoginActivity.class);
        assertFalse(login.isFinishing());
        assertEquals("demo", ((EditText) login.findViewById(TestHost.id("id", "browser_usercenter_login_edtName"))).getText().toString());
    }
}
