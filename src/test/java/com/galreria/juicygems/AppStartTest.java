/*
 * Checks both start paths of AndroidLauncher. With the account preferences stored, it reaches the
 * main menu with its four mode labels and does not start LoginActivity. With nothing stored, a
 * plain Robolectric launch starts LoginActivity.
 */
package com.galreria.juicygems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import com.galreria.juicygems.screen.MainMenuScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The program's start, with and without a stored account. */
public class AppStartTest extends GameTestBase {

    @Test
    public void startWithAccountReachesMainMenu() {
        storeAccount();
        AndroidLauncher activity = launch();
        MainMenuScreen menu = (MainMenuScreen) screen();
        assertTrue(labels(menu).containsAll(java.util.Arrays.asList("Single Player", "Multiplayer", "Adventure", "Scan Codes")));
        // started() drains every recorded intent while looking for LoginActivity, so null here
        // means no such intent was started at all.
        assertEquals(null, started(activity, LoginActivity.class.getName()));
    }

    @Test
    public void startWithoutAccountOpensLogin() {
        AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        assertNotNull(started(activity, LoginActivity.class.getName()));
    }
}
