/*
 * Drives MainActivity under Robolectric against a local HTTP server serving a temporary folder of
 * three empty videos. The tests check which URI the video view is given, the loading dialog, the
 * ad log, the saved video number, the Play services check and the rating prompt. Each test
 * launches through Launcher.open, which waits for the background fetch to post back, and reads
 * playback and dialogs through Launcher's helpers.
 */
package com.lanlevio.talking.parakeet.budgerigar;

import static com.lanlevio.talking.parakeet.budgerigar.Launcher.dialogs;
import static com.lanlevio.talking.parakeet.budgerigar.Launcher.open;
import static com.lanlevio.talking.parakeet.budgerigar.Launcher.plays;
import static com.lanlevio.talking.parakeet.budgerigar.Launcher.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Prefix of every URI the app hands to the video view; Launcher.serve routes the app's HTTP
     * through the local server, where the dir budgy is linked to the temporary folder.
     */
    private static final String VIDEOS = "http://media.example/videos/budgy/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void serveThreeVideos() throws Exception {
        // Only names ending in .mp4 are counted, so these three empty files make the count page
        // report 3.
        for (int i = 1; i <= 3; i++)
            folder.newFile(i + ".mp4");
        server = Launcher.serve(folder.getRoot());
    }

    @After
    public void stopServer() {
        // serve bound port 0, so each test gets a fresh free port; stop(0) closes without waiting
        // for open exchanges.
        server.stop(0);
    }

    @Test
    public void firstLaunchPlaysTheLastVideoBehindTheLoadingDialog() throws Exception {
        MainActivity activity = open().get();
        // With a count of 3, the first launch is expected to start at the last file, and the
        // loading dialog stays up until Launcher.prepared fires the prepared callback.
        assertEquals(VIDEOS + "3.mp4", plays(activity));
        assertTrue(activity.pDialog.isShowing());
        assertEquals(activity.getString(R.string.app_name), shadowOf(activity.pDialog).getTitle());
        assertEquals(activity.getString(R.string.loading), shadowOf(activity.pDialog).getMessage());
        Launcher.prepared(activity);
        assertFalse(activity.pDialog.isShowing());
    }

    @Test
    public void aCountPageWithoutTheCountStillPlaysAndAFailedVideoClosesTheLoadingDialog() throws Exception {
        // Every /videos request, the count page and the video file alike, now gets 200 with no
        // body (length -1), so the page has no count span.
        server.removeContext("/videos");
        server.createContext("/videos", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        MainActivity activity = open().get();
        // A page without a count is expected to give video 0, and the error callback must still
        // close the loading dialog.
        assertEquals(VIDEOS + "0.mp4", plays(activity));
        shadowOf(activity.vidView).getOnErrorListener().onError(null, 1, 0);
        assertFalse(activity.pDialog.isShowing());
    }

    @Test
    public void nextAndPrevWrapAroundAndShowTheInterstitialWhenLoaded() throws Exception {
        MainActivity activity = open().get();
        // From 3, prev is expected to give 1, next to go back to 3 and next again to give 2; the
        // ad class logs each load and show under the tag InterstitialAd, and two loaded-shown
        // pairs are expected over these three taps.
        tap(activity, "prev");
        assertEquals(VIDEOS + "1.mp4", plays(activity));
        tap(activity, "next");
        assertEquals(VIDEOS + "3.mp4", plays(activity));
        tap(activity, "next");
        assertEquals(VIDEOS + "2.mp4", plays(activity));
        List<String> ads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd"))
            ads.add(item.msg);
        assertEquals(asList("loaded", "shown", "loaded", "shown"), ads);
    }

    @Test
    public void aVideoThatEndsMovesOnAsNext() throws Exception {
        MainActivity activity = open().get();
        // Completion is expected to move on as next does, from 3 to 2.
        shadowOf(activity.vidView).getOnCompletionListener().onCompletion(null);
        assertEquals(VIDEOS + "2.mp4", plays(activity));
    }

    @Test
    public void openingAgainResumesAtTheSavedNumber() throws Exception {
        ActivityController<MainActivity> controller = open();
        tap(controller.get(), "next");
        // Destroying the activity must store the current number as row 1 of the database, and the
        // next open reads it back.
        controller.pause().stop().destroy();
        assertEquals("2", new DatabaseHandler(RuntimeEnvironment.getApplication()).getVideo(1).getVideo_no());
        assertEquals(VIDEOS + "2.mp4", plays(open().get()));
    }

    @Test
    public void playServicesErrorDialogShowsOnlyWithoutTheirPackage() throws Exception {
        // The gms package is absent at first, so the first dialog besides the loading one is the
        // Play services error; once the package is installed the availability check succeeds and
        // no other dialog shows.
        assertEquals("Google Play services are missing.", shadowOf(dialogs(open().get()).get(0)).getMessage());
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
        assertEquals(0, dialogs(open().get()).size());
    }

    /**
     * Each call is one more launch and so advances AppRater's count; the prompt is picked by its
     * formatted title because the Play services error dialog also shows on these launches.
     */
    private static AlertDialog ratePrompt() throws Exception {
        MainActivity activity = open().get();
        String title = activity.getString(R.string.rate_title, activity.getString(R.string.app_name));
        for (AlertDialog dialog : dialogs(activity))
            if (title.equals(String.valueOf(shadowOf(dialog).getTitle())))
                return dialog;
        return null;
    }

    // Launches the app five times: no prompt on launches 1 to 4, the prompt on the 5th.
    private static AlertDialog promptOnFifthLaunch() throws Exception {
        for (int launch = 1; launch < 5; launch++)
            assertNull(ratePrompt());
        // The fifth call counts 5 only if the count stood at 0 before the first call.
        AlertDialog prompt = ratePrompt();
        assertNotNull(prompt);
        return prompt;
    }

    private static void click(AlertDialog prompt, int button) {
        // The click reaches the dialog's listener through a message on the main looper, so idle()
        // makes the listener run before the next launch reads the preferences.
        prompt.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratePromptShowsOnTheFifthLaunchAndLaterAsksFiveLaunchesLater() throws Exception {
        // After Later the count is 0 again, so launches 6 to 9 give no prompt and the tenth does.
        click(promptOnFifthLaunch(), AlertDialog.BUTTON_NEUTRAL);
        promptOnFifthLaunch();
    }

    @Test
    public void rateOpensTheMarketAndStopsThePrompts() throws Exception {
        AlertDialog prompt = promptOnFifthLaunch();
        click(prompt, AlertDialog.BUTTON_POSITIVE);
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market URI carries the app's own package name.
        assertEquals("market://details?id=com.lanlevio.talking.parakeet.budgerigar", market.getDataString());
        // The stop flag makes app_launched return before counting, so launches 6 to 10 all get
        // null.
        for (int launch = 6; launch <= 10; launch++)
            assertNull(ratePrompt());
    }

    @Test
    public void noThanksStopsThePrompts() throws Exception {
        click(promptOnFifthLaunch(), AlertDialog.BUTTON_NEGATIVE);
        // No thanks sets the same stop flag as Rate but opens nothing.
        for (int launch = 6; launch <= 10; launch++)
            assertNull(ratePrompt());
    }
}
