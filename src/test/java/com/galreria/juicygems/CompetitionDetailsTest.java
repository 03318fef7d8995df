/*
 * Drives CompetitionDetailsActivity and the launcher's callbacks from the game's screens. Each
 * test launches the game, taps libGDX actors until the launcher starts an intent, then builds the
 * requested activity from that intent with Robolectric. The details form is checked for per-user
 * storage and required fields, and then for the send path after a single-player game: offline,
 * server down, refused and accepted. GameServer.submissions() shows what reached the server. The
 * other tests feed answers back through the launcher's own callbacks: a created document for the
 * tokens PDF, the back-press dialog, and permission results.
 */
package com.galreria.juicygems;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.screen.InfoScreen;
import com.galreria.juicygems.screen.SinglePlayerCompetitionScreen;
import com.galreria.juicygems.screen.WinScreen;
import com.galreria.juicygems.stubs.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Competition details (saved from the info screen, sent from the single-player offer), the tokens
 * PDF, the leave dialog and the refused camera permission, through the launcher's own hooks.
 */
public class CompetitionDetailsTest extends GameTestBase {
    /**
     * FIELDS, TYPED and EMPTY are read by index in parallel, so the i-th view id receives the i-th
     * typed value, and values() returns the field texts in this same order.
     */
    private static final int[] FIELDS = {R.id.comp_name_input, R.id.comp_school_input, R.id.comp_city_input,
            R.id.comp_phone_input, R.id.comp_country_input};
    private static final String[] TYPED = {"Thandi Farmer", "Hill School", "Durban", "0820000001", "South Africa"};
    private static final List<String> EMPTY = Arrays.asList("", "", "", "", "");
    /**
     * The heading shown after a failed send; send() stops waiting as soon as it appears.
     */
    private static final String ERROR = "Something went wrong, please try again.";

    /**
     * Takes the CompetitionDetailsActivity intent the launcher started and builds a new activity
     * from it, so whatever the launcher put in that intent reaches the activity as it would on a
     * device.
     */
    private CompetitionDetailsActivity open() {
        Intent intent = started(launcher.get(), CompetitionDetailsActivity.class.getName());
        return Robolectric.buildActivity(CompetitionDetailsActivity.class, intent).setup().get();
    }

    /**
     * Needs at least FIELDS.length values: extra values are ignored, and fewer throw
     * ArrayIndexOutOfBoundsException.
     */
    private static void fill(Activity details, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) details.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    private static void save(Activity details) {
        details.findViewById(R.id.comp_save_btn).performClick();
    }

