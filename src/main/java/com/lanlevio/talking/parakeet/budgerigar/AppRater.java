/*
 * Keeps a launch counter and a stop flag in one private preferences file and turns them into a
 * three-button rating dialog. Each call of app_launched counts one launch: it reads both values,
 * saves the new count, and builds the dialog only once the threshold is reached. The button
 * listeners write to the same file later, when tapped, and so decide what the next call sees.
 * AlertDialog.Builder needs a Context that can show a window, such as an Activity.
 */
package com.lanlevio.talking.parakeet.budgerigar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches in the app's SharedPreferences and, from the 5th on, asks the user to rate the
 * app. Rate and No thanks stop the prompts; Later starts the count again.
 */
public class AppRater {
    /**
     * With 5, launches 1 to 4 only count, and every launch from the 5th on shows the dialog until
     * a button changes the stored state.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final String PREFS = "apprater";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";

    public static void app_launched(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false))
            return;

        // The count is saved before the threshold test, so it keeps rising past 5 on launches
        // where the dialog is dismissed without a button; apply() writes to disk in the
        // background, but the next read already sees the new value.
        int launchCount = prefs.getInt(LAUNCH_COUNT, 0) + 1;
        prefs.edit().putInt(LAUNCH_COUNT, launchCount).apply();
        if (launchCount < LAUNCHES_UNTIL_PROMPT)
            return;

        String appName = context.getString(R.string.app_name);
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.rate_title, appName))
                .setMessage(context.getString(R.string.rate_message, appName))
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    // The listeners close over the same prefs instance, so their writes land in
                    // the file that the next launch reads.
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Later resets the count to 0: the next four launches count 1 to 4 without
                        // a prompt, and the fifth after it prompts again.
                        prefs.edit().putInt(LAUNCH_COUNT, 0).apply();
                    }
                })
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }
}
