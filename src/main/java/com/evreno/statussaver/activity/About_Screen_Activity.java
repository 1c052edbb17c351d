/*
 * Shows the app's version on an about screen, with an up arrow that closes it.
 */
package com.evreno.statussaver.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evreno.statussaver.R;

/** The app's name and version. */
public class About_Screen_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_screen);
        setSupportActionBar(findViewById(R.id.toolbar));
        // The custom back drawable replaces the default up arrow; the next call makes it visible.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // The versionName is read from this package's own PackageInfo and formatted into the
            // R.string.version text.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.txtVersion)).setText(getString(R.string.version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, txtVersion keeps whatever text the layout gives it.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled by finishing, so this screen returns to whichever screen started it,
        // without building a new task.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
