/*
 * Start launcher: does the host's part (Android, here Robolectric) and no more. It starts the
 * game-server stand-in, starts the activity that the launcher intent names, starts whatever
 * activity the program puts in front, as Android would, runs frames until the first screen
 * settles and prints what the program shows. With -Dstart.email and -Dstart.password it logs in
 * through LoginActivity first. Run: see README.
 */
package com.galreria.juicygems.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.galreria.juicygems.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final int SETTLE_FRAMES = 90;

    @Test
    public void start() throws Exception {
        GameServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Activity front = launcher;
        // The program's own activity started last is in front (the permission dialog is the
        // system's, which Robolectric does not run).
        ShadowActivity.IntentForResult next = null;
        for (ShadowActivity.IntentForResult started; (started = shadowOf(launcher).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.getComponent() != null
                    && started.intent.getComponent().getPackageName().equals(context.getPackageName())) {
                next = started;
            }
        }
        if (next != null) {
            front = Robolectric.buildActivity(
                    Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent)
                    .setup().get();
            String email = System.getProperty("start.email");
            if (email != null) {
                ((EditText) front.findViewById(R.id.login_email)).setText(email);
                ((EditText) front.findViewById(R.id.login_password)).setText(System.getProperty("start.password", ""));
                front.findViewById(R.id.login_btn).performClick();
                for (int i = 0; i < 500 && !front.isFinishing(); i++) {
                    frames(1);
                    Thread.sleep(10);
                }
                if (front.isFinishing()) {
                    ShadowActivity login = shadowOf(front);
                    shadowOf(launcher).receiveResult(next.intent, login.getResultCode(), login.getResultIntent());
                    front = launcher;
                }
            }
        }
        Object screen = null;
        for (int still = 0, all = 0; still < SETTLE_FRAMES && all < 5000; still++, all++) {
            frames(1);
            Object now = Gdx.app == null ? null : ((Game) Gdx.app.getApplicationListener()).getScreen();
            if (now != screen || now == null || now.getClass().getSimpleName().equals("LoadingScreen")) {
                screen = now;
                still = 0;
            }
        }
        System.out.println("Activity in front: " + front.getClass().getName());
        System.out.println("libGDX screen: " + screen.getClass().getName());
        System.out.println("Visible labels: " + (screen instanceof Stage ? labels((Stage) screen) : "[]"));
    }

    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Texts of the visible labels of a stage, in drawing order. */
    public static List<String> labels(Stage stage) {
        List<String> texts = new ArrayList<>();
        collect(stage.getRoot(), texts);
        return texts;
    }

    private static void collect(Actor actor, List<String> texts) {
        if (!actor.isVisible()) {
            return;
        }
        if (actor instanceof Label) {
            texts.add(((Label) actor).getText().toString());
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, texts);
            }
        }
    }
}
