/*
 * Drives the input method's candidate strip under Robolectric through InputMethodHost. The host
 * creates the IME, starts input on an EditText and shows the keyboard before each test finds or
 * taps strip buttons by resource name. The tests check the strip's pixel sizes, the keyboard,
 * handwriting and voice buttons acting as a radio group, and the paging of the button row. For
 * each launcher button they check that the keyboard hides and the right screen starts. opened()
 * takes the next started intent from the shadow's queue and start() builds that screen from it, so
 * a test that taps twice must check the starts in tap order.
 */
package com.privaria.project.ime;

import static com.privaria.project.TestHost.app;
import static com.privaria.project.TestHost.id;
import static com.privaria.project.TestHost.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.privaria.project.TestHost;
import com.privaria.project.browser.games.GameListActivity;
import com.privaria.project.capture.activity.CaptureActivity;
import com.privaria.project.capture.activity.MainActivity;
import com.privaria.project.gamecenter.LoginActivity;
import com.privaria.project.gamecenter.PersonalInfoEditActivity;
import com.privaria.project.hotwords.WordListViewActivity;
import com.privaria.project.ime.skin.SkinActivity;
import com.privaria.project.ime.ui.activity.SettingsActivity;
import com.privaria.project.ime.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The input method's candidate strip, shown by the IME on a text field as the system does, and its buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CandidateStripTest {

    /** The screen the strip asked for; checks it was started as the IME must (NEW_TASK). */
    private static Intent opened(Class<? extends Activity> screen) {
        // The shadow hands each started intent out once, so repeated calls see later starts; if
        // the tap started nothing the intent is null and the next line fails.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The IME is a service, not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK for
        // every screen it starts.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    /**
     * setup() takes the screen through create, start, resume and visible, so its views are laid
     * out and its listeners set before a test clicks them.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The pressed mode button must be selected and not clickable, so a second tap on it does
     * nothing; every name in off must be unselected and clickable again. Each message names the
     * button that failed.
     */
    private static void selected(InputMethodHost ime, String on, String... off) {
        assertTrue(on, ime.button(on).isSelected());
        assertFalse(on, ime.button(on).isClickable());
        for (String name : off) {
            assertFalse(name, ime.button(name).isSelected());
            assertTrue(name, ime.button(name).isClickable());
        }
    }

    @Test
    public void stripIsScreenWideSizedFromScreenWithKeyboardPressed() {
        // The qualifiers give xhdpi (2x) at 360x640 dp, so the screen is 720x1280 pixels.
        InputMethodHost ime = new InputMethodHost().show();
        View strip = ime.strip();
        assertTrue(strip.isShown());
        // 720x1280: sw = 720/320, sh = 1280/480
        assertEquals(720, strip.getWidth());
        // The strip height is whatever Environment computes for candidates, not a fixed number.
        assertEquals(Environment.getInstance().getHeightForCandidates(), strip.getHeight());
        // Each pair holds the width and height in pixels for the button at the same index in
        // buttons; for example, bKeyboard must be 168x106.
        int[][] sizes = {{168, 106}, {108, 101}, {126, 101}, {135, 106}};
        String[] buttons = {"bKeyboard", "ibMore", "ibHide", "busercenter"};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(buttons[i], sizes[i][0], ime.button(buttons[i]).getWidth());
            assertEquals(buttons[i], sizes[i][1], ime.button(buttons[i]).getHeight());
        }
        // Keyboard mode is pressed by default after show().
        selected(ime, "bKeyboard", "bHwr", "bAsr");
    }

    @Test
    public void keyboardHandwritingVoiceSwitchModeAsRadioGroup() {
        // Registering a package named Utils.ASR_PACKAGE makes the voice engine look installed, so
        // tapping bAsr switches mode instead of offering the install dialog.
        PackageInfo engine = new PackageInfo();
        engine.packageName = Utils.ASR_PACKAGE;
        shadowOf(app().getPackageManager()).installPackage(engine);
        InputMethodHost ime = new InputMethodHost().show();
        ime.tap("bHwr");
        selected(ime, "bHwr", "bKeyboard", "bAsr");
        ime.tap("bAsr");
        selected(ime, "bAsr", "bKeyboard", "bHwr");
        // the IME keeps the mode: the strip rebuilt on rotation presses voice, screen-wide again
        RuntimeEnvironment.setQualifiers("+land");
        // The service is told of the new configuration directly, and idling runs whatever the
        // change queued on the main looper before the strip is read again.
        ime.ime.onConfigurationChanged(app().getResources().getConfiguration());
        TestHost.idle();
        assertEquals(1280, ime.strip().getWidth());
        selected(ime, "bAsr", "bKeyboard", "bHwr");
        ime.tap("bKeyboard");
        selected(ime, "bKeyboard", "bHwr", "bAsr");
    }

    @Test
    public void voiceWithoutEngineOffersInstallAndKeepsMode() {
        // No voice engine package is registered in this test.
        InputMethodHost ime = new InputMethodHost().show();
        ime.tap("bAsr");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(string("ime_asr_install_message"), shadowOf(dialog).getMessage().toString());
        // The dialog leaves the mode unchanged: keyboard stays pressed and voice stays unselected.
        selected(ime, "bKeyboard", "bHwr", "bAsr");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        // The positive button opens the market page for the engine's package id.
        assertEquals("market://details?id=" + Utils.ASR_PACKAGE,
                shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void morePagesRightThenBackAndHideCloses() {
        InputMethodHost ime = new InputMethodHost().show();
        HorizontalScrollView row = (HorizontalScrollView) ime.button("horizontalScrollView1");
        // Taps ibMore until a tap no longer moves the row right; on exit, last holds the offset
        // before that final tap.
        int last = 0;
        do {
            last = row.getScrollX();
            ime.tap("ibMore");
        } while (row.getScrollX() > last);
        // The row must have paged right at least once, and at the right end the next tap moves it
        // back left instead of stopping.
        assertTrue(last > 0);
        assertTrue(row.getScrollX() < last);
        // From there, every tap must keep paging left until the row is back at offset 0.
        while (row.getScrollX() > 0) {
            last = row.getScrollX();
            ime.tap("ibMore");
            assertTrue(row.getScrollX() < last);
        }
        // At offset 0 the cycle starts over and the next tap pages right again.
        ime.tap("ibMore");
        assertTrue(row.getScrollX() > 0);

        ime.tap("ibHide");
        // The host's hideMySoftInput posts hideSoftInput to the main looper, and tap() idles, so
        // the input view is already hidden here.
        assertFalse(ime.ime.isInputViewShown());
    }

    @Test
    public void settingsOpenAndStoreTheImeSettings() {
        InputMethodHost ime = new InputMethodHost().show();
        ime.tap("bSettings");
        // Every launcher button hides the keyboard before its screen opens.
        assertFalse(ime.ime.isInputViewShown());
        PreferenceActivity settings = start(SettingsActivity.class, opened(SettingsActivity.class));
        ListView list = settings.getListView();
        // Collects the text of the list rows; each title's string resource must appear in it.
        String text = TestHost.visibleText(list);
        for (String title : new String[] {"setting_sound_key_title", "setting_vibrate_title",
                "setting_prediction_title", "setting_switch_title", "setting_hotwords_title",
                "setting_autoupdate_title", "setting_isacceptpush_title", "setting_others"}) {
            assertTrue(title, text.contains(string(title)));
        }
        // The first row is the sound-key preference. The read defaults to true, so false proves
        // the click wrote false under the setting_sound_key key.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app())
                .getBoolean(string("setting_sound_key"), true));
    }

    @Test
    public void hotWordsOpenTheBundledListAndRefresh() {
        InputMethodHost ime = new InputMethodHost().show();
        ime.tap("hotwords");
        assertFalse(ime.ime.isInputViewShown());
        WordListViewActivity words = start(WordListViewActivity.class, opened(WordListViewActivity.class));
        ListView list = (ListView) TestHost.view(words, "hotwordList");
        // The bundled list has 20 words with a fixed first entry; a refresh must leave the count
        // at 20.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("天气预报", list.getAdapter().getItem(0));
        TestHost.click(words, "btn_title_refresh");
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void recommendPicksSkinThatTheNextStripUses() {
        InputMethodHost ime = new InputMethodHost().show();
        ime.tap("bday_recommend");
        assertFalse(ime.ime.isInputViewShown());
        SkinActivity skins = start(SkinActivity.class, opened(SkinActivity.class));
        AdapterView<?> grid = (AdapterView<?>) TestHost.view(skins, "mySkinGrid");
        // Clicking grid position 2 must store 2 as the skin value.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(2, SkinActivity.getSkinValue(app()));

        // Starting input again rebuilds the strip, which now uses the picked skin: the pressed
        // keyboard button's current state drawable is func_button_s_nopad.
        ime.show();
        View keyboard = ime.button("bKeyboard");
        assertTrue(keyboard.isSelected());
        assertEquals(id("drawable", "func_button_s_nopad"),
                shadowOf(keyboard.getBackground().getCurrent()).getCreatedFromResId());
    }

    @Test
    public void famousGamesOpenTheFamousList() {
        InputMethodHost ime = new InputMethodHost().show();
        ime.tap("bfamousGame");
        assertFalse(ime.ime.isInputViewShown());
        Intent intent = opened(GameListActivity.class);
        // The strip marks the list as famous and passes typePos 1; a missing extra would read as
        // false and 0.
        assertTrue(intent.getBooleanExtra("isFamous", false));
        assertEquals(1, intent.getIntExtra("typePos", 0));
        GameListActivity games = start(GameListActivity.class, intent);
        assertTrue(TestHost.visibleText(games.getWindow().getDecorView()).contains("知名游戏"));
        assertTrue(((ListView) TestHost.view(games, "gamelist_lv")).getAdapter().getCount() > 0);
    }

    @Test
    public void userCentreOpensLoginOrPersonalInfo() {
        InputMethodHost ime = new InputMethodHost().show();
        ime.tap("busercenter");
        // Without a stored login, LoginActivity stays open and shows its name field.
        LoginActivity login = start(LoginActivity.class, opened(LoginActivity.class));
        assertFalse(login.isFinishing());
        assertTrue(TestHost.view(login, "browser_usercenter_login_edtName").isShown());

        // commit() writes synchronously, so the next tap already sees the user as online.
        app().getSharedPreferences("personalCenter", 0).edit()
                .putBoolean("isOnLine", true).putString("userid", "demo").commit();
        ime.tap("busercenter");
        login = start(LoginActivity.class, opened(LoginActivity.class));
        // Once online, LoginActivity finishes at once and starts PersonalInfoEditActivity instead.
        assertTrue(login.isFinishing());
        assertEquals(PersonalInfoEditActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanKeepsConnectionOpensScannerAndResultIsTypedIntoField() {
        // Clearing the static first keeps the null check at the end about this test only.
        MainActivity.result = null; // a result screen of another test
        InputMethodHost ime = new InputMethodHost().show();
        // Both scan buttons must hide the keyboard, keep the host's connection in IME.iconn and
        // start CaptureActivity; show() restores the keyboard before the next button.
        for (String scan : new String[] {"bCapture", "bActivity"}) {
            ime.tap(scan);
            assertFalse(scan, ime.ime.isInputViewShown());
            // Checks identity, not equality: the IME keeps the exact connection handed to
            // startInput, so text can reach the field after the keyboard is gone.
            assertSame(scan, ime.connection, IME.iconn);
            opened(CaptureActivity.class);
            ime.show();
        }
        // the scanner hands its text to the result screen; "input" there
        Intent decoded = new Intent().putExtra("qr_url", "http://service.example/qr?id=7");
        // MainActivity stands in for the scanner's result screen and gets the decoded text as the
        // qr_url extra.
        Activity result = start(MainActivity.class, decoded);
        TestHost.click(result, "btn_input");
        assertTrue(result.isFinishing());

        // The decoded text is in the field only after the keyboard is shown again, and
        // MainActivity.result is null by then.
        ime.show();
        assertEquals("http://service.example/qr?id=7", ime.field.getText().toString());
        assertEquals(null, MainActivity.result);
    }
}
