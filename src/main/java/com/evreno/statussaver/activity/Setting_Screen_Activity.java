/*
 * Builds the settings screen from stored preferences and reacts to its controls. onCreate applies
 * the saved night mode, fills the grid-column label, and sets each checkbox from its stored flag
 * before attaching listeners, so restoring saved state does not fire them. The notification and
 * auto-save checkboxes each start or cancel a repeating broadcast alarm through their own
 * PendingIntent, save their flag, and post or remove the one ongoing notification they share.
 * Tapping the thumbnail row opens a radio dialog whose choice is stored under "gridColumn" and
 * shown in the label. The back key and the toolbar home arrow both return to MainActivity.
 */
package com.evreno.statussaver.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evreno.statussaver.Config;
import com.evreno.statussaver.MainActivity;
import com.evreno.statussaver.MyApplication;
import com.evreno.statussaver.R;
import com.evreno.statussaver.receiver.AlarmReceiver;
import com.evreno.statussaver.receiver.SaveStatusReceiver;
import com.evreno.statussaver.utils.Constants;
import com.evreno.statussaver.utils.DialogDismiss;
import com.evreno.statussaver.utils.SharedPreferences;

/**
 * Settings screen. The toggles stored under "checked" and "checked_autosave" each drive their own
 * repeating alarm, and both share one ongoing notification, which stays while either is checked.
 */
