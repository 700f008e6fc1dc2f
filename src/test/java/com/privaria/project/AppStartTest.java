package com.privaria.project;

import static com.privaria.project.TestHost.launch;
import static com.privaria.project.TestHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.project.ime.InputMethodHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start, as the README's start command runs it: the launcher opens the splash, which
 * hands over to the main screen; the screen is written to target/screens/main.png and its text
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void startStandIns() throws Exception {
        TestHost.startStandIns();
    }

    @After
    public void stopStandIns() throws Exception {
        TestHost.stopStandIns();
    }

    @Test
    public void launcherOpensMainScreen() throws Exception {
        MainActivity main = launch();
        View screen = main.getWindow().getDecorView();
        String text = TestHost.visibleText(screen);
        TestHost.writePng(screen, new File("target/screens/main.png"));
        System.out.println("--- main screen ---\n" + text);
        assertEquals(View.VISIBLE, view(main, "browser_UrlText").getVisibility());
        assertEquals(View.VISIBLE, view(main, "browser_BottomBarLayout").getVisibility());
        // the shortcut tiles, the first-run games and the history tiles
        assertTrue(text, text.contains("新闻门户") && text.contains("星际矿工") && text.contains("新闻通讯"));
    }

    @Test
    public void inputMethodShowsCandidateStrip() throws Exception {
        View strip = new InputMethodHost().show().strip();
        String text = TestHost.visibleText(strip);
        TestHost.writePng(strip, new File("target/screens/ime.png"));
        System.out.println("--- candidate strip ---\n" + text);
        assertTrue(strip.findViewById(TestHost.id("id", "bKeyboard")).isSelected());
    }
}
