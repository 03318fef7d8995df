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
import com.galreria.juicygems.screen.InfoScreen;
import com.galreria.juicygems.screen.MainMenuScreen;

import org.junit.Test;

/** Main menu: info screen and back, its link, and the timer toggle. */
public class MainMenuTest extends GameTestBase {

    @Test
    public void infoScreenOpensLinkAndGoesBack() {
        storeAccount();
        AndroidLauncher activity = launch();
        tap(picture((MainMenuScreen) screen(), "info.png"));
        InfoScreen info = waitForScreen(InfoScreen.class);

        Label link = label(info, "   Games powered by Brightfield.");
        Actor pane = link;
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
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/BrightfieldStudio/")), browser);
        tap(link);
        assertEquals("https", started(activity, Intent.ACTION_VIEW).getData().getScheme());

        tap(picture(info, "back.png"));
        waitForScreen(MainMenuScreen.class);
    }

    @Test
    public void timerToggleSwapsPictures() {
        storeAccount();
        launch();
        MainMenuScreen menu = (MainMenuScreen) screen();
        Actor off = picture(menu, "timer_disabled.png");
        tap(off);
        assertFalse(off.isVisible());
        Actor on = picture(menu, "timer_enabled.png");
        tap(on);
        assertTrue(off.isVisible());
        assertFalse(on.isVisible());
    }
}
