/*
 * Drives the game from the main menu through its real screens, tapping scene2d actors and running
 * Android activities under Robolectric, while the local GameServer answers the network calls.
 * Helpers find actors by walking the current Stage's actor tree and wait for labels and screens,
 * because pack and map lists arrive asynchronously. play bypasses move recognition by writing the
 * moves straight into RecognitionScreen.moves before confirming them. The tests cover a normal
 * pack to its end, a password-protected competition pack, a paid pack listed only once granted,
 * and the offline fallbacks to cached lists or the connection screen.
 */
package com.galreria.juicygems.puzzles;

import static com.galreria.juicygems.player.PlayerActor.Move.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galreria.juicygems.APIUtils;
import com.galreria.juicygems.CompetitionDetailsActivity;
import com.galreria.juicygems.GameTestBase;
import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.PackPassword;
import com.galreria.juicygems.R;
import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.common.SimpleImageButton;
import com.galreria.juicygems.map.GameMap;
import com.galreria.juicygems.player.PlayerActor;
import com.galreria.juicygems.screen.ConnectionRequestScreen;
import com.galreria.juicygems.screen.MainMenuScreen;
import com.galreria.juicygems.screen.MapCompleteScreen;
import com.galreria.juicygems.screen.MapFailedScreen;
import com.galreria.juicygems.screen.PackCompetitionScreen;
import com.galreria.juicygems.screen.PuzzleScreen;
import com.galreria.juicygems.screen.RecognitionScreen;
import com.galreria.juicygems.screen.SelectMapScreen;
import com.galreria.juicygems.screen.SelectPackScreen;
import com.galreria.juicygems.stubs.GameServer;
import com.galreria.juicygems.utils.ScreenManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.function.Predicate;

/** Adventure from the main menu: a normal and a competition pack played through, and the offline rules. */
public class AdventureTest extends GameTestBase {

    /**
     * Every screen these tests reach is a Stage; the cast throws otherwise.
     */
    private static Stage stage() {
        return (Stage) screen();
    }

    /** Waits for a label on the current screen (pack and map lists arrive from the network). */
    private static Label waitForLabel(String text) {
        // label throws AssertionError while the text is absent, so that counts as not yet and
        // polling goes on until it appears or the wait runs out.
        waitFor(() -> {
            try {
                return label(stage(), text) != null;
            } catch (AssertionError notYet) {
                return false;
            }
        }, 20000);
        frames(2); // lets the tables lay out first
        return label(stage(), text);
    }

    private static void tapLabel(String text) {
        tap(waitForLabel(text));
    }

