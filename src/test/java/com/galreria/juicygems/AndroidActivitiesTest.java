/*
 * Each test starts the game or an activity under Robolectric, fills in the views, clicks, and then
 * checks the activity's message or field errors, its result, the account preferences and the
 * libGDX screen that follows. open rebuilds an activity from the intent the launcher started, and
 * requested pulls the intent of an activity started for a result; since Robolectric starts neither
 * for real, the tests hand results back with receiveResult. The tests share the preferences file
 * and static game state (GameScreen.scanCodeHit, RecognitionScreen.moves,
 * JuicyGemsGame.curPlayer), and one test stops GameServer and must restart it.
 */
package com.galreria.juicygems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.galreria.juicygems.OpenCv.OpenCv;
import com.galreria.juicygems.common.SimpleImageButton;
import com.galreria.juicygems.player.PlayerActor.Move;
import com.galreria.juicygems.screen.CameraTipsScreen;
import com.galreria.juicygems.screen.GameScreen;
import com.galreria.juicygems.screen.RecognitionScreen;
import com.galreria.juicygems.screen.SelectMapScreen;
import com.galreria.juicygems.stubs.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Android activities as the game starts them: log-in and registration, QR hints, the pack
 * password and token recognition from a photo, against the game-server stand-in.
 */
public class AndroidActivitiesTest extends GameTestBase {

