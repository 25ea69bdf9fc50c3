/*
 * Launches one chosen activity against StandInServer, which serves stubs/data, and settles for the
 * full polling budget. It then prints the visible text tree, any dialog still showing, which
 * activity was started next and whether the first one is finishing. The activity name, extras and
 * offline state come from system properties. AppTest also uses settle to wait for asynchronous
 * requests.
 */
package com.elredex.cricketlivescore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandInServer;

/**
 * The start example, no test: `mvn -q test -Dtest=StartApp [-Dactivity=StatsActivity]
 * [-Des=key=value,...] [-Dei=key=value,...] [-Doffline=true]`. It serves stubs/data, starts the
 * activity with those string and int extras, and prints what the screen shows and what it started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp") // a tall screen, so that every stats row shows
public class StartApp {

    /** Runs the main looper, in real and in screen time, until done holds or about four seconds pass. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // Each round runs the queued main-looper tasks, advances the looper clock by 20 ms for
        // delayed posts, and sleeps 20 ms so background threads can deliver results. 200 rounds
        // come to about 4 s of each kind of time. done is checked before every round, so a
        // condition that already holds costs nothing.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the offline property equals "true", ignoring case.
        if (Boolean.getBoolean("offline")) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        @SuppressWarnings("unchecked")
        Class<Activity> screen = (Class<Activity>) Class.forName("com.elredex.cricketlivescore." + System.getProperty("activity", "SplashActivity"));
        Intent intent = new Intent(app, screen);
        // Only the first '=' splits a pair, so a value may itself contain '='. Entries with no
        // '=', including the empty string from the default, are skipped; for example
        // "stateurl=runs,statesrsid=7" adds two extras.
        for (String pair : System.getProperty("es", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        for (String pair : System.getProperty("ei", "").split(",")) {
            if (pair.contains("=")) {
                // A value that is not an integer makes parseInt throw NumberFormatException before
                // anything is launched.
                intent.putExtra(pair.substring(0, pair.indexOf('=')), Integer.parseInt(pair.substring(pair.indexOf('=') + 1)));
            }
        }
        // The path is relative to the working directory and is started before the activity, so its
        // first requests are served.
        StandInServer server = StandInServer.start(Paths.get("stubs/data"));
        try {
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // A condition that never holds runs all 200 rounds, giving slow requests the full
            // budget.
            settle(() -> false);
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println("== started: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
            System.out.println("== finished: " + activity.isFinishing());
        } finally {
            // The server is stopped even if the launch or printing throws.
            server.stop();
        }
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            StringBuilder row = new StringBuilder();
            int texts = 0;
            // Counts the leading TextView children, stopping at the first child of another type.
            while (texts < group.getChildCount() && group.getChildAt(texts) instanceof TextView) {
                row.append(texts > 0 ? " | " : "").append(((TextView) group.getChildAt(texts++)).getText());
            }
            // A single TextView child, or a group that mixes in other views, falls through and is
            // printed one view at a time.
            if (texts > 1 && texts == group.getChildCount()) {
                System.out.println(row); // a row of texts, such as a stats row, on one line
                return;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
