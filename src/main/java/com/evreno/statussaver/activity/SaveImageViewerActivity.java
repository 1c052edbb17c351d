/*
 * Shows only the still images from Constants.mRecentStatus in a pager, copying each non-video
 * StatusModel into the list mImages owned by this activity. Buttons share the image, send it to
 * the package in Constants.WHATSAPP_PKG, set it as something through a chooser, or delete it. The
 * inner SimplePagerAdapter reads mImages directly, so each change to the list must be followed by
 * notifyDataSetChanged. Deleting removes the file, its DBHelper row when present, and the list
 * entry, and closes the screen once no images remain. Interstitial ads are requested in onCreate
 * only when the admob flag is on and no subscription is recorded.
 */
package com.evreno.statussaver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evreno.statussaver.Config;
import com.evreno.statussaver.MyApplication;
import com.evreno.statussaver.R;
import com.evreno.statussaver.model.ImageModel;
import com.evreno.statussaver.model.StatusModel;
import com.evreno.statussaver.utils.AppUtils;
import com.evreno.statussaver.utils.Constants;
import com.evreno.statussaver.utils.DBHelper;
import com.evreno.statussaver.utils.FileOperation;
import com.evreno.statussaver.utils.HackyViewPager;
import com.evreno.statussaver.utils.ReaderViewPagerTransformer;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * All buttons route through onClick to onButtonClicked, which branches on the clicked view's id.
 */
public class SaveImageViewerActivity extends AppCompatActivity implements View.OnClickListener{

    Toolbar toolbar;
    HackyViewPager pager;
    /**
     * Reassigned from mImages at the current pager position whenever a button is handled.
     */
    ImageModel selectedImageFile;
    SimplePagerAdapter pagerAdapter;
    Button btnprofile, btnWhatsApp, btnShare, btndelete;
    LinearLayout lldelete;
    private InterstitialAd mInterstitialAd;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    int selectedPos = 0;
    /**
     * Owned by this activity and rebuilt in onCreate; deletions shrink only this list, not
     * Constants.mRecentStatus.
     */
    ArrayList<ImageModel> mImages = new ArrayList<>();
    int mClickedViewId = 0;

