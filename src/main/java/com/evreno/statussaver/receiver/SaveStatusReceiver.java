/*
 * Walks the statuses folder and, for each file that the database does not yet record, picks a
 * saved-folder destination by file type. It then copies the file there and records the pair of
 * names. Because a status name is recorded only after its copy succeeds, a failed copy is tried
 * again on a later alarm.
 */
package com.evreno.statussaver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.evreno.statussaver.utils.Constants;
import com.evreno.statussaver.utils.DBHelper;
import com.evreno.statussaver.utils.FileOperation;

import java.io.File;
import java.io.IOException;

/**
 * Fired by the settings screen's auto-save alarm: copies every image and video status that has no
 * saved copy yet into the saved folder and records it, so each status is saved once.
 */
public class SaveStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        File[] statuses = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/").listFiles();
        if (statuses == null) {
            return;
        }
        DBHelper dbhelper = new DBHelper(context);
        for (File status : statuses) {
            String name = status.getName();
            // Names already in the status_name column are skipped, which is what keeps each status
            // from being saved twice.
            if (dbhelper.getsavesData(name)) {
                continue;
            }
            File destination;
            // The test is a substring match, and the video check runs first, so a name holding
            // both ".mp4" and ".jpg" is treated as a video. A video keeps the extension of its
            // source name.
            if (name.contains(Constants.MP4) || name.contains(Constants.THREE_GP)) {
                destination = FileOperation.getDestinationVideoPath(context, Constants.VIDEO_PREFIX, FileOperation.getExtension(name));
            } else if (name.contains(Constants.JPG) || name.contains(Constants.PNG) || name.contains(Constants.JPEG)) {
                // An image destination always ends in .jpg, even for a .png source.
                destination = FileOperation.getDestinationImagePath(context, Constants.IMG_PREFIX);
            } else {
                // Files that match neither type, such as hidden marker files, are skipped without
                // being recorded.
                continue;
            }
            try {
                FileOperation.copy(status, destination);
                // The saved copy's bare file name is recorded, which is the value the saved
                // screens later look up or remove by.
                dbhelper.insertdata(name, destination.getName());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The database is closed once, after the whole loop.
        dbhelper.close();
    }
}
