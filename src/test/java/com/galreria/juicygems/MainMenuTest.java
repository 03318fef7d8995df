/*
 * Runs the main menu into its info screen and into the next game. The info screen's link label is
 * scrolled into view and tapped with a browser registered for it. The timer toggle is flipped
 * before a multiplayer game starts, to check whether GameScreen's countdown runs and is shown.
 */
package com.galreria.juicygems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.galreria.juicygems.screen.GameScreen;
import com.galreria.juicygems.screen.InfoScreen;
import com.galreria.juicygems.screen.MainMenuScreen;

import org.junit.Test;

/** Main menu: info screen and back, its link, and the timer toggle's effect on the next game. */
public class MainMenuTest extends GameTestBase {

    @Test
    public void infoScreenOpensLinkAndGoesBack() {
        storeAccount();
        AndroidLauncher activity = launch();
        tap(picture((MainMenuScreen) screen(), "info.png"));
        InfoScreen info = waitForScreen(InfoScreen.class);

        Label link = label(info, "   Games powered by Brightfield.");
        Actor pane = link;
        // Climbs the parents to the enclosing ScrollPane. layout() gives the pane its scroll
        // limits, and updateVisualScroll() applies the bottom position at once instead of
        // animating to it, so the tap lands on the label.
        while (!(pane instanceof ScrollPane)) {
            pane = pane.getParent();
        }
        ((ScrollPane) pane).layout();
        ((ScrollPane) pane).setScrollPercentY(1);
        ((ScrollPane) pane).updateVisualScroll();
        frames(1);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The resolver is registered for exactly this view intent, so the launcher finds an
        // activity for the link. Only the scheme of the started intent is checked.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/BrightfieldStudio/")), browser);
        tap(link);
        assertEquals("https", started(activity, Intent.ACTION_VIEW).getData().getScheme());

        tap(picture(info, "back.png"));
        waitForScreen(MainMenuScreen.class);
    }

    @Test
    public void timerToggleDecidesTheNextGamesClock() {
        storeAccount();
        launch();
        // Toggled once: the next game has no clock.
        MainMenuScreen menu = (MainMenuScreen) screen();
        tap(picture(menu, "timer_disabled.png"));
        tap(label(menu, "Multiplayer"));
        GameScreen game = waitForScreen(GameScreen.class);
        frames(60);
        // With the clock off, 60 frames (about one second of looper time) leave timeRemaining at
        // its reset value of 60, and no label of the form m:ss is drawn.
        assertEquals(60, GameScreen.timeRemaining, 0);
        assertFalse(labels(game).stream().anyMatch(t -> t.matches("\\d:\\d\\d")));

        // Toggled back: the clock runs and shows.
        tap(picture(game, "back.png"));
        menu = waitForScreen(MainMenuScreen.class);
        tap(picture(menu, "timer_disabled.png"));
        tap(picture(menu, "timer_enabled.png"));
        tap(label(menu, "Multiplayer"));
        game = waitForScreen(GameScreen.class);
        // Waits until more than a second has run down, then checks that the label shows the
        // remaining seconds rounded up: for example, 58.3 left shows as 0:59.
        waitFor(() -> GameScreen.timeRemaining < 59, 10000);
        frames(1);
        assertTrue(labels(game).contains("0:" + (int) Math.ceil(GameScreen.timeRemaining)));
    }
}
