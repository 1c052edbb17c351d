/*
 * Robolectric tests that change each setting as a user would, then check where the choice lands:
 * in the stored preferences, on the settings screen, in the main screen's grids, in AppCompat's
 * night mode, and in the alarms and notifications that the receivers produce. Every test starts
 * from setUp, so each one gets a fresh settings screen reached from the main screen's menu. Alarms
 * are fired by sending their PendingIntent and then idling, which runs the receiver without
 * waiting for the alarm time.
 */
package com.evreno.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.evreno.statussaver.activity.About_Screen_Activity;
import com.evreno.statussaver.activity.Setting_Screen_Activity;
import com.evreno.statussaver.receiver.AlarmReceiver;
import com.evreno.statussaver.receiver.SaveStatusReceiver;
import com.evreno.statussaver.utils.Constants;
import com.evreno.statussaver.utils.DBHelper;
import com.evreno.statussaver.utils.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity main;
    private Setting_Screen_Activity settings;

    /**
     * The reset comes first so that preferences, files or database rows left by an earlier test
     * cannot change what the settings screen shows. The settings screen is taken from the intent
     * the menu click started, not built directly.
     */
    @Before
    public void setUp() throws Exception {
        Screens.reset();
        main = Screens.startMain();
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        settings = Screens.follow(main, Setting_Screen_Activity.class);
    }

    /**
     * The click returns no handle to the dialog it opens, so the latest dialog shown is taken as
     * the column chooser.
     */
    private Dialog openColumns() {
        settings.findViewById(R.id.llthumbnail).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Tabs 2 and 3 share the gvsavedlist id, so the tab index picks which fragment's grid is read.
     */
    private static int columns(MainActivity activity, int tab, int gridId) {
        return Screens.grid(Screens.tab(activity, tab), gridId).getNumColumns();
    }

    /**
     * Before any choice no button is checked, so getCheckedRadioButtonId gives -1. Tapping 3
     * closes the dialog and shows the label, and reopening the dialog marks rbt3.
     */
    @Test
    public void chosenGridColumnsAreStoredShownAndUsedByEveryTab() {
        Dialog dialog = openColumns();
        assertEquals(-1, ((RadioGroup) dialog.findViewById(R.id.rbTgroup)).getCheckedRadioButtonId());
        Screens.tap(dialog.findViewById(R.id.rbt3));
        assertFalse(dialog.isShowing());
        String label = settings.getString(R.string.columns_3);
        assertEquals(label, ((TextView) settings.findViewById(R.id.txtSecondThumbnail)).getText().toString());

        dialog = openColumns();
        assertEquals(R.id.rbt3, ((RadioGroup) dialog.findViewById(R.id.rbTgroup)).getCheckedRadioButtonId());
        Screens.tap(dialog.findViewById(R.id.txtCancel));
        assertFalse(dialog.isShowing());
        // Cancel keeps the earlier choice, and what is stored is the columns_3 label text, not the
        // integer 3.
        assertEquals(label, SharedPreferences.getSharedPrefData(settings, "gridColumn"));

        // Going back starts a new main screen, and all four of its tabs read the stored choice.
        settings.onBackPressed();
        MainActivity again = Screens.follow(settings, MainActivity.class);
        assertEquals(3, columns(again, 0, R.id.gvimagelist));
        assertEquals(3, columns(again, 1, R.id.gvvideolist));
        assertEquals(3, columns(again, 2, R.id.gvsavedlist));
        assertEquals(3, columns(again, 3, R.id.gvsavedlist));
        // The same stored 3 gives 5 columns in landscape, so the count is not used unchanged
        // there.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(5, columns(Screens.startMain(), 0, R.id.gvimagelist));
    }

    /**
     * Checking the box records the mode in MyApplication and finishes the screen; the test follows
     * the relaunch it started.
     */
    @Test
    public void nightModeIsStoredAndEveryScreenOpensInItAlsoAfterARestart() {
        ((CheckBox) settings.findViewById(R.id.chknightmode)).setChecked(true);
        assertTrue(MyApplication.getInstance().isNightModeEnabled());
        assertTrue(settings.isFinishing());
        Setting_Screen_Activity relaunched = Screens.follow(settings, Setting_Screen_Activity.class);
        assertTrue(((CheckBox) relaunched.findViewById(R.id.chknightmode)).isChecked());

        // Clearing AppCompat's default mode is what a new process would see, so the MODE_NIGHT_YES
        // seen after startMain must come from the stored choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        MainActivity restarted = Screens.startMain();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                restarted.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    /**
     * Turning notifications on schedules an AlarmReceiver alarm and posts the MAIN_NOTIFICATION_ID
     * notification at once. Each firing adds a second notification, at MAIN_NOTIFICATION_ID + 1,
     * only when a newer status exists.
     */
    @Test
    public void notificationsScheduleTheStatusCheckAndItNotifiesOncePerNewerStatus() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        CheckBox notify = settings.findViewById(R.id.llchkbox);
        notify.setChecked(true);
        assertTrue(SharedPreferences.getSharedPrefDatavalue(settings, "checked"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertNotNull(shadowOf(notifications).getNotification(Constants.MAIN_NOTIFICATION_ID));

        Screens.putStatus("a.jpg", 5);
        alarm.operation.send();
        Screens.idle();
        assertEquals(2, shadowOf(notifications).size());
        // After the status notification is cancelled, firing again with only a.jpg present keeps
        // the count at 1, so a status already notified is not notified twice.
        notifications.cancel(Constants.MAIN_NOTIFICATION_ID + 1);
        alarm.operation.send();
        Screens.idle();
        assertEquals(1, shadowOf(notifications).size());
        // b.mp4 at 0 is newer than a.jpg at 5, so the next firing notifies again and the count is
        // back to 2.
        Screens.putStatus("b.mp4", 0);
        alarm.operation.send();
        Screens.idle();
        assertEquals(2, shadowOf(notifications).size());

        // Unchecking removes both the scheduled alarm and the main notification.
        notify.setChecked(false);
        assertFalse(SharedPreferences.getSharedPrefDatavalue(settings, "checked"));
        assertNull(alarms.getNextScheduledAlarm());
        assertNull(shadowOf(notifications).getNotification(Constants.MAIN_NOTIFICATION_ID));
    }

    /**
     * Auto-save schedules SaveStatusReceiver. Each firing copies statuses not yet saved into the
     * saved folder and records them in DBHelper.
     */
    @Test
    public void autoSaveSchedulesTheSaverAndItSavesEachStatusOnce() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
        CheckBox autoSave = settings.findViewById(R.id.chkautosave);
        autoSave.setChecked(true);
        assertTrue(SharedPreferences.getSharedPrefDatavalue(settings, "checked_autosave"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(SaveStatusReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        Screens.putStatus("a.jpg", 5);
        Screens.putStatus("b.3gp", 4);
        // notes.txt is neither a picture nor a video, so the first firing leaves 2 copies, not 3.
        Screens.putStatus("notes.txt", 3);
        alarm.operation.send();
        Screens.idle();
        assertEquals(2, Screens.savedFolder().listFiles().length);
        DBHelper db = new DBHelper(settings);
        assertTrue(db.getsavesData("a.jpg") && db.getsavesData("b.3gp"));
        // A second firing with nothing new keeps the count at 2, so no status is copied twice.
        alarm.operation.send();
        Screens.idle();
        assertEquals(2, Screens.savedFolder().listFiles().length);
        // One new status gives exactly one more copy, for 3 in all.
        Screens.putStatus("c.png", 0);
        alarm.operation.send();
        Screens.idle();
        assertEquals(3, Screens.savedFolder().listFiles().length);

        autoSave.setChecked(false);
        assertFalse(SharedPreferences.getSharedPrefDatavalue(settings, "checked_autosave"));
        assertNull(alarms.getNextScheduledAlarm());
    }

    /**
     * Up on About finishes only that screen. Up on settings both finishes settings and starts
     * MainActivity.
     */
    @Test
    public void aboutShowsTheVersionAndBackReturnsToTheMainScreen() {
        settings.findViewById(R.id.llabout).performClick();
        About_Screen_Activity about = Screens.follow(settings, About_Screen_Activity.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());

        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
