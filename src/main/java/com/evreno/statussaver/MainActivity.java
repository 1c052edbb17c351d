/*
 * The app's main screen. It first applies the stored night-mode choice, then inflates the layout
 * and fills a ViewPager with four tabs, which show recent images, recent videos, saved statuses
 * and favorites. Each tab's title comes from TITLES at the same index as its fragment. When write
 * access to storage is missing, it asks for both read and write storage permissions with request
 * code 1. The settings menu item opens Setting_Screen_Activity, and every other item goes to the
 * default handling.
 */
package com.evreno.statussaver;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evreno.statussaver.Fragment.FavoriteListFragment;
import com.evreno.statussaver.Fragment.RecentImageStatusListFragment;
import com.evreno.statussaver.Fragment.RecentVideoStatusListFragment;
import com.evreno.statussaver.Fragment.SavedStatusListFragment;
import com.evreno.statussaver.activity.Setting_Screen_Activity;

public class MainActivity extends AppCompatActivity {
    /**
     * The order must match the cases in getItem, because getCount is this array's length and
     * getPageTitle indexes it by position; a new tab needs an entry here and a case there.
     */
    private static final int[] TITLES = {R.string.tab_images, R.string.tab_videos, R.string.tab_saved, R.string.tab_favorites};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The night mode is set before setContentView so that the layout is inflated with the
        // chosen theme. An unset preference reads as false, so the app starts in light mode.
        if (MyApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        ViewPager pager = findViewById(R.id.viewpager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab reaches the resumed
        // state; the neighbouring fragments the pager keeps alive stay started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new RecentImageStatusListFragment();
                    case 1:
                        return new RecentVideoStatusListFragment();
                    case 2:
                        return new SavedStatusListFragment();
                    // Position 3, and any index past it, falls to the favorites tab.
                    default:
                        return new FavoriteListFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });

        // Only the write permission is checked, but when it is missing both read and write are
        // requested together in one prompt.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_setting) {
            startActivity(new Intent(this, Setting_Screen_Activity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
