/*
 * Walks one launched game through each libGDX button that hands off to the launcher, and uses
 * started() to check that the matching intent fired. The buttons cover the scanner, the
 * competition details form, the document picker, log-in after signing out, and the camera activity
 * opened from the recognition screen during a single-player game.
 */
package com.galreria.juicygems;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.galreria.juicygems.OpenCv.OpenCv;
import com.galreria.juicygems.screen.GameScreen;
import com.galreria.juicygems.screen.InfoScreen;
import com.galreria.juicygems.screen.MainMenuScreen;
import com.galreria.juicygems.screen.RecognitionScreen;

import org.junit.Test;

/** The game's buttons that call into AndroidLauncher reach its activities. */
public class LauncherHooksTest extends GameTestBase {

    @Test
    public void menuInfoAndCameraButtonsReachTheLauncher() {
        storeAccount();
        AndroidLauncher activity = launch();
        frames(2);
        tap(label((MainMenuScreen) screen(), "Scan Codes"));
        assertNotNull(started(activity, ScannerActivity.class.getName()));

        tap(picture((MainMenuScreen) screen(), "info.png"));
        InfoScreen info = waitForScreen(InfoScreen.class);
        frames(2);
        tap(picture(info, "settings.png"));
        assertNotNull(started(activity, CompetitionDetailsActivity.class.getName()));
        tap(label(info, "Download Tokens"));
        assertNotNull(started(activity, Intent.ACTION_CREATE_DOCUMENT));
        tap(picture(info, "close.png"));
        assertNotNull(started(activity, LoginActivity.class.getName()));
        // Signing out through close.png also leaves no stored email in the libGDX preferences
        // named sharedPref.
        assertNull(Gdx.app.getPreferences("sharedPref").getString("email", null));

        // The recognition screen's camera button, from a game's scan-code button.
        tap(picture(info, "back.png"));
        frames(2);
        tap(label((MainMenuScreen) waitForScreen(MainMenuScreen.class), "Single Player"));
        frames(2);
        tap(picture(waitForScreen(GameScreen.class), "enter_code.png"));
        frames(2);
        tap(picture(waitForScreen(RecognitionScreen.class), "camera.png"));
        Intent camera = started(activity, OpenCv.class.getName());
        // The camera opened from a normal game turn carries isPuzzle false. The default of true
        // makes a missing extra fail too.
        assertFalse(camera.getBooleanExtra("isPuzzle", true));
    }
}