    /**
     * The account preferences under the launcher's file name; tests read them directly to check
     * what log-in, log-out and the pack password wrote.
     */
    private static SharedPreferences account() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AndroidLauncher.PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The activity of that class that the game started, as Android would build it. */
    private <T extends Activity> T open(Class<T> type) {
        // Fails with the class name when the launcher never started this activity; building from
        // that intent gives the activity the same extras, and setup drives it through create,
        // start and resume.
        Intent intent = started(launcher.get(), type.getName());
        assertNotNull(type.getSimpleName() + " not started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Waits for an activity of that class or action to be started for a result; its intent. */
    private static Intent requested(Activity activity, String classOrAction) {
        Intent[] found = {null};
        waitFor(() -> {
            IntentForResult next;
            // Drains the queue of activities started for a result, dropping those that do not
            // match, until one matches or the queue is empty; waitFor repeats this until its
            // limit, and null comes back if nothing matched.
            while (found[0] == null && (next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                // The camera is asked for by action and the scan screen by explicit class; &&
                // binds before ||, so the component null check guards only the class comparison.
                boolean match = classOrAction.equals(next.intent.getAction())
                        || next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(classOrAction);
                found[0] = match ? next.intent : null;
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /** Taps a label once it shows and its table is laid out (lists arrive from the network). */
    private static void tapText(String text) {
        // The longer limit covers the network round trip; labels are re-read from the current
        // screen on each try, so a screen change while waiting is picked up.
        waitFor(() -> labels((Stage) screen()).contains(text), 20000);
        frames(2);
        tap(label((Stage) screen(), text));
    }

    /** Clicks a button and runs frames until the activity shows a message or closes. */
    private static void click(Activity activity, int button, int message) {
        activity.findViewById(button).performClick();
        // Success finishes the activity and failure fills the message view; a field error does
        // neither, so such checks call performClick directly instead of this helper.
        waitFor(() -> activity.isFinishing() || !text(activity, message).isEmpty(), 10000);
    }

    @Test
    public void registeringAtTheStartThenLoggingInStoresTheAccount() {
        AndroidLauncher game = launch();
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.login_switch_btn).performClick();
        // A fresh address on every run, so registration never meets the already-registered reply.
        String email = "new" + System.nanoTime() + "@example.com";
        type(login, R.id.login_first_name, "Sipho");
        type(login, R.id.login_last_name, "Grower");
        type(login, R.id.login_cell_num, "0830000002");
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, "seeds42");
        click(login, R.id.login_btn, R.id.login_message);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        // Robolectric does not deliver the result by itself, so it is handed to the launcher as
        // its onActivityResult would receive it.
        shadowOf(game).receiveResult(new Intent(game, LoginActivity.class), Activity.RESULT_OK, result);
        SharedPreferences account = account();
        assertNotNull(result.getStringExtra("login_token"));
        assertEquals(result.getStringExtra("login_token"), account.getString("token", null));
        assertEquals(Arrays.asList("Sipho", "Grower", "0830000002", email, "seeds42"), Arrays.asList(account.getString("first_name", null),
                account.getString("last_name", null), account.getString("cell_num", null), account.getString("email", null),
                account.getString("password", null)));
        String userID = account.getString("userID", null);
        assertNotEquals("1", userID);

        // Log-out shows the log-in again; the new account logs in.
        game.logout();
        assertNull(account.getString("email", null));
        login = open(LoginActivity.class);
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, "seeds42");
        click(login, R.id.login_btn, R.id.login_message);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Logging in to the same account brings back the id stored at registration.
        assertEquals(userID, account.getString("userID", null));
        assertEquals("Sipho", account.getString("first_name", null));
        assertEquals("MainMenuScreen", screen().getClass().getSimpleName());
    }

    @Test
    public void logInAndRegistrationRefuseEmptyFieldsWrongPasswordsAndTakenEmails() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_password, "tractor1");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("E-mail is required", error(login, R.id.login_email).toString());
        assertNull(error(login, R.id.login_password));

        type(login, R.id.login_email, "farmer@example.com");
        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_btn, R.id.login_message);
        // A wrong password leaves the activity open with a message instead of a field error.
        assertEquals("Wrong e-mail or password", text(login, R.id.login_message));
        assertFalse(login.isFinishing());

        login.findViewById(R.id.login_switch_btn).performClick();
        type(login, R.id.login_last_name, "Farmer");
        type(login, R.id.login_cell_num, "0820000009");
        // Registration with the first name empty: the error goes on that field and the message
        // stays empty, which is why click is not used here.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("First name is required", error(login, R.id.login_first_name).toString());
        assertEquals("", text(login, R.id.login_message));
        type(login, R.id.login_first_name, "Thandi");
        click(login, R.id.login_btn, R.id.login_message);
        assertEquals("This e-mail is already registered", text(login, R.id.login_message));
        assertFalse(login.isFinishing());
        assertNull(account().getString("email", null));
    }

    /** Scans a code in the scanner the game opened; the hint text shown. */
    private String scan(ScannerActivity scanner, String code) {
        // The scanner activity asks for CaptureAct for a result; the code is returned in the
        // SCAN_RESULT extra as if it had been scanned.
        Intent capture = requested(scanner, CaptureAct.class.getName());
        shadowOf(scanner).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        return text(scanner, R.id.scanner_hint);
    }

    @Test
    public void scannedCodesShowTheirHintsAlsoOffline() {
        storeAccount();
        launch();
        tapText("Scan Codes");
        // Hints are seed data of the server stand-in (stubs/server/data.json).
        assertEquals("FORWARDS moves your tractor one field the way it faces.", scan(open(ScannerActivity.class), "JG-001"));
        tapText("Scan Codes");
        // A code the hint list lacks still gives a message naming the code.
        assertEquals("Unknown code: JG-999", scan(open(ScannerActivity.class), "JG-999"));

        // With the server stopped, JG-003, never scanned before, still shows its hint, so the
        // hints come from data the game already holds; the finally block restarts the server for
        // later tests.
        GameServer.stop();
        try {
            tapText("Scan Codes");
            assertEquals("THREE, FOUR and FIVE move that many fields at once.", scan(open(ScannerActivity.class), "JG-003"));
        } finally {
            GameServer.start();
        }
        tapText("Scan Codes");
        ScannerActivity cancelled = open(ScannerActivity.class);
        shadowOf(cancelled).receiveResult(requested(cancelled, CaptureAct.class.getName()), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void competitionPackOpensOnlyWithItsPassword() {
        storeAccount();
        launch();
        tapText("Adventure");
        tapText("Harvest Cup");
        PackPassword password = open(PackPassword.class);
        password.findViewById(R.id.pack_password_btn).performClick();
        assertEquals("Password is required", error(password, R.id.pack_password_input).toString());

        type(password, R.id.pack_password_input, "harvest2025");
        click(password, R.id.pack_password_btn, R.id.pack_password_message);
        assertEquals("Wrong password.", text(password, R.id.pack_password_message));
        assertFalse(password.isFinishing());

        // Taken before the right password is sent, so the stored startTime must be no earlier.
        long before = System.currentTimeMillis();
        type(password, R.id.pack_password_input, "harvest2026");
        click(password, R.id.pack_password_btn, R.id.pack_password_message);
        assertTrue(password.isFinishing());
        SharedPreferences shared = account();
        // Success stores the flag, the password itself and the start time.
        assertTrue(shared.getBoolean("passwordStatus", false));
        assertEquals("harvest2026", shared.getString("password", null));
        assertTrue(shared.getLong("startTime", 0) >= before);
        waitForScreen(SelectMapScreen.class);
        waitFor(() -> labels((Stage) screen()).contains("Map 2"), 20000);
        // The maps shown are those of the competition pack (id 2).
        assertTrue(Gdx.files.local("packMaps2.json").exists());
    }

    private static <T extends Actor> List<T> all(Actor actor, Class<T> type, List<T> found) {
        // Depth-first, each actor before its children, so the list follows the stage tree's order,
        // which the tests rely on when they take the first, last or second-to-last button.
        if (type.isInstance(actor)) {
            found.add(type.cast(actor));
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                all(child, type, found);
            }
        }
        return found;
    }

    /** From a single-player game, the recognition screen's camera button; the camera activity. */
    private OpenCv camera() {
        storeAccount();
        launch();
        // Static: a turn confirmed in an earlier test leaves it set, which blocks the scan button.
        GameScreen.scanCodeHit = false;
        tapText("Single Player");
        waitForScreen(GameScreen.class);
        frames(2);
        // The last SimpleImageButton in tree order is the game screen's scan button.
        List<SimpleImageButton> scanButtons = all(((Stage) screen()).getRoot(), SimpleImageButton.class, new ArrayList<>());
        tap(scanButtons.get(scanButtons.size() - 1));
        waitForScreen(RecognitionScreen.class);
        frames(2);
        List<ImageButton> buttons = all(((Stage) screen()).getRoot(), ImageButton.class, new ArrayList<>());
        // The second-to-last ImageButton on the recognition screen opens the camera; the last one
        // confirms the moves.
        tap(buttons.get(buttons.size() - 2));
        return open(OpenCv.class);
    }

    /** Hands the camera activity a photo as the camera app returns it; the screen that follows. */
    private static Screen photo(OpenCv camera, Bitmap photo) {
        Screen before = screen();
        Intent capture = requested(camera, "android.media.action.IMAGE_CAPTURE");
        // The photo goes back in the data extra, the small bitmap the image capture action
        // returns.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(camera.isFinishing());
        waitFor(() -> screen() != before, 10000);
        return screen();
    }

    /** A dark photo with the given token pictures top to bottom, each inside a white square. */
    private static Bitmap tokens(String... pictures) throws Exception {
        // Each token takes one 208 by 208 block, stacked downwards, so three tokens make a 208 by
        // 624 image; with none there is still one block.
        int cell = 208;
        int[] pixels = new int[cell * cell * Math.max(1, pictures.length)];
        Arrays.fill(pixels, 0xff141414);
        for (int t = 0; t < pictures.length; t++) {
            Bitmap picture;
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(pictures[t])) {
                picture = BitmapFactory.decodeStream(in);
            }
            int top = t * cell;
            // Inside each block, x and y from 16 to 191 hold a white frame four pixels wide (16 to
            // 19 and 188 to 191), a dark gap, and from 40 to 167 the 128 by 128 picture, copied
            // from its top-left corner.
            for (int y = 16; y < cell - 16; y++) {
                for (int x = 16; x < cell - 16; x++) {
                    boolean border = x < 20 || y < 20 || x >= cell - 20 || y >= cell - 20;
                    boolean inside = x >= 40 && y >= 40 && x < 168 && y < 168;
                    if (border) {
                        pixels[(top + y) * cell + x] = 0xffffffff;
                    } else if (inside) {
                        pixels[(top + y) * cell + x] = picture.getPixel(x - 40, y - 40);
                    }
                }
            }
        }
        // With no tokens, row 100 gets white pixels from x 20 to 189, the fill's end being
        // exclusive, so the photo is not wholly dark.
        if (pictures.length == 0) {
            // A bright streak is not a token.
            Arrays.fill(pixels, 100 * cell + 20, 100 * cell + 190, 0xffffffff);
        }
        // Width is cell and height is the pixel count over cell, 624 for three tokens.
        return Bitmap.createBitmap(pixels, cell, pixels.length / cell, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void threeTokensInAPhotoFillTheSlotsAndRun() throws Exception {
        Screen recognition = photo(camera(), tokens("left.png", "five_backward.png", "three_forward.png"));
        assertTrue(recognition instanceof RecognitionScreen);
        frames(2);
        // The expected moves follow the tokens' top-to-bottom order in the photo.
        List<Move> found = Arrays.asList(Move.LEFT, Move.FIVE_BACKWARD, Move.THREE_FORWARD);
        assertEquals(found, RecognitionScreen.moves.subList(0, 3));
        assertEquals(Arrays.asList(Move.EMPTY, Move.EMPTY, Move.EMPTY), RecognitionScreen.moves.subList(3, 6));

        List<ImageButton> buttons = all(((Stage) screen()).getRoot(), ImageButton.class, new ArrayList<>());
        // The last ImageButton sends the moves to the current player, who is moving at once on the
        // game screen.
        tap(buttons.get(buttons.size() - 1));
        assertTrue(screen() instanceof GameScreen);
        assertEquals(found, JuicyGemsGame.curPlayer.moves.subList(0, 3));
        assertTrue(JuicyGemsGame.curPlayer.isMoving());
    }

    @Test
    public void aPhotoWithoutTokensShowsCameraTips() throws Exception {
        Screen tips = photo(camera(), tokens());
        assertTrue(tips instanceof CameraTipsScreen);
        frames(2);
        // Continue on the tips screen opens the camera again; the default of true makes the false
        // check prove the extra was set.
        tap(label((Stage) tips, "Continue"));
        assertFalse(open(OpenCv.class).getIntent().getBooleanExtra("isPuzzle", true));
        tap(all(((Stage) tips).getRoot(), ImageButton.class, new ArrayList<>()).get(0));
        waitForScreen(RecognitionScreen.class);
    }
}