    private static String text(Activity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private static String heading(Activity details) {
        return text(details, R.id.competition_details_text);
    }

    private static List<String> values(Activity details) {
        return Arrays.stream(FIELDS).mapToObj(id -> text(details, id)).collect(Collectors.toList());
    }

    /**
     * Stores an account so that launch() lands on the main menu, then opens the info screen
     * through its info.png picture and runs two frames of it before its actors are looked up.
     */
    private InfoScreen info() {
        storeAccount();
        launch();
        tap(picture((Stage) screen(), "info.png"));
        InfoScreen info = waitForScreen(InfoScreen.class);
        frames(2);
        return info;
    }

    @Test
    public void detailsSavedFromTheInfoScreenComeBackFilledPerUser() {
        InfoScreen info = info();
        tap(picture(info, "settings.png"));
        CompetitionDetailsActivity details = open();
        // Opened from the info screen, the form starts empty for a user with nothing saved, and
        // its back button is hidden.
        assertEquals(EMPTY, values(details));
        assertEquals(View.INVISIBLE, details.findViewById(R.id.backButton3).getVisibility());
        EditText school = details.findViewById(R.id.comp_school_input);
        fill(details, TYPED);
        // Clearing one required field after filling the rest shows that save is refused field by
        // field: the error is set on that field and the activity stays open.
        school.setText("");
        save(details);
        assertEquals("School/NGO is required", school.getError().toString());
        assertFalse(details.isFinishing());
        school.setText(TYPED[1]);
        save(details);
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        // Reopening for the same user shows the five saved values. After userID is switched to
        // "2", the form is empty again, so the details are kept per user id.
        tap(picture(info, "settings.png"));
        assertEquals(Arrays.asList(TYPED), values(open()));
        // commit() writes synchronously, so the next open already reads the new user id.
        RuntimeEnvironment.getApplication().getSharedPreferences(AndroidLauncher.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString("userID", "2").commit();
        tap(picture(info, "settings.png"));
        assertEquals(EMPTY, values(open()));
    }

    /** A single-player game whose last gem has gone; its competition offer accepted. */
    private CompetitionDetailsActivity acceptOffer() {
        storeAccount();
        launch();
        tap(label((Stage) screen(), "Single Player"));
        frames(2);
        // These two awards make player1's score the sum later expected as player_points. endGame()
        // then leads to the competition offer screen.
        JuicyGemsGame.player1.awardPoints(GameConfig.PointsType.NAVIGATION);
        JuicyGemsGame.player1.awardPoints(GameConfig.PointsType.BONUS);
        JuicyGemsGame.endGame();
        SinglePlayerCompetitionScreen offer = waitForScreen(SinglePlayerCompetitionScreen.class);
        frames(2);
        // Tapping correct.png accepts the offer, and the form then opens with the send-score
        // heading instead of the info screen's plain form.
        tap(picture(offer, "correct.png"));
        CompetitionDetailsActivity details = open();
        assertEquals("Please check your details below to submit", heading(details));
        return details;
    }

    /** Sends and runs frames until the reply is shown (the activity keeps "sending" up for 5 s). */
    private static void send(Activity details) {
        // On save, the heading switches to the sending text at once, before any reply. waitFor
        // then runs frames for up to 20 s until the activity finishes (accepted) or shows ERROR
        // (failed).
        save(details);
        assertEquals("Sending score, please wait…", heading(details));
        waitFor(() -> details.isFinishing() || heading(details).equals(ERROR), 20000);
    }

    @Test
    public void singlePlayerOfferSendsTheTypedDetailsAndPoints() {
        CompetitionDetailsActivity details = acceptOffer();
        fill(details, TYPED);
        ConnectivityManager network = (ConnectivityManager) launcher.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, save is refused with a toast before any request is made. The
        // original NetworkInfo is put back afterwards so the later sends see a connection.
        shadowOf(network).setActiveNetworkInfo(null);
        save(details);
        assertEquals("Check internet connection.", ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);

        // The server is stopped to force a failed send. It is restarted in finally, so it is up
        // for the retry even if send() throws.
        GameServer.stop();
        try {
            send(details);
        } finally {
            GameServer.start();
        }
        assertEquals(ERROR, heading(details));
        // After a failure the save button is shown again, which is what lets the same activity
        // retry.
        assertEquals(View.VISIBLE, details.findViewById(R.id.comp_save_btn).getVisibility());
        // printed() captures System.out during the retry, so the next assertion can check that the
        // name and phone number were not written to the log.
        String log = printed(() -> send(details)); // retry
        assertTrue(details.isFinishing());
        assertFalse(log, log.contains(TYPED[0]) || log.contains(TYPED[3])); // sent, not logged
        // Example of the expected body: player_points is the decimal text of NAVIGATION plus
        // BONUS, matching the two awards in acceptOffer(); total_time and password are "None", and
        // maps_completed is "1".
        int points = GameConfig.PointsType.NAVIGATION.getValue() + GameConfig.PointsType.BONUS.getValue();
        String[] keys = {"full_name", "school_ngo", "city", "cell", "country", "player_points", "total_time",
                "maps_completed", "password", "game"};
        String[] values = {TYPED[0], TYPED[1], TYPED[2], TYPED[3], TYPED[4], "" + points, "None", "1", "None", "JUICY GEMS"};
        Map<String, String> sent = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++) {
            sent.put(keys[i], values[i]);
        }
        // The list must hold exactly this one map, so neither the offline attempt nor the attempt
        // while the server was stopped left a record.
        assertEquals(Arrays.asList(sent), GameServer.submissions());
        // An accepted send marks the game as a competition game, and the flow then moves on to
        // WinScreen.
        assertTrue(JuicyGemsGame.competitionGame);
        waitForScreen(WinScreen.class);
    }

    @Test
    public void refusedScoreShowsTheErrorAndBackLeavesWithoutSending() {
        CompetitionDetailsActivity details = acceptOffer();
        // Passes the activity's check (not empty) but the server wants a name.
        fill(details, TYPED);
        ((EditText) details.findViewById(R.id.comp_name_input)).setText("   ");
        send(details);
        assertEquals(ERROR, heading(details));
        // After a refusal, back asks for confirmation. The positive button closes the form and
        // returns the game to WinScreen, and the empty submissions list shows that the refused
        // attempt stored nothing.
        details.findViewById(R.id.backButton3).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(1);
        assertTrue(details.isFinishing());
        waitForScreen(WinScreen.class);
        assertTrue(GameServer.submissions().isEmpty());
    }

    @Test
    public void tokensPdfLandsInTheChosenDocumentAndIsOfferedToAViewer() throws Exception {
        InfoScreen info = info();
        AndroidLauncher game = launcher.get();
        // The shipped PDF is read from the source tree relative to the working directory. Its
        // header is checked so that a wrong file fails here rather than in the byte comparison.
        byte[] pdf = Files.readAllBytes(Paths.get("src/main/res/raw/tokens.pdf"));
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
        Uri uri = Uri.parse("content://documents/tokens.pdf");
        // Runs the save twice: first with a viewer available, then with activity checks on, so
        // that starting ACTION_VIEW fails and the toast path runs.
        for (boolean viewer : new boolean[]{true, false}) {
            ByteArrayOutputStream saved = new ByteArrayOutputStream();
            // A new output stream is registered on each pass, so each pass compares only the bytes
            // it wrote.
            shadowOf(game.getContentResolver()).registerOutputStream(uri, saved);
            tap(label(info, "Download Tokens"));
            Intent pick = started(game, Intent.ACTION_CREATE_DOCUMENT);
            assertEquals("application/pdf", pick.getType());
            // Without a viewer installed, startActivity throws ActivityNotFoundException.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(!viewer);
            // Returns the created document as the result of the ACTION_CREATE_DOCUMENT intent. The
            // launcher then writes the PDF to that URI and tries to open it in a viewer.
            shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
            assertArrayEquals(pdf, saved.toByteArray());
            Intent view = started(game, Intent.ACTION_VIEW);
            if (viewer) {
                assertEquals(uri, view.getData());
                assertEquals("application/pdf", view.getType());
            } else {
                // Without a viewer, no ACTION_VIEW intent is recorded, and the launcher reports
                // the save with a toast instead.
                assertNull(view);
                assertEquals("Tokens PDF saved to device", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void backOnTheLauncherAsksBeforeLeaving() {
        storeAccount();
        AndroidLauncher game = launch();
        // Back on the launcher shows a confirmation dialog. The negative button dismisses it after
        // one frame, and the activity keeps running.
        game.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to leave Juicy Gems?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        frames(1);
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void refusedCameraPermissionSaysSo() {
        storeAccount();
        AndroidLauncher game = launch();
        // launch() has already asked for CAMERA. That request's code and permission list are
        // reused so the launcher's callback sees the same request it made.
        PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.CAMERA, request.requestedPermissions[0]);
        int[] answers = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Only a denial produces the toast; the granted pass above left no toast at all.
        Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    }
}