public class Setting_Screen_Activity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout llthumbnail, llabout;
    CheckBox chknightmode, chknotification, chkautosave;
    TextView txtThumbnailColumn;
    /**
     * Both are created at the end of onCreate: pendingIntent targets AlarmReceiver and
     * pendingintentautosave targets SaveStatusReceiver. They share request code 0 but their
     * intents name different classes, so they remain two separate alarms that can be cancelled
     * independently.
     */
    PendingIntent pendingIntent, pendingintentautosave;
    /**
     * Used as the Context for preferences, dialogs and intents throughout the class.
     */
    Activity activity = Setting_Screen_Activity.this;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is set before setContentView so the layout is inflated in the chosen day or
        // night theme.
        if (MyApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_setting_screen);
        llthumbnail = findViewById(R.id.llthumbnail);
        llabout = findViewById(R.id.llabout);
        chknightmode = findViewById(R.id.chknightmode);
        chknotification = findViewById(R.id.llchkbox);
        chkautosave = findViewById(R.id.chkautosave);
        llthumbnail.setOnClickListener(this);
        llabout.setOnClickListener(this);

        txtThumbnailColumn = findViewById(R.id.txtSecondThumbnail);
        // The label shows the raw stored string, which is the same text the thumbnail dialog
        // matches against to preselect a button.
        txtThumbnailColumn.setText(SharedPreferences.getSharedPrefData(activity, "gridColumn"));

        // The checkbox states are set before their listeners are attached at the lines below, so
        // restoring them here neither restarts nor cancels any alarm.
        if (SharedPreferences.getSharedPrefDatavalue(activity, "checked")) {
            chknotification.setChecked(true);
        } else {
            chknotification.setChecked(false);
        }

        if (SharedPreferences.getSharedPrefDatavalue(activity, "checked_autosave")) {
            chkautosave.setChecked(true);
        } else {
            chkautosave.setChecked(false);
        }

        // The checkbox is derived from the mode just applied above; in day mode it keeps its
        // layout default.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            chknightmode.setChecked(true);
        }

        chknightmode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches save the new flag, finish this activity and relaunch it with its
                // own intent and no animation. onCreate then runs again and applies the new mode;
                // the branches differ only in the value saved.
                if (isChecked) {
                    MyApplication.getInstance().setIsNightModeEnabled(true);
                    Intent intent = getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    startActivity(intent);
                } else {
                    MyApplication.getInstance().setIsNightModeEnabled(false);
                    Intent intent = getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    startActivity(intent);
                }
            }
        });
        chknotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box starts the repeating alarm, saves the flag and posts the
                // ongoing notification. Unchecking cancels the alarm and, unless auto-save still
                // runs, removes that notification by id.
                if (isChecked) {
                    // The alarm is started first, then the flag is saved, then the notification is
                    // posted; posting under the shared id replaces any notification that auto-save
                    // already posted.
                    start();
                    SharedPreferences.setSharedPrefDatavalue(activity, "checked", isChecked);
                    addNotification(activity);
                } else {
                    cancel();
                    SharedPreferences.setSharedPrefDatavalue(activity, "checked", isChecked);
                    // chkautosave.isChecked() is the other toggle's live state; while it is still
                    // on, the shared notification has to stay.
                    if (!chkautosave.isChecked()) {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(Constants.MAIN_NOTIFICATION_ID);
                    }
                }

            }
        });
        chkautosave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This uses the same MAIN_NOTIFICATION_ID as the notification toggle, so the
                // single ongoing notification is removed only once both boxes are unchecked.
                if (isChecked) {
                    startautosave();
                    SharedPreferences.setSharedPrefDatavalue(activity, "checked_autosave", isChecked);
                    addNotification(activity);
                } else {
                    cancelautosave();
                    SharedPreferences.setSharedPrefDatavalue(activity, "checked_autosave", isChecked);
                    if (!chknotification.isChecked()) {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(Constants.MAIN_NOTIFICATION_ID);
                    }
                }
            }
        });
        // The toolbar is set up after the listeners; the PendingIntents below exist before any
        // user tap can reach start() or cancel().
        bindToolbar();
        pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
        pendingintentautosave = PendingIntent.getBroadcast(this, 0, new Intent(this, SaveStatusReceiver.class), 0);

        // The banner is requested only when the admob_flag resource is true and
        // Config.ads_subscription is false; in every other case the ad view is left as the layout
        // defines it.
        if (getResources().getBoolean(R.bool.admob_flag)) {
            if (!Config.ads_subscription) {
                mAdView = findViewById(R.id.adView);

                AdRequest adRequest = new AdRequest.Builder().addTestDevice("2F0113FBD1EF20B8CD98B7EC0CF911F7").build();
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        mAdView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        Log.d("GADS", "Failed To Load Ad : " + errorCode);
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when when the user is about to return
                        // to the app after tapping on an ad.
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Routes row taps: the thumbnail row opens the column dialog, and the about row opens
        // About_Screen_Activity on top of this screen.
        switch (v.getId()) {
            case R.id.llthumbnail:
                SetThumbnail();
                break;
            case R.id.llabout:
                Intent intent = new Intent(activity, About_Screen_Activity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Does not pop back. It opens MainActivity and clears the stack: on API 16 and later
     * finishAffinity closes this task's activities, and below that the NEW_TASK and CLEAR_TASK
     * flags do the same job.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finishAffinity();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so both exits land on a fresh
            // MainActivity.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Installs the layout's toolbar as the action bar with a custom back icon. The title is
     * written into the toolbar's own TextView, not set as the action bar title.
     */
    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txtToolbarTitle = toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(Constants.SETTING);
    }

    /**
     * Shows a three-choice dialog. A button's displayed text is what gets stored, so that text
     * must equal the case strings below for the next opening to preselect the same button.
     */
    public void SetThumbnail() {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.set_thumbnail_dialog);
        dialog.show();

        final RadioGroup rgpThumbnail = dialog.findViewById(R.id.rbTgroup);


        String gridColumn = SharedPreferences.getSharedPrefData(activity, "gridColumn");
        // A stored value of "3 in portrait(5 in landscape)" checks rbt3. A value matching none of
        // the three labels leaves every button unchecked.
        switch (gridColumn) {
            case "2 in portrait(4 in landscape)":
                rgpThumbnail.check(R.id.rbt2);
                break;
            case "3 in portrait(5 in landscape)":
                rgpThumbnail.check(R.id.rbt3);
                break;
            case "4 in portrait(6 in landscape)":
                rgpThumbnail.check(R.id.rbt4);
                break;
        }
        RadioButton rb2 = dialog.findViewById(R.id.rbt2);

        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A radio button updates the group's checked id before its click listener runs, so
                // the checked button is the one just tapped. Its text is saved and shown in the
                // label, and then the dialog is closed.
                RadioButton rb = rgpThumbnail.findViewById(rgpThumbnail.getCheckedRadioButtonId());
                SharedPreferences.setSharedPrefData(activity, "gridColumn", String.valueOf(rb.getText()));
                txtThumbnailColumn.setText(String.valueOf(rb.getText()));
                DialogDismiss.dismissWithCheck(dialog);
            }
        });

        RadioButton rb3 = dialog.findViewById(R.id.rbt3);

        rb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = rgpThumbnail.findViewById(rgpThumbnail.getCheckedRadioButtonId());
                SharedPreferences.setSharedPrefData(activity, "gridColumn", String.valueOf(rb.getText()));
                txtThumbnailColumn.setText(String.valueOf(rb.getText()));
                DialogDismiss.dismissWithCheck(dialog);
            }
        });


        RadioButton rb4 = dialog.findViewById(R.id.rbt4);

        rb4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = rgpThumbnail.findViewById(rgpThumbnail.getCheckedRadioButtonId());
                SharedPreferences.setSharedPrefData(activity, "gridColumn", String.valueOf(rb.getText()));
                txtThumbnailColumn.setText(String.valueOf(rb.getText()));
                DialogDismiss.dismissWithCheck(dialog);
            }
        });

        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and leaves the stored value unchanged.
                DialogDismiss.dismissWithCheck(dialog);
            }
        });

    }

    /**
     * AlarmManager.cancel removes any alarm whose PendingIntent matches pendingIntent, so calling
     * this when no alarm is set does nothing.
     */
    public void cancel() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

    }

    /**
     * The first broadcast to AlarmReceiver is due immediately, then roughly every 10000 ms (10 s).
     * RTC_WAKEUP wakes the device, and inexact timing lets the system shift or batch deliveries.
     */
    public void start() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10000, pendingIntent);


    }

    public void cancelautosave() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingintentautosave);

    }

    public void startautosave() {

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Same schedule as start(), but it fires SaveStatusReceiver through its own PendingIntent.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10000, pendingintentautosave);
    }

    /**
     * Static, so any Context can post the notification. On Android O and later the channel is
     * created first, because a notification on a missing channel is not shown; creating an
     * existing channel again only updates its name and description. Posting under
     * MAIN_NOTIFICATION_ID replaces any earlier notification with that id, so both toggles
     * together still produce one notification.
     */
    public static void addNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //Checking for system version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Create Channel Object
            NotificationChannel mainNotificationChannel = new NotificationChannel(Constants.MAIN_ID, Constants.MAIN_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            //Passing Channel Description
            mainNotificationChannel.setDescription(Constants.CHANNEL_DESC);

            //creating channel
            notificationManager.createNotificationChannel(mainNotificationChannel);
        }

        //Notification Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.MAIN_ID)
                .setSmallIcon(R.drawable.ic_whatsapp)
                .setContentTitle("Statuses")
                .setContentText("You will be notified when there is a new status available")
                .setColor(fetchprimaryColor(context))
                .setOngoing(true)
                .setAutoCancel(true);

        // Tapping the ongoing notification opens MainActivity. FLAG_UPDATE_CURRENT reuses the
        // PendingIntent that has the same request code and refreshes its extras.
        Intent intent = new Intent(context, MainActivity.class);

        //Creating a pending intent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Constants.MAIN_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //Setting the intent to builder
        builder.setContentIntent(pendingIntent);

        //Finally show notification
        Notification notification = builder.build();
        notificationManager.notify(Constants.MAIN_NOTIFICATION_ID, notification);

    }

    /**
     * Reads the colorPrimary attribute with obtainStyledAttributes. getColor returns the fallback
     * 0 when the attribute has no value. The TypedArray is recycled before the color is returned,
     * as the API requires.
     */
    @ColorInt
    public static int fetchprimaryColor(Context context) {
        TypedValue typedValue = new TypedValue();

        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimary});
        int color = a.getColor(0, 0);

        a.recycle();

        return color;
    }

}
