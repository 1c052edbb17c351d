/*
 * Plays one status video and offers download, share, WhatsApp-share and delete actions for it.
 * onCreate takes the video path and name either from intent extras (all-status mode) or from
 * Constants.mRecentVideoList at the VIDEO_POS index, starts playback, and asks DBHelper whether
 * that name was saved to choose which action row is visible. Each button click records its id in
 * mClickedViewId, and onButtonClicked branches on it. When the admob flag is on and there is no
 * subscription, an interstitial loads and shows itself as soon as it is ready, and back or home
 * show it if it is loaded instead of finishing.
 */
package com.evreno.statussaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.evreno.statussaver.Config;
import com.evreno.statussaver.MyApplication;
import com.evreno.statussaver.R;
import com.evreno.statussaver.utils.AppUtils;
import com.evreno.statussaver.utils.Constants;
import com.evreno.statussaver.utils.DBHelper;
import com.evreno.statussaver.utils.FileOperation;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.IOException;

public class VideoViewerActivity extends AppCompatActivity implements View.OnClickListener {
    VideoView playVideoView;
    MediaController mediaController;
    LinearLayout llDownload, lldelete, lldownload1;
    Button btnDownload, btnWhatsApp, btnShare, btndelete, btndownload1;
    DBHelper dbhelper;
    /**
     * Index into whichever static list matches the source: Constants.mRecentStatus in all-status
     * mode, mRecentVideoList otherwise.
     */
    int selectedPos = 0;
    Activity activity = this;
    Toolbar toolbar;
    String mVideoPath;
    /**
     * Set by onClick just before onButtonClicked reads it, so each click is handled against its
     * own button id.
     */
    int mClickedViewId = 0;
    AdView mAdView;

    /**
     * Created only on the ads path in onCreate. The back and home handlers check the same flag and
     * subscription before touching it; the click handlers check it for null.
     */
    private InterstitialAd mInterstitialAd;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String mvideoname;

