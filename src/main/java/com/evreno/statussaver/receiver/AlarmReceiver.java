/*
 * A broadcast receiver that scans the statuses folder on each alarm and compares the newest
 * lastModified time there with the newest time it stored on its previous run. Only a strictly
 * newer time is stored and announced with a notification on the Constants.MAIN_ID channel, whose
 * tap opens MainActivity. Because the loop starts from the stored value, deleting files never
 * lowers the stamp.
 */
package com.evreno.statussaver.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.evreno.statussaver.MainActivity;
import com.evreno.statussaver.R;
import com.evreno.statussaver.utils.Constants;
import com.evreno.statussaver.utils.SharedPreferences;

import java.io.File;

/**
 * Fired by the settings screen's repeating alarm: when the WhatsApp statuses folder holds a status
 * newer than the newest one seen before, it posts a notification that opens the app.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * The newest lastModified time seen so far, stored as decimal text.
     */
    private static final String NEWEST_SEEN = "newest_status_seen";
    /**
     * The ID sits one above the ongoing notification's ID, so posting this one never replaces that
     * one.
     */
    private static final int NEW_STATUS_NOTIFICATION_ID = Constants.MAIN_NOTIFICATION_ID + 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        File[] statuses = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/").listFiles();
        // listFiles returns null when the folder is missing or cannot be read, and the receiver
        // then does nothing.
        if (statuses == null) {
            return;
        }
        String seen = SharedPreferences.getSharedPrefData(context, NEWEST_SEEN);
        // An unset key reads as "", which becomes 0, so on the first run any file with a positive
        // time triggers a notification.
        long newestSeen = seen.isEmpty() ? 0 : Long.parseLong(seen);
        long newest = newestSeen;
        for (File status : statuses) {
            newest = Math.max(newest, status.lastModified());
        }
        // For example, with a stored 1000 and files at 900 and 1500, newest is 1500, so "1500" is
        // stored and the notification is posted; on the next run, with no newer file, 1500 is not
        // greater than 1500 and nothing is posted.
        if (newest > newestSeen) {
            SharedPreferences.setSharedPrefData(context, NEWEST_SEEN, String.valueOf(newest));
            // The PendingIntent uses the notification ID as its request code, and
            // FLAG_UPDATE_CURRENT reuses a matching pending intent with the new extras.
            PendingIntent openApp = PendingIntent.getActivity(context, NEW_STATUS_NOTIFICATION_ID,
                    new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.MAIN_ID)
                    .setSmallIcon(R.drawable.ic_whatsapp)
                    .setContentTitle("Statuses")
                    .setContentText("A new status is available")
                    .setContentIntent(openApp)
                    .setAutoCancel(true);
            NotificationManagerCompat.from(context).notify(NEW_STATUS_NOTIFICATION_ID, builder.build());
        }
    }
}
