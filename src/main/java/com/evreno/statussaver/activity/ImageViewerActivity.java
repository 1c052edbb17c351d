/*
 * Shows the images of the shared list Constants.mRecentImageList in a swipeable pager, starting at
 * the position passed in the intent, with buttons to save, share, send to the package in
 * Constants.WHATSAPP_PKG, or set the image as something through a chooser. Every button handler
 * and the scroll listener read the pager's current item from that shared list. DBHelper records
 * which originals were saved, so each page shows either the save row or the already-saved row. Ads
 * are set up in onCreate only when the admob flag is on and Config.ads_subscription is false. A
 * billing processor built in onStart can set that flag once its subscription check completes,
 * which only affects later reads of it.
 */
package com.evreno.statussaver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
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
import com.evreno.statussaver.adapter.ImagevViewAdapter;
import com.evreno.statussaver.model.ImageModel;
import com.evreno.statussaver.utils.AppUtils;
import com.evreno.statussaver.utils.Constants;
import com.evreno.statussaver.utils.DBHelper;
import com.evreno.statussaver.utils.FileOperation;
import com.evreno.statussaver.utils.HackyViewPager;
import com.evreno.statussaver.utils.ReaderViewPagerTransformer;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.IOException;

/**
 * One onClick handles every button, and billing callbacks arrive through the IBillingHandler
 * methods at the end of the class.
 */
public class ImageViewerActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler,View.OnClickListener {

    Toolbar toolbar;
    HackyViewPager pager;
    /**
     * Reassigned from the pager's current item at the start of each button handling, so it matches
     * the page visible at click time.
     */
    ImageModel selectedImageFile;
    ImagevViewAdapter imagevViewAdapter;
    Button btnProfile, btnWhatsApp, btnShare, btnDelete, btnDownload, btnDownload1;
    LinearLayout llDownload;
    LinearLayout lldownload1;
    private InterstitialAd mInterstitialAd;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Starts at the intent's IMG_POS extra (0 when absent) and then follows onPageSelected; it
     * must be a valid index into Constants.mRecentImageList.
     */
    int selectedPos = 0;
    /**
     * Id of the last clicked view, written by onClick and read by onButtonClicked to choose a
     * branch.
     */
    int mClickedViewId = 0;

    private BillingProcessor bp;
    private boolean isBPavailable = false;