    SpotsDialog dialogAds;
    DBHelper dbhelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so inflation uses the chosen mode, and it holds for the
        // whole app.
        if(MyApplication.getInstance().isNightModeEnabled()){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_view_image1);
        if (getResources().getBoolean(R.bool.admob_flag)){
            if (!Config.ads_subscription) {
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getString(R.string.full_image_screen_interstitial_placement));
                // The interstitial is shown the moment it loads, with no user action needed.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        mInterstitialAd.show();
                    }
                });
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("F80EC073455A56446688B55C7DD47D5F")
                        .addTestDevice("1AE138C4CAA7431AF118A59FDF096F34")
                        .build();
                mInterstitialAd.loadAd(adRequest);
            }
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbhelper = new DBHelper(getApplicationContext());

        lldelete = findViewById(R.id.llDelete);
        btndelete = findViewById(R.id.btnDelete);
        btndelete.setOnClickListener(this);
        btnprofile = findViewById(R.id.btnprofile);
        btnprofile.setOnClickListener(this);
        btnWhatsApp = findViewById(R.id.btnWhatsApp);
        btnWhatsApp.setOnClickListener(this);
        btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);

        // Used as an index into mImages, not into mRecentStatus.
        selectedPos = getIntent().getIntExtra(Constants.IMG_POS, 0);

        pager = findViewById(R.id.pager);
        mImages = new ArrayList<>();
        // Skipping videos shifts indices: statuses [image, video, image] give mImages of size 2,
        // so the second image sits at position 1 here but index 2 in the status list.
        for (int i = 0; i < Constants.mRecentStatus.size(); i++) {
            if (!Constants.mRecentStatus.get(i).isVideo()) {
                StatusModel status = Constants.mRecentStatus.get(i);
                ImageModel image = new ImageModel();
                image.setPath(status.getPath());
                image.setName(status.getName());
                // Path, name and the selected flag are copied into a fresh ImageModel, so later
                // edits to one model do not reach the other.
                image.setSelected(status.isSelected());
                mImages.add(image);
            }
        }
        pagerAdapter = new SimplePagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(selectedPos);

        pager.setPageTransformer(true, new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Shows the delete row on every scroll callback, whatever the page.
                lldelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageSelected(int position) {
                selectedPos = position;
                // Kept in step with the visible page, though onButtonClicked reads it again before
                // acting.
                selectedImageFile = mImages.get(pager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        preferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // An interstitial is shown here only if the "admob_ads3" preference is empty and the ad
        // has already loaded at this point.
        if (preferences.getString("admob_ads3", "").equals("")) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int action_id = item.getItemId();
        // With ads active, Up shows a loaded interstitial and leaves the activity open, or
        // finishes when none is loaded; without ads it finishes.
        if (action_id == android.R.id.home) {
            if (getResources().getBoolean(R.bool.admob_flag) && !Config.ads_subscription){
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    finish();
                }
            }else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back follows the same rule as the Up button: a loaded interstitial is shown instead of
        // finishing.
        if (getResources().getBoolean(R.bool.admob_flag) && !Config.ads_subscription){
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }else {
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

    public void onButtonClicked() {
        // The branches below act on the image at the pager's current position in mImages.
        selectedImageFile = mImages.get(pager.getCurrentItem());

        // Only when the package is installed; setPackage targets that app directly, otherwise a
        // toast reports it missing.
        if (mClickedViewId == R.id.btnWhatsApp) {
            String whatsapp = Constants.WHATSAPP_PKG;
            if (AppUtils.isPackageInstalled(SaveImageViewerActivity.this, whatsapp)) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType(Constants.EXT_IMAGE);
                shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_APP);
                shareIntent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(SaveImageViewerActivity.this, new File(selectedImageFile.getPath())));
                shareIntent.setPackage(whatsapp);
                startActivity(shareIntent);
            } else {
                Toast.makeText(SaveImageViewerActivity.this, Constants.WHATSAPP_NOT_INSTALLED, Toast.LENGTH_SHORT).show();
            }
        }

        // Generic share through a chooser for any app that accepts the image type.
        if (mClickedViewId == R.id.btnShare) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(Constants.EXT_IMAGE);
            share.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(SaveImageViewerActivity.this, new File(selectedImageFile.getPath())));
            share.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_APP);
            startActivity(Intent.createChooser(share, Constants.SHARE_IMG));
        }

        // ACTION_ATTACH_DATA with a FileProvider uri; the read flag lets the chosen app open it,
        // and the result uses request code 200.
        if (mClickedViewId == R.id.btnprofile) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            Uri uri = FileProvider.getUriForFile(SaveImageViewerActivity.this,
                    "com.evreno.statussaver.provider", new File(selectedImageFile.getPath()));
            intent.setDataAndType(uri, "image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
        }

        // Order matters: delete the file and its row, drop it from mImages, then notify the adapter
        // so the pager count matches the list. The row goes first because notifying can select
        // another page, and onPageSelected then replaces selectedImageFile. Any exception in this
        // sequence is caught and printed.
        if (mClickedViewId == R.id.btnDelete) {
            try {
                selectedPos = pager.getCurrentItem();
                // selectedPos and selectedImageFile both come from getCurrentItem, so the file
                // deleted and the name looked up below are the same image.
                FileOperation.deleteFile(new File(mImages.get(selectedPos).getPath()));
                // The lookup is by saved name, and the row is removed only when it exists, so
                // images with no record are deleted without touching the database.
                if(dbhelper.getsavesDatabysavedlist(selectedImageFile.getName()))
                {
                    dbhelper.removeBySavedName(selectedImageFile.getName());
                }
                mImages.remove(selectedPos);
                pagerAdapter.notifyDataSetChanged();

                // Once the last image is removed there is no page left to show, so the activity
                // closes.
                if (mImages.size() <= 0) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds each page on demand from mImages and returns the page View itself as the key the
     * pager tracks.
     */
    public class SimplePagerAdapter extends PagerAdapter {
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without a parent; the addView call below attaches it to the pager.
            View view = LayoutInflater.from(SaveImageViewerActivity.this).inflate(R.layout.imageview_row, null);
            PhotoView imageView = view.findViewById(R.id.imgDisplay);
            // Glide loads the file at the stored path into the zoomable PhotoView and completes
            // after this method returns.
            Glide.with(container.getContext()).load(mImages.get(position).getPath()).into(imageView);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key is the View added in instantiateItem, so removing it detaches the page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, @NonNull Object object) {
            // Identity comparison works because instantiateItem returns the inflated View as the
            // key.
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Keys are Views and mImages holds ImageModel entries, so the lookup falls through to
            // POSITION_NONE. notifyDataSetChanged after a delete then rebuilds each page from the
            // current list.
            if (mImages.contains(object)) {
                return mImages.indexOf(object);
            } else {
                return POSITION_NONE;
            }
        }
    }
}
