/*
 * Plays a numbered series of remote videos one after another and remembers which one was showing.
 * A background task reads the total count from a web page and then starts playback. Each clip's
 * URL is built from the current number, dosyaNo: finishing a clip or pressing next steps the
 * number down, and prev steps it up, both wrapping around the count. The number is saved to
 * database row 1 in onPause and onDestroy and read back in onCreate and onResume.
 */
package com.lanlevio.talking.parakeet.budgerigar;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MainActivity extends AppCompatActivity {

    VideoView vidView;
    MediaController mediacontroller;
    ProgressDialog pDialog;
    /**
     * Number of the current video, from 1 to toplamDosyaSayisi once the count is known. It is 0
     * until a saved value or the count supplies one.
     */
    int dosyaNo;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AdRequest adRequestInt;
    Context context;
    private InterstitialAd interstitialAd;
    Bundle paramsEvent;
    DatabaseHandler db;
    /**
     * Row 1 as last read or added. When this is non-null the row exists, so saving updates it
     * instead of inserting a new one.
     */
    videos myVideo;
    String videoURL;
    /**
     * Total number of videos, set by FileCountTask. It stays 0 if the count page could not be
     * read.
     */
    int toplamDosyaSayisi;
    String language="en";
    String hostAdres = "http://media.example/videos/budgy";
    String extension  = ".mp4";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Lets the app load classes split across several dex files on platforms without built-in
        // multidex support.
        MultiDex.install(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the onPause save so the current number is written during teardown.
        try {
            if(myVideo!=null){
                myVideo.setVideo_no(String.valueOf(dosyaNo));
                myVideo.setId(1);
                db.update(myVideo);
            }else{
                myVideo = new videos(1,String.valueOf(dosyaNo),"0");
                db.add(myVideo);
            }

        }catch (Exception ex){}

    }

    @Override
    protected void onPause() {
        super.onPause();
        // When no row was read, add inserts one, and the id passed here is not stored. Because the
        // table's first row gets id 1, later saves update that row.
        try {
            if(myVideo!=null){
                myVideo.setVideo_no(String.valueOf(dosyaNo));
                myVideo.setId(1);
                db.update(myVideo);
            }else{
                myVideo = new videos(1,String.valueOf(dosyaNo),"0");
                db.add(myVideo);
            }

        }catch (Exception ex){}

    }

    @Override
    protected void onResume() {
        super.onResume();
        // If row 1 does not exist yet, getVideo throws and dosyaNo keeps its current value.
        try {
            myVideo = db.getVideo(1);
            dosyaNo = Integer.valueOf(myVideo.getVideo_no());
        }catch (Exception ex){}


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getApplicationContext();

        setContentView(R.layout.activity_main);

        db = new DatabaseHandler(this);
        try {
            language = Locale.getDefault().getLanguage();
            // On first launch there is no saved row, so dosyaNo stays 0 and onPostExecute later
            // starts playback at the highest number.
            myVideo = db.getVideo(1);

            dosyaNo = Integer.valueOf(myVideo.getVideo_no());

        }catch (Exception ex){}

        vidView = findViewById(R.id.myVideo);

        // The empty hide() keeps the controller on screen instead of letting it hide itself after
        // a timeout.
        mediacontroller = new MediaController(this){
            public void hide() { }
        };

        mediacontroller.setAnchorView(vidView);
        // The first listener serves the controller's next button and the second serves its prev
        // button.
        mediacontroller.setPrevNextListeners(new View.OnClickListener() {
            public void onClick(View v) {
                Next();
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                Prev();
            }
        });
        // Reaching the end of a clip acts like pressing next, so playback moves on to the next
        // lower number.
        vidView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                Next();
            }
        });

        vidView.setMediaController(mediacontroller);
        mediacontroller.requestFocus();

        vidView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {
                pDialog.dismiss();
                vidView.start();
                mediacontroller.show();
            }
        });
        // A video that fails to load lets go of the loading dialog; VideoView then shows its error.
        vidView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            public boolean onError(MediaPlayer mp, int what, int extra) {
                pDialog.dismiss();
                return false;
            }
        });

        //ilk açılışta toplam dosya sayısını bulmak için
        // The file count is fetched off the UI thread. Playback starts only in onPostExecute, once
        // the count is known.
        new FileCountTask().execute();


        try{
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

            paramsEvent = new Bundle();
            paramsEvent.putString("value", getResources().getString(R.string.app_name) + " main screen");
            mFirebaseAnalytics.logEvent("Main_Activity", paramsEvent);
            // When Play services are missing or unusable, the platform's error dialog is shown if
            // one exists for the result code.
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (resultCode != ConnectionResult.SUCCESS) {
                Dialog errDialog = GooglePlayServicesUtil.getErrorDialog(
                        resultCode, this, 0);
                if (errDialog != null) {
                    errDialog.show();
                }
            }
        }catch (Exception e){}

        NativeExpressAdView adView = findViewById(R.id.adView);
        try {
            adView.loadAd(new AdRequest.Builder().build());
        }catch (Exception e){}

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inters_id));
        adRequestInt = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequestInt);

        try {
            AppRater.app_launched(this);
        }catch (Exception ex){}
    }

    /**
     * Shows the interstitial if one has finished loading. Otherwise it only requests another, so a
     * later call can show it.
     */
    public  void displayIntersitital() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            interstitialAd.loadAd(adRequestInt);
        }
    }


    /**
     * Moves up one number, wrapping past the total back to 1: with 20 videos, 20 becomes 21 and
     * then 1. Like Next, it logs the press, may show an interstitial and loads the new clip.
     */
    private void Prev() {
        dosyaNo++;
        if(dosyaNo > toplamDosyaSayisi)
            dosyaNo = 1;


        paramsEvent = new Bundle();
        paramsEvent.putString("value", getResources().getString(R.string.app_name) + " clicked prev play");
        mFirebaseAnalytics.logEvent("Main_Activity_Button_Pressed", paramsEvent);
        displayIntersitital();
        PlayVideo();
    }

    /**
     * Moves down one number, wrapping below 1 to the total: with 20 videos, 1 becomes 0 and then
     * 20.
     */
    private void Next() {
        dosyaNo--;
        if(dosyaNo < 1)
            dosyaNo = toplamDosyaSayisi;

        paramsEvent = new Bundle();
        paramsEvent.putString("value", getResources().getString(R.string.app_name) + " clicked next play");
        mFirebaseAnalytics.logEvent("Main_Activity_Button_Pressed", paramsEvent);


        displayIntersitital();
        PlayVideo();
    }

    private String GetUrl(){

        // With dosyaNo 7 this gives hostAdres followed by "/7.mp4". The result is also kept in
        // videoURL.
        videoURL = hostAdres + "/" + dosyaNo + extension;



        return videoURL;
    }

    /**
     * Each call creates a new dialog and stores it in pDialog, so onPrepared and onError dismiss
     * the one from the latest call.
     */
    private void PlayVideo(){
        pDialog = new ProgressDialog(MainActivity.this);
        pDialog.setTitle(getResources().getString(R.string.app_name));
        pDialog.setMessage(getResources().getString(R.string.loading));
        pDialog.setIndeterminate(false);
        // The user cannot cancel the dialog. It is dismissed in onPrepared or onError.
        pDialog.setCancelable(false);
        pDialog.show();

        vidView.setVideoURI(Uri.parse(GetUrl()));
        vidView.start();
    }
    private class FileCountTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Document doc = Jsoup.connect("http://media.example/videos?dir=budgy").get();
                Element countSpan = doc.select("span#count").first();
                // The count is the text of the first span with id "count". If the page can't be
                // read, or has no such span or number, toplamDosyaSayisi stays 0.
                toplamDosyaSayisi = Integer.parseInt(countSpan.text());
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns. A saved number is kept, and only a
         * missing one (0) is replaced by the total, so a first launch begins at the
         * highest-numbered video.
         */
        @Override
        protected void onPostExecute(Void result) {
            if(dosyaNo < 1)
                dosyaNo = toplamDosyaSayisi;
            PlayVideo();
        }
    }

}
