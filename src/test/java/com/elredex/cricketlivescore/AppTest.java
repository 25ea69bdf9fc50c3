/*
 * Robolectric tests that drive SplashActivity, StatsActivity and TeamActivity against
 * StandInServer. Each test writes config.json or runs/7.json into its own temporary folder, then
 * launches a screen. The screen's requests reach the local server, which reads the folder on every
 * request. Because those requests finish asynchronously, the tests call StartApp.settle to run the
 * main looper until the expected state appears. SplashActivity's static config keys outlive a
 * launch, so the test that checks them resets them first.
 */
package com.elredex.cricketlivescore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.StandInServer;

/** The jobs: the splash screen, the stats screen, the team screen and their ads. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Each test gets an empty folder, so any file it holds was written by that test.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private StandInServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Before
    public void arm() throws Exception {
        // This must run before any activity is built, so that the screen's http and https
        // connections go to this test's server and folder.
        server = StandInServer.start(data.getRoot().toPath());
    }

    @After
    public void disarm() {
        // stop clears the port setting, so connections made after this test pass through
        // unchanged.
        server.stop();
    }

    private void serveConfig(String json) throws Exception {
        Files.write(data.getRoot().toPath().resolve("config.json"), json.getBytes("UTF-8"));
    }

    private SplashActivity launch() {
        // This checks that the manifest's launcher entry is SplashActivity, then runs that
        // activity through create, start and resume with the launcher intent.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private static String config(String packageName) {
        // Every field gets a short, distinct value, so a check can tell which key received which
        // field, for example "i e c c1 s".
        return "[{\"packagename\":\"" + packageName + "\",\"infotech\":\"i\",\"exomoon\":\"e\",\"com\":\"c\",\"com1\":\"c1\",\"status\":\"s\"}]";
    }

    @Test
    public void offlineShowsDialogThatRetriesAndBackCloses() throws Exception {
        serveConfig(config(app.getPackageName()));
        // The live network info is kept so it can be restored halfway through the test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the splash treats the device as offline, and the test expects a
        // dialog that cannot be cancelled.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertFalse(shadowOf(first).isCancelable());

        // Retrying while still offline closes the first dialog and opens a new one instead of
        // reusing it.
        first.findViewById(R.id.retry).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        // Once the network is restored, a retry closes the dialog and the config request runs, so
        // the test waits for the splash to finish.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        second.findViewById(R.id.retry).performClick();
        assertFalse(second.isShowing());
        StartApp.settle(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity closing = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back on the offline dialog both closes it and finishes the splash, even though the
        // dialog cannot be cancelled.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertTrue(closing.isFinishing());
    }

    @Test
    public void onlineStoresConfigAndOpensMain() throws Exception {
        serveConfig(config(app.getPackageName()));
        // The keys are static, so a value left from an earlier launch could pass the check;
        // nulling them proves this launch sets them.
        SplashActivity.firstConfigKey = SplashActivity.secondConfigKey = SplashActivity.comKey = SplashActivity.com1Key = SplashActivity.statusKey = null;
        SplashActivity splash = launch();
        StartApp.settle(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The five keys are joined in order to match the infotech, exomoon, com, com1 and status
        // fields that config() writes.
        assertEquals("i e c c1 s", String.join(" ", SplashActivity.firstConfigKey, SplashActivity.secondConfigKey,
                SplashActivity.comKey, SplashActivity.com1Key, SplashActivity.statusKey));
    }

    @Test
    public void configRequestErrorOffersRetry() throws Exception {
        // No config.json has been written, so the server answers 404. The dialog only appears
        // after that failed request, hence the wait.
        SplashActivity splash = launch();
        StartApp.settle(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The server reads the folder on each request, so the file written now is what the retry
        // receives.
        serveConfig(config(app.getPackageName()));
        dialog.findViewById(R.id.retry).performClick();
        StartApp.settle(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherPackageOrEmptyConfigOpensNothing() throws Exception {
        // When packagename names another app, the splash finishes but starts nothing.
        serveConfig(config("com.example.other"));
        SplashActivity mismatch = launch();
        StartApp.settle(mismatch::isFinishing);
        assertTrue(mismatch.isFinishing());
        assertNull(shadowOf(mismatch).getNextStartedActivity());

        serveConfig("[]");
        // The log is cleared so that entry 0 is the one written by this launch.
        ShadowLog.clear();
        SplashActivity empty = launch();
        StartApp.settle(() -> !ShadowLog.getLogsForTag("SplashConfig").isEmpty());
        // An empty array is logged under SplashConfig and leaves the splash open with nothing
        // started.
        assertEquals("[]", ShadowLog.getLogsForTag("SplashConfig").get(0).msg);
        assertFalse(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    /** Serves runs/7.json with the given arrays, each of rows named by their first column. */
    private void serveStats(String formats) throws Exception {
        // The server maps a request path ending in /runs/7 to this file; openStats passes "runs"
        // and "7" as its stateurl and statesrsid extras.
        Path folder = Files.createDirectories(data.getRoot().toPath().resolve("runs"));
        // feedHeader lists the six keys in column order: p, m, i, r, a, s.
        Files.write(folder.resolve("7.json"), ("{\"series-stats\":{\"feedHeader\":\"p,m,i,r,a,s\"," + formats + "}}").getBytes("UTF-8"));
    }

    private static String rows(String... names) {
        List<String> rows = new ArrayList<>();
        for (String name : names) {
            // For example, rows("t1", "t2") gives two objects with p set to t1 and t2, and m
            // through s fixed at "1" to "5", so only the first column tells rows apart.
            rows.add("{\"p\":\"" + name + "\",\"m\":\"1\",\"i\":\"2\",\"r\":\"3\",\"a\":\"4\",\"s\":\"5\"}");
        }
        return "[" + String.join(",", rows) + "]";
    }

    private StatsActivity openStats() throws Exception {
        Intent intent = new Intent(app, StatsActivity.class)
                .putExtra("statesrsid", "7").putExtra("statesrsname", "Asia Cup").putExtra("stateurl", "runs")
                .putExtra("statestitle", "Most Runs").putExtra("stateview", 2);
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class, intent).setup().get();
        // The progress bar goes to GONE after both a successful and a failed load, so this wait
        // covers both outcomes.
        StartApp.settle(() -> stats.progressBar.getVisibility() == View.GONE);
        return stats;
    }

    private static List<String> firstColumns(StatsActivity stats) {
        List<String> names = new ArrayList<>();
        // This reads the same list that the activity's adapter shows.
        for (StatRow row : stats.statRows) {
            names.add(row.getFirstColumn());
        }
        return names;
    }

    @Test
    public void statsMergeFormatsUnderChosenHeaderWithAds() throws Exception {
        // There are three formats with two rows each, and the expected order is T20, then Test,
        // then Odi.
        serveStats("\"T20\":" + rows("t1", "t2") + ",\"Test\":" + rows("s1", "s2") + ",\"Odi\":" + rows("o1", "o2"));
        ShadowLog.clear();
        StatsActivity stats = openStats();
        assertEquals("Most Runs", ((TextView) stats.findViewById(R.id.statetitle)).getText().toString());
        assertEquals("Asia Cup", ((TextView) stats.findViewById(R.id.stat_seriesname)).getText().toString());
        assertEquals(View.VISIBLE, stats.findViewById(R.id.smwickets).getVisibility());
        assertEquals(View.GONE, stats.findViewById(R.id.smrun).getVisibility());
        assertEquals(View.GONE, stats.notFoundView.getVisibility());
        assertEquals(List.of("t1", "t2", "s1", "s2", "o1", "o2"), firstColumns(stats));
        ViewGroup firstRow = (ViewGroup) stats.statsRecycler.getChildAt(0);
        assertEquals("t1", ((TextView) firstRow.findViewById(R.id.stat_first)).getText().toString());
        assertEquals("5", ((TextView) firstRow.findViewById(R.id.stat_sixth)).getText().toString());
        // The banner is added as the container's first child. The interstitial's show() logs
        // "displayed", which proves it was shown.
        assertTrue(stats.bannerContainer.getChildAt(0) instanceof AdView);
        assertEquals("displayed", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);

        stats.findViewById(R.id.state_back).performClick();
        assertTrue(stats.isFinishing());
    }

    @Test
    public void singleRowFormatIsSkipped() throws Exception {
        // A format with a single row is dropped, so Test's lone s1 does not appear.
        serveStats("\"T20\":" + rows("t1", "t2") + ",\"Test\":" + rows("s1"));
        assertEquals(List.of("t1", "t2"), firstColumns(openStats()));

        serveStats("\"Odi\":" + rows("o1"));
        // When every format is dropped, the not-found view is shown.
        assertEquals(View.VISIBLE, openStats().notFoundView.getVisibility());
    }

    @Test
    public void requestErrorShowsNotFound() throws Exception {
        // Neither runs/7.json nor config.json exists, so the request gets a 404.
        StatsActivity stats = openStats();
        assertEquals(View.GONE, stats.progressBar.getVisibility());
        assertEquals(View.VISIBLE, stats.notFoundView.getVisibility());
    }

    @Test
    public void teamTabsAndPagerFollowEachOther() throws Exception {
        Intent intent = new Intent(app, TeamActivity.class)
                .putExtra("teamkey", "ind").putExtra("teamtitle", "India").putExtra("teamsrsid", "7");
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class, intent).setup().get();
        assertEquals("India", team.titleView.getText().toString());
        assertEquals("MATCHES", team.tabLayout.getTabAt(0).getText().toString());
        assertEquals("PLAYERS", team.tabLayout.getTabAt(1).getText().toString());
        // The pager has two pages, matching the two tabs.
        assertEquals(2, team.viewPager.getAdapter().getCount());
        assertTrue(team.bannerContainer.getChildAt(0) instanceof AdView);

        // Tab and pager are linked in both directions: selecting a tab moves the pager, and moving
        // the pager selects the tab.
        team.tabLayout.getTabAt(1).select();
        assertEquals(1, team.viewPager.getCurrentItem());
        team.viewPager.setCurrentItem(0);
        assertEquals(0, team.tabLayout.getSelectedTabPosition());

        team.backButton.performClick();
        assertTrue(team.isFinishing());
    }
}