    SpotsDialog dialogAds;
    AdView mAdView;
    DBHelper dbhelper;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so a new BillingProcessor is built and
        // initialized on every start.
        initIAP();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is inflated in the chosen mode;
        // setDefaultNightMode applies to the whole app, not only this screen.
        if(MyApplication.getInstance().isNightModeEnabled()){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_view_image);
        // Both the banner and the interstitial are created only inside this block, so
        // mInterstitialAd stays null when the flag is off or the subscription is recorded.
        if (getResources().getBoolean(R.bool.admob_flag)){
            if (!Config.ads_subscription){
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });
                mAdView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getString(R.string.full_image_screen_interstitial_placement));
                // Shows the interstitial as soon as it finishes loading, without waiting for any
                // user action.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        mInterstitialAd.show();
                    }
                });
                AdRequest adRequest1 = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("F80EC073455A56446688B55C7DD47D5F")
                        .addTestDevice("1AE138C4CAA7431AF118A59FDF096F34")
                        .build();
                mInterstitialAd.loadAd(adRequest1);
            }
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbhelper = new DBHelper(getApplicationContext());

        btnDownload  = findViewById(R.id.btnDownload);
        btnDownload1  = findViewById(R.id.btnDownload1);
        btnDownload1.setOnClickListener(this);
        llDownload = findViewById(R.id.llDownload);
        lldownload1 = findViewById(R.id.llDownload1);
        btnDelete = findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        btnProfile = findViewById(R.id.btnprofile);
        btnProfile.setOnClickListener(this);
        btnWhatsApp = findViewById(R.id.btnWhatsApp);
        btnWhatsApp.setOnClickListener(this);
        btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);

        selectedPos = getIntent().getIntExtra(Constants.IMG_POS, 0);

        pager = findViewById(R.id.pager);
        // The adapter works on the shared static list itself, so page positions are direct indices
        // into Constants.mRecentImageList.
        imagevViewAdapter = new ImagevViewAdapter(this, Constants.mRecentImageList);
        pager.setAdapter(imagevViewAdapter);
        imagevViewAdapter.notifyDataSetChanged();
        pager.setCurrentItem(selectedPos);

        pager.setPageTransformer(true, new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires on every scroll callback and checks the pager's current item rather than
                // the position argument: a saved original shows llDownload1 (whose button only
                // reports it is saved), otherwise llDownload with the real save button.
                if(dbhelper.getsavesData(Constants.mRecentImageList.get(pager.getCurrentItem()).getName()))
                {
                    llDownload.setVisibility(View.GONE);
                    lldownload1.setVisibility(View.VISIBLE);
                }
                else
                {
                    lldownload1.setVisibility(View.GONE);
                    llDownload.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageSelected(int position) {
                selectedPos = position;
                // Informational only; onButtonClicked reads the current item again before using
                // this field.
                selectedImageFile = Constants.mRecentImageList.get(pager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener was added after setCurrentItem, so the row for the first displayed page is
        // chosen here by the same saved-name check.
        if(dbhelper.getsavesData(Constants.mRecentImageList.get(pager.getCurrentItem()).getName()))
        {
            llDownload.setVisibility(View.GONE);
            lldownload1.setVisibility(View.VISIBLE);
        }
        else
        {
            lldownload1.setVisibility(View.GONE);
            llDownload.setVisibility(View.VISIBLE);
        }

        btnDownload.setOnClickListener(this);
        preferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        editor = preferences.edit();
        preferences.getString("admob_ads1", "").equals("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int action_id = item.getItemId();
        // For the Up button with ads active, a loaded interstitial is shown and the activity
        // finishes in either case; without ads it just finishes.
        if (action_id == android.R.id.home) {
            if (getResources().getBoolean(R.bool.admob_flag) && !Config.ads_subscription){
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        showAdvertisement();
    }

    /**
     * When an interstitial is loaded it is shown and the activity stays open; finish is reached
     * only when none is loaded. The null check covers the case where ads were never created in
     * onCreate.
     */
    private void showAdvertisement() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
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
        // Each branch below acts on this item, taken from the shared list at the pager's current
        // position.
        selectedImageFile = Constants.mRecentImageList.get(pager.getCurrentItem());
        if(mClickedViewId == R.id.btnDownload)
        {
            // Saving copies the original file to a new path from FileOperation built with
            // IMG_PREFIX, then records the original name against the saved file's name. That
            // record is what the name check in onPageScrolled later finds.
            try {
                File saveImageFile = new File(selectedImageFile.getPath());
                File destImagePath = FileOperation.getDestinationImagePath(ImageViewerActivity.this, Constants.IMG_PREFIX);
                FileOperation.copy(saveImageFile, destImagePath);
                dbhelper.insertdata(selectedImageFile.getName(), destImagePath.getName());
                // Marks the shared model too, so other screens that read the same list see it as
                // downloaded.
                Constants.mRecentImageList.get(pager.getCurrentItem()).setIsdownloaded(true);
                Toast.makeText(getApplicationContext(), Constants.IMG_DOWNLOAD, Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Swaps to the saved-state row, the same state the scroll check would choose now that
            // DBHelper holds the record.
            findViewById(R.id.llDownload).setVisibility(View.GONE);
            findViewById(R.id.llDownload1).setVisibility(View.VISIBLE);
        }

        // Only when the package is installed; setPackage sends the intent straight to that app
        // without a chooser, otherwise a toast reports it missing.
        if (mClickedViewId == R.id.btnWhatsApp) {
            String whatsapp = Constants.WHATSAPP_PKG;
            if (AppUtils.isPackageInstalled(ImageViewerActivity.this, whatsapp)) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType(Constants.EXT_IMAGE);
                shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_APP);
                shareIntent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(ImageViewerActivity.this, new File(selectedImageFile.getPath())));
                shareIntent.setPackage(whatsapp);
                startActivity(shareIntent);
            } else {
                Toast.makeText(ImageViewerActivity.this, Constants.WHATSAPP_NOT_INSTALLED, Toast.LENGTH_SHORT).show();
            }
        }

        // Generic share goes through a chooser, so any app that accepts the image type can receive
        // it.
        if (mClickedViewId == R.id.btnShare) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(Constants.EXT_IMAGE);
            share.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(ImageViewerActivity.this, new File(selectedImageFile.getPath())));
            share.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_APP);
            startActivity(Intent.createChooser(share, Constants.SHARE_IMG));
        }

        // ACTION_ATTACH_DATA with a FileProvider content uri; the read-permission flag lets the
        // chosen app open the file, and request code 200 comes back through onActivityResult.
        if (mClickedViewId == R.id.btnprofile) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            Uri uri = FileProvider.getUriForFile(ImageViewerActivity.this,
                    "com.evreno.statussaver.provider", new File(selectedImageFile.getPath()));
            intent.setDataAndType(uri, "image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
        }

        // btnDownload1 is only visible once the current image is saved, so it just reports that
        // state.
        if(mClickedViewId == R.id.btnDownload1)
        {
            Toast.makeText(getApplicationContext(), "Already Downloaded", Toast.LENGTH_LONG).show();
        }
    }

    private void initIAP() {
        bp = new BillingProcessor(this, "YOUR_LICENSE_KEY", this);
        bp.initialize();
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    /**
     * isBPavailable reflects whether the billing service exists. Config.ads_subscription is only
     * ever set to true here, and it is read in onCreate and the Up handler, so ads created before
     * this callback are not removed.
     */
    @Override
    public void onBillingInitialized() {
        if (BillingProcessor.isIabServiceAvailable(this)) {
            isBPavailable = true;
        }

        if (bp.isSubscribed("sub.monthly.remove")) {
            Config.ads_subscription = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the first chance at each result; anything it does not
        // consume, such as request 200 from the set-as chooser, goes to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
}