    SpotsDialog dialogAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_view_status1);

        dbhelper = new DBHelper(getApplicationContext());

        if(getResources().getBoolean(R.bool.admob_flag)){
            if (!Config.ads_subscription) {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });
                mAdView = findViewById(R.id.adView);

                AdRequest adRequestBanner = new AdRequest.Builder().build();
                mAdView.loadAd(adRequestBanner);

                mInterstitialAd = new InterstitialAd(this);

                mInterstitialAd.setAdUnitId(getString(R.string.full_video_screen_interstitial_placement));
                // The listener shows the interstitial as soon as it finishes loading, without
                // waiting for any user action.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                        mInterstitialAd.show();
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("F80EC073455A56446688B55C7DD47D5F").addTestDevice("1AE138C4CAA7431AF118A59FDF096F34").build();
                mInterstitialAd.loadAd(adRequest);
            }

        }


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        llDownload = findViewById(R.id.llDownload);
        lldelete = findViewById(R.id.lldelete);
        lldownload1 = findViewById(R.id.llDownload1);

        btnDownload = findViewById(R.id.btnDownload);
        btndelete = findViewById(R.id.btndelete);
        btnWhatsApp = findViewById(R.id.btnWhatsApp);
        btnWhatsApp.setOnClickListener(this);

        btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);

        btndownload1 = findViewById(R.id.btnDownload1);
        btndownload1.setOnClickListener(this);
        activity = this;
        // Falls back to 0 when the VIDEO_POS extra is absent.
        selectedPos = getIntent().getExtras().getInt(Constants.VIDEO_POS, 0);
        playVideoView = findViewById(R.id.playVidioView);
        mediaController = new MediaController(this);

        mediaController.setPadding(0, 0, 0, 120);
        // In all-status mode the path and name come from extras, and each stays null if its extra
        // is missing.
        if (getIntent().getBooleanExtra(Constants.FROM_ALL_STATUS, false)) {
            if (getIntent().getStringExtra(Constants.VIDEOPATH) != null) {
                mVideoPath = getIntent().getStringExtra(Constants.VIDEOPATH);
            }
            if (getIntent().getStringExtra(Constants.VIDEONAME) != null) {
                mvideoname = getIntent().getStringExtra(Constants.VIDEONAME);
            }
        } else {
            try {
                // Otherwise both values come from the static list. If the list is null, a toast is
                // shown, the activity finishes, and the early return keeps the rest of onCreate
                // from running. Any other exception from the lookup, such as an index outside the
                // list, is printed and onCreate continues.
                if(Constants.mRecentVideoList!=null){
                    mVideoPath = Constants.mRecentVideoList.get(selectedPos).getPath();
                    mvideoname = Constants.mRecentVideoList.get(selectedPos).getName();
                } else{
                    Toast.makeText(getApplicationContext(), "Video Not Available", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        btnDownload.setOnClickListener(this);
        btndelete.setOnClickListener(this);


        VideoView videoView = findViewById(R.id.playVidioView);
        MediaController mediaController = new
                MediaController(activity);
        // The controller is anchored to the video view so its controls overlay it. Playback starts
        // immediately, and the screen stays on while the view is shown.
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.setKeepScreenOn(true);
        videoView.setVideoPath(mVideoPath);
        videoView.start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            videoView.canPause();
        }
        videoView.isPlaying();
        videoView.requestFocus();

        boolean saved = false;

        // selectedPos must be a valid index into the list that matches the source: mRecentStatus
        // for all-status, mRecentVideoList otherwise.
        if (getIntent().getBooleanExtra(Constants.FROM_ALL_STATUS, false)) {
            saved = dbhelper.getsavesData(Constants.mRecentStatus.get(selectedPos).getName());
        } else {
            saved = dbhelper.getsavesData(Constants.mRecentVideoList.get(selectedPos).getName());
        }
        // All-status mode shows only the delete row. Otherwise a video already recorded as saved
        // shows llDownload1, and an unsaved one shows llDownload.
        if (getIntent().getBooleanExtra(Constants.FROM_ALL_STATUS, false)) {
            findViewById(R.id.llDownload).setVisibility(View.GONE);
            findViewById(R.id.llDownload1).setVisibility(View.GONE);
            findViewById(R.id.lldelete).setVisibility(View.VISIBLE);

        } else {

            if (saved) {
                findViewById(R.id.llDownload).setVisibility(View.GONE);
                findViewById(R.id.lldelete).setVisibility(View.GONE);
                findViewById(R.id.llDownload1).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.lldelete).setVisibility(View.GONE);
                findViewById(R.id.llDownload1).setVisibility(View.GONE);
                findViewById(R.id.llDownload).setVisibility(View.VISIBLE);
            }

        }
        preferences = getSharedPreferences("myPref", MODE_PRIVATE);
        editor = preferences.edit();

        String admob2 = preferences.getString("admob_ads2", "");
        // "admob_ads2" defaults to an empty string, so this shows the interstitial only if it is
        // already loaded at this point.
        if (admob2.equals("") && mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if(getResources().getBoolean(R.bool.admob_flag)){
                    if (!Config.ads_subscription) {
                        // This branch is reached only when the ad flag is on and there is no
                        // subscription, so mInterstitialAd was created in onCreate. While the ad
                        // shows, the activity is not finished here.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            finish();
                        }
                    } else{
                        finish();
                    }

                } else{
                    finish();
                }

                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * super is not called. The activity either finishes itself or shows a loaded interstitial and
     * stays open.
     */
    @Override
    public void onBackPressed() {
        if(getResources().getBoolean(R.bool.admob_flag) && !Config.ads_subscription){
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else{
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        mClickedViewId = v.getId();
        onButtonClicked();
    }

    private void onButtonClicked() {
        // The source file and its shareable Uri are built from mVideoPath on every click,
        // whichever button was pressed.
        File sourceFile = new File(mVideoPath);
        Parcelable uri = AppUtils.getFileUri(this, sourceFile);
        if (mClickedViewId == R.id.btnDownload) {
            File destinationVideoFile = null;
            try {
                // The destination file name takes the extension of the list entry's file and the
                // VIDEO_PREFIX prefix.
                if (getIntent().getBooleanExtra(Constants.FROM_ALL_STATUS, false)) {
                    String extension = FileOperation.getExtension(new File(Constants.mRecentStatus.get(selectedPos).getPath()).getName());
                    destinationVideoFile = FileOperation.getDestinationVideoPath(this, Constants.VIDEO_PREFIX, extension);

                } else {
                    String extension = FileOperation.getExtension(new File(Constants.mRecentVideoList.get(selectedPos).getPath()).getName());
                    destinationVideoFile = FileOperation.getDestinationVideoPath(this, Constants.VIDEO_PREFIX, extension);

                }
                // After the copy, the source and destination names are recorded in DBHelper. On an
                // IOException the trace is printed and the method returns, so the action rows keep
                // their current visibility.
                FileOperation.Videocopy(sourceFile, destinationVideoFile);
                dbhelper.insertdata(sourceFile.getName(), destinationVideoFile.getName());
                Toast.makeText(getApplicationContext(), Constants.VIDEO_DOWNLOAD, Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Switches to the same saved-state rows that onCreate shows for a video already in
            // DBHelper.
            findViewById(R.id.llDownload).setVisibility(View.GONE);
            findViewById(R.id.lldelete).setVisibility(View.GONE);
            findViewById(R.id.llDownload1).setVisibility(View.VISIBLE);
        }
        if (mClickedViewId == R.id.btnWhatsApp) {

            //Share on whatsapp
            if (AppUtils.isPackageInstalled(this, Constants.WHATSAPP_PKG)) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                shareIntent.setPackage(Constants.WHATSAPP_PKG);
                // Add data to the intent, the receiving app will decide
                // what to do with it.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(shareIntent);

            } else {
                Toast.makeText(this, Constants.WHATSAPP_NOT_INSTALLED, Toast.LENGTH_SHORT).show();
            }

        }
        if (mClickedViewId == R.id.btndelete) {
            FileOperation.deleteFile(sourceFile);
            // The file is deleted first. The DB record is then removed by the source file name,
            // but only when the saved-list lookup by mvideoname finds it. The screen is left
            // through onBackPressed, which finishes or shows the interstitial depending on the ad
            // settings.
            if (dbhelper.getsavesDatabysavedlist(mvideoname)) {
                dbhelper.removeBySavedName(sourceFile.getName());
            }
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            onBackPressed();
        }
        if (mClickedViewId == R.id.btnShare) {
            // Opens a chooser for any app that accepts the EXT_VIDEO type with the file Uri, then
            // shows the interstitial if one is loaded.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(Constants.EXT_VIDEO);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, Constants.SHARE_ON));
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }
}