    /**
     * Depth-first, parent before children and children in order, so the first match in draw order
     * wins; null when nothing matches.
     */
    private static Actor find(Actor actor, Predicate<Actor> test) {
        if (test.test(actor)) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the picture button, scrolled into view first as a finger would (pack complete scrolls). */
    private static void tapButton(String picture) {
        // Buttons are matched by texture identity, so this must be the same Texture object the
        // asset manager gave the screen.
        Texture texture = ScreenManager.getInstance().assets.get(picture, Texture.class);
        frames(2);
        // Expects the imageUp drawable to be a TextureRegionDrawable; any other kind throws
        // ClassCastException here.
        Actor button = find(stage().getRoot(), a -> a instanceof ImageButton
                && ((TextureRegionDrawable) ((ImageButton) a).getStyle().imageUp).getRegion().getTexture() == texture);
        // Walks every ancestor, so a button inside nested scroll panes is brought into view by
        // each pane in turn.
        for (Actor a = button; a != null; a = a.getParent()) {
            if (a instanceof ScrollPane) {
                // scrollTo takes coordinates in the pane's inner widget, hence the conversion to
                // that ascendant.
                Vector2 p = button.localToAscendantCoordinates(((ScrollPane) a).getActor(), new Vector2());
                ((ScrollPane) a).scrollTo(p.x, p.y, button.getWidth(), button.getHeight());
                ((ScrollPane) a).updateVisualScroll();
                // updateVisualScroll skips the smooth scroll, so the button is already at its
                // final place; two frames let the layout settle before the tap.
                frames(2);
            }
        }
        tap(button);
    }

    private static void tapBack() {
        frames(2);
        // The tests rely on the back control being the first BaseActor with a listener on each
        // screen where this is used.
        tap(find(stage().getRoot(), a -> a instanceof BaseActor && a.getListeners().size > 0));
    }

    /** Chooses the moves as the recognition screen holds them, starts them and waits for the map's result. */
    private static void play(PlayerActor.Move... moves) {
        waitForScreen(PuzzleScreen.class);
        // The static list is cleared first so moves from an earlier map cannot linger in it.
        RecognitionScreen.moves.clear();
        RecognitionScreen.moves.addAll(Arrays.asList(moves));
        // The first SimpleImageButton on the puzzle screen opens the RecognitionScreen, where
        // correct.png confirms the preset moves.
        tap(find(stage().getRoot(), a -> a instanceof SimpleImageButton));
        waitForScreen(RecognitionScreen.class);
        tapButton("correct.png");
        waitFor(() -> screen() instanceof MapCompleteScreen || screen() instanceof MapFailedScreen, 20000);
    }

    private static boolean markedComplete(String mapName) {
        // The label's parent is its row Table; a completed map's row carries the
        // backboard_completed.png background.
        Table row = (Table) label(stage(), mapName).getParent();
        return ((TextureRegionDrawable) row.getBackground()).getRegion().getTexture()
                == ScreenManager.getInstance().assets.get("backboard_completed.png", Texture.class);
    }

    @Test
    public void normalPackPlayedThroughToPackComplete() {
        storeAccount();
        launch();
        tapLabel("Adventure");
        tapLabel("Green Fields");
        tapLabel("Map 1");

        play(LEFT);
        assertTrue(screen() instanceof MapFailedScreen);
        tapButton("correct.png"); // retry: the same map from its start
        waitForScreen(PuzzleScreen.class);
        // The retry puts the tractor back on row 0 and the single gem back on the board.
        assertEquals(0, JuicyGemsGame.player1.playerActor.getRow());
        assertEquals(1, GameMap.trashTokens.size());
        play(THREE_FORWARD);
        assertTrue(screen() instanceof MapCompleteScreen);
        tapButton("correct.png");

        waitForScreen(SelectMapScreen.class);
        // Waiting for Map 2 makes sure the list has arrived before its rows are inspected.
        waitForLabel("Map 2");
        assertTrue(markedComplete("Map 1"));
        assertTrue(!markedComplete("Map 2"));
        tapLabel("Map 2");
        play(THREE_FORWARD, RIGHT, THREE_FORWARD);
        tapButton("correct.png");
        tapLabel("Map 3");
        play(FOUR_FORWARD, RIGHT, FOUR_FORWARD);
        assertTrue(screen() instanceof MapCompleteScreen);
        tapButton("correct.png");

        waitForScreen(PackCompetitionScreen.class);
        tapButton("correct.png"); // a normal pack goes back to the pack list
        waitForScreen(SelectPackScreen.class);
        // Every map of the pack is recorded, each entry ending in a comma.
        assertEquals("1_1,1_2,1_3,", Gdx.files.local("completed_maps1.csv").readString());
    }

    @Test
    public void competitionPackEndDeactivatesItsPasswordAndAsksForDetails() throws Exception {
        storeAccount();
        launch();
        tapLabel("Adventure");
        tapLabel("Harvest Cup");
        // Robolectric only records the Intent the pack tap started, so the test builds and runs
        // the password activity from it.
        Intent asked = shadowOf(launcher.get()).getNextStartedActivity();
        PackPassword password = Robolectric.buildActivity(PackPassword.class, asked).setup().get();
        ((EditText) password.findViewById(R.id.pack_password_input)).setText("harvest2026");
        password.findViewById(R.id.pack_password_btn).performClick();

        tapLabel("Map 1");
        play(FORWARDS, FORWARDS);
        tapButton("correct.png");
        tapLabel("Map 2");
        play(FOUR_FORWARD, RIGHT, THREE_FORWARD);
        tapButton("correct.png");
        waitForScreen(PackCompetitionScreen.class);
        tapButton("correct.png");

        Intent details = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(CompetitionDetailsActivity.class.getName(), details.getComponent().getClassName());
        waitForScreen(SelectMapScreen.class); // shown once the server has deactivated the password
        // The server marked this password inactive when the pack ended, so checking it again is
        // refused with 401.
        assertEquals(401, APIUtils.getPackPasswordCheckService().checkPackPassword("harvest2026", 2).execute().code());

        // The details go to the server; neither they nor the pack password go to the log.
        CompetitionDetailsActivity form = Robolectric.buildActivity(CompetitionDetailsActivity.class, details).setup().get();
        // The same text goes into all five fields, so any of them reaching the log would fail the
        // check below.
        int[] fields = {R.id.comp_name_input, R.id.comp_school_input, R.id.comp_city_input, R.id.comp_phone_input, R.id.comp_country_input};
        for (int field : fields) {
            ((EditText) form.findViewById(field)).setText("Zanele 0821112222");
        }
        String log = printed(() -> form.findViewById(R.id.comp_save_btn).performClick());
        // GameServer records a submission only when full_name, cell, player_points and game are
        // present and player_points parses as a number.
        waitFor(() -> !GameServer.submissions().isEmpty(), 20000);
        assertEquals("Zanele 0821112222", GameServer.submissions().get(0).get("full_name"));
        assertFalse(log, log.contains("Zanele") || log.contains("harvest2026"));
    }

    @Test
    public void paidPackListedOnlyOnceOwned() {
        storeAccount();
        launch();
        tapLabel("Adventure");
        waitForLabel("Green Fields");
        // Gold Valley is a paid pack the stored account does not own yet.
        assertFalse(labels(stage()).contains("Gold Valley"));
        tapBack();
        // Adds pack 3 to the stored account on the server; reopening Adventure fetches the pack
        // list again.
        GameServer.grantPack("farmer@example.com", 3);
        tapLabel("Adventure");
        waitForLabel("Gold Valley");
    }

    @Test
    public void offlineUsesCachedListsElseAsksForConnection() {
        storeAccount();
        launch();
        tapLabel("Adventure");
        tapLabel("Green Fields");
        // Opening the pack once caches its maps in packMaps1.json.
        waitFor(() -> Gdx.files.local("packMaps1.json").exists(), 20000);

        // With the server stopped, the pack's maps and Map 2 still load from the cached file.
        GameServer.stop();
        tapBack();
        tapLabel("Green Fields");
        tapLabel("Map 2");
        waitForScreen(PuzzleScreen.class);

        // packs.json is removed, so the pack list now has neither a cache nor a server.
        Gdx.files.local("packs.json").delete();
        tapBack();
        tapBack();
        ConnectionRequestScreen offline = waitForScreen(ConnectionRequestScreen.class);
        // label asserts that the text is shown.
        label(offline, "Internet Connection Required");
        tapButton("back.png");
        waitForScreen(MainMenuScreen.class);
        tapLabel("Adventure");
        waitForScreen(ConnectionRequestScreen.class);

        // start reloads data.json, clears the down status and binds the port again, since stop
        // dropped the server.
        GameServer.start();
        // replay.png retries, and with the server back the pack list shows again.
        tapButton("replay.png");
        tapLabel("Green Fields");

        // An error status from the server counts as no connection too.
        GameServer.down(503);
        // From now on every request gets 503; the pack's maps still come from packMaps1.json.
        tapBack();
        tapLabel("Green Fields");
        waitForLabel("Map 2");
        // Without that file the error reply leaves nothing to show, so the connection screen comes
        // instead.
        Gdx.files.local("packMaps1.json").delete();
        tapBack();
        tapLabel("Green Fields");
        waitForScreen(ConnectionRequestScreen.class);
    }
}
