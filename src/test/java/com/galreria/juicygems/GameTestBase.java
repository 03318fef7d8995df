/*
 * Base for the Robolectric tests that run the whole program. Before each test it starts GameServer
 * and clears the static game state an earlier test may have left. Its helpers launch
 * AndroidLauncher, advance the main looper in 16 ms frames, and find and tap scene2d actors by
 * label text or by the texture they draw. Subclasses call storeAccount() before launch() to reach
 * the main menu, then combine tap(), frames() and waitForScreen() to move between screens, and use
 * started() to read the intents the launcher fired. The launcher field holds the controller of the
 * last launch() and stays null until one runs.
 */
package com.galreria.juicygems;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.map.GameMap;
import com.galreria.juicygems.screen.GameScreen;
import com.galreria.juicygems.screen.PuzzleScreen;
import com.galreria.juicygems.screen.RecognitionScreen;
import com.galreria.juicygems.stubs.GameServer;
import com.galreria.juicygems.stubs.Start;
import com.galreria.juicygems.utils.ScreenManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests that run the program: starts the game-server stand-in, starts
 * AndroidLauncher as Android would, runs frames on the main looper and drives the libGDX stage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<AndroidLauncher> launcher;

    @Before
    public void startServer() throws ReflectiveOperationException {
        GameServer.start();
        // AndroidLauncher.game is cleared along with the game's statics, so nothing from an
        // earlier test's launch remains.
        AndroidLauncher.game = null;
        resetGame();
    }

    /** libGDX statics and the game's singletons outlive a test in Robolectric's sandbox. */
    private static void resetGame() throws ReflectiveOperationException {
        JuicyGemsGame.game = null;
        JuicyGemsGame.player1 = JuicyGemsGame.player2 = JuicyGemsGame.curPlayer = null;
        JuicyGemsGame.aiPlayer = null;
        JuicyGemsGame.map = null;
        JuicyGemsGame.mapStage = null;
        JuicyGemsGame.totalPoints = 0;
        JuicyGemsGame.timerDisabled = false;
        JuicyGemsGame.competitionGame = false;
        GameMap.trashTokens.clear();
        RecognitionScreen.moves.clear();
        GameScreen.scanCodeHit = GameScreen.ignoreTimer = GameScreen.alreadyShownScreen = false;
        // The timer is reset to 60, the value MainMenuTest expects an untimed game to keep.
        GameScreen.timeRemaining = 60;
        PuzzleScreen.scanCodeHit = PuzzleScreen.alreadyShownScreen = false;
        // The singleton field is private, so it is cleared by reflection. Renaming that field
        // makes every test's setup fail with NoSuchFieldException.
        Field manager = ScreenManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Stores the seed account as a finished log-in would, so the game starts without LoginActivity. */
    protected static void storeAccount() {
        // commit() writes synchronously, so the values are in place before launch() creates the
        // activity.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AndroidLauncher.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("userID", "1").putString("first_name", "Thandi").putString("last_name", "Farmer")
                .putString("email", "farmer@example.com").putString("cell_num", "0820000001")
                .putString("password", "tractor1").commit();
    }

    /** Starts AndroidLauncher and runs frames until the main menu shows. */
    protected AndroidLauncher launch() {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup();
        // The screen is matched by simple class name. After 20 s the wait fails with the current
        // screen in the message.
        waitFor(() -> screen() != null && screen().getClass().getSimpleName().equals("MainMenuScreen"), 20000);
        frames(2);
        return launcher.get();
    }

    /** The next intent the activity started whose class name or action is that, or null. */
    protected static Intent started(Activity activity, String classOrAction) {
        // One frame runs first so that posted work can start its intent. getNextStartedActivity()
        // removes each intent it returns, so non-matching intents skipped here are gone for later
        // calls, and asking twice for the same name finds nothing unless it was started again.
        frames(1);
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // Matches either an action, for implicit intents such as ACTION_VIEW, or an explicit
            // component's class name. && binds tighter than ||, so the component is only read when
            // it is non-null.
            if (classOrAction.equals(next.getAction())
                    || next.getComponent() != null && next.getComponent().getClassName().equals(classOrAction)) {
                return next;
            }
        }
        return null;
    }

    /** Runs n frames of 16 ms. */
    protected static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // idleFor advances the looper clock by 16 ms and runs whatever falls due, so a delayed
            // message needs its delay divided by 16 in frames, rounded up: a 5 s delay needs 313
            // frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Runs frames until the condition holds; network replies arrive on other threads meanwhile. */
    protected static void waitFor(BooleanSupplier condition, long timeoutMs) {
        // The deadline is wall-clock time, not looper time, so slow frames reduce how many frames
        // a wait gets.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; screen is " + screen());
            }
            frames(1);
            try {
                // The 5 ms sleep gives threads outside the looper time to deliver replies between
                // frames.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the program prints to the log while the action runs. */
    protected static String printed(Runnable action) {
        // The original stream is restored in finally, so an exception from the action still leaves
        // System.out as it was.
        PrintStream log = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setOut(log);
        }
        return out.toString();
    }

    protected static Screen screen() {
        // Gdx.app is null until a launcher has created the libGDX application, so before launch
        // this returns null instead of throwing.
        return Gdx.app == null ? null : ((Game) Gdx.app.getApplicationListener()).getScreen();
    }

    /** Waits for a screen of that class and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Screen> T waitForScreen(Class<T> type) {
        // The screen is read again after the wait. No frame runs in between, so it is the instance
        // that satisfied the condition.
        waitFor(() -> type.isInstance(screen()), 20000);
        return (T) screen();
    }

    /** Texts of the visible labels of a stage, in drawing order. */
    public static List<String> labels(Stage stage) {
        return Start.labels(stage);
    }

    /** The first visible label with that text. */
    protected static Label label(Stage stage, String text) {
        // Matches are collected depth-first in child order, and the first one found is returned.
        List<Label> found = new ArrayList<>();
        find(stage.getRoot(), text, found);
        if (found.isEmpty()) {
            // The failure message lists the stage's label texts via Start.labels.
            throw new AssertionError("no label '" + text + "' in " + labels(stage));
        }
        return found.get(0);
    }

    private static void find(Actor actor, String text, List<Label> found) {
        if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) {
            found.add((Label) actor);
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                find(child, text, found);
            }
        }
    }

    /** The first visible actor that draws that asset picture (BaseActor, Image or ImageButton). */
    protected static Actor picture(Stage stage, String asset) {
        // Looks the texture up in the shared asset manager, so the asset must already be loaded.
        // Actors are matched by texture identity, not by region.
        Texture texture = ScreenManager.getInstance().assets.get(asset, Texture.class);
        List<Actor> found = new ArrayList<>();
        findPicture(stage.getRoot(), texture, found);
        if (found.isEmpty()) {
            throw new AssertionError("no visible " + asset + " on " + stage);
        }
        return found.get(0);
    }

    private static void findPicture(Actor actor, Texture texture, List<Actor> found) {
        // An invisible actor hides its whole subtree, so its children are not searched either.
        if (!actor.isVisible()) {
            return;
        }
        Drawable drawable = actor instanceof Image ? ((Image) actor).getDrawable()
                : actor instanceof ImageButton ? ((ImageButton) actor).getStyle().imageUp : null;
        TextureRegion region = drawable instanceof TextureRegionDrawable ? ((TextureRegionDrawable) drawable).getRegion() : null;
        // BaseActor keeps its picture in a private region field that is read by reflection. That
        // value replaces any region found through the Image or ImageButton checks.
        if (actor instanceof BaseActor) {
            try {
                Field field = BaseActor.class.getDeclaredField("region");
                field.setAccessible(true);
                region = (TextureRegion) field.get(actor);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        if (region != null && region.getTexture() == texture) {
            found.add(actor);
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                findPicture(child, texture, found);
            }
        }
    }

    /** Taps the centre of an actor through its stage, as a finger would. */
    protected static void tap(Actor actor) {
        Stage stage = actor.getStage();
        // The centre is mapped from actor-local to stage coordinates and then to screen
        // coordinates, because Stage.touchDown takes screen coordinates. For example, a 100×40
        // actor at stage position (20,30) has its centre at stage point (70,50) before the screen
        // conversion.
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        stage.stageToScreenCoordinates(p);
        // A down and an up at the same point with pointer 0 and button 0 make one click. The frame
        // afterwards lets whatever the tap posted run.
        stage.touchDown((int) p.x, (int) p.y, 0, 0);
        stage.touchUp((int) p.x, (int) p.y, 0, 0);
        frames(1);
    }
}
