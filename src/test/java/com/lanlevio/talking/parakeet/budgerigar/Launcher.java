package com.lanlevio.talking.parakeet.budgerigar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import example.media.VideoServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches MainActivity as the launcher icon would, with the stand-in video server serving the
 * folder -Dvideos, and plays the actions in -Dactions: next, prev, end, close, open. Not part of
 * the default test run: mvn -q test -Dtest=Launcher -Dvideos=FOLDER -Dactions="next prev end"
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    // Serves folder as the server's dir "budgy" and points the app's requests at it.
    static HttpServer serve(File folder) throws Exception {
        File root = Files.createTempDirectory("server").toFile();
        File link = new File(root, "budgy");
        Files.createSymbolicLink(link.toPath(), folder.getAbsoluteFile().toPath());
        root.deleteOnExit();
        link.deleteOnExit();
        HttpServer server = VideoServer.start(0, root);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    // Launches MainActivity and lets its background fetch finish and post back.
    static ActivityController<MainActivity> open() throws InterruptedException {
        ShadowDialog.reset();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 1000 && plays(controller.get()) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    static String plays(MainActivity activity) {
        return shadowOf(activity.vidView).getVideoURIString();
    }

    // What a device's VideoView does once its media is open.
    static void prepared(MainActivity activity) {
        activity.mediacontroller.setMediaPlayer(activity.vidView);
        shadowOf(activity.vidView).getOnPreparedListener().onPrepared(null);
    }

    // Taps the media controller's own "next" or "prev" button.
    static void tap(MainActivity activity, String button) {
        activity.mediacontroller.findViewById(Resources.getSystem().getIdentifier(button, "id", "android")).performClick();
    }

    // The dialogs showing since the last launch, besides the loading dialog.
    static List<AlertDialog> dialogs(MainActivity activity) {
        List<AlertDialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog != activity.pDialog)
                shown.add((AlertDialog) dialog);
        return shown;
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        HttpServer server = serve(new File(System.getProperty("videos")));
        ActivityController<MainActivity> controller = open();
        show(controller.get());
        for (String action : System.getProperty("actions", "").trim().split("\\s+")) {
            System.out.println("\n> " + action);
            MainActivity activity = controller.get();
            if (action.equals("next") || action.equals("prev"))
                tap(activity, action);
            else if (action.equals("end"))
                shadowOf(activity.vidView).getOnCompletionListener().onCompletion(null);
            else if (action.equals("open"))
                controller = open();
            else if (action.equals("close")) {
                controller.pause().stop().destroy();
                System.out.println("Closed.");
                continue;
            }
            show(controller.get());
        }
        server.stop(0);
    }

    private static void show(MainActivity activity) {
        if (activity.pDialog != null && activity.pDialog.isShowing())
            System.out.println("Dialog: " + shadowOf(activity.pDialog).getTitle() + " | " + shadowOf(activity.pDialog).getMessage());
        prepared(activity);
        System.out.println("Plays: " + plays(activity));
        for (AlertDialog dialog : dialogs(activity))
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage());
    }
}
