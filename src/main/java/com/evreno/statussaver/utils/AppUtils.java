/*
 * Static helpers for handing the app's files to other apps: one builds a multi-file share chooser,
 * one makes FileProvider content Uris, and one checks whether a package is installed. Only content
 * Uris from getFileUri can be read by the receiving app through the read grant that the share
 * intent adds.
 */
package com.evreno.statussaver.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {
    /**
     * This authority must match the FileProvider declared in the manifest, or getUriForFile
     * throws.
     */
    private static final String AUTHORITY = "com.evreno.statussaver.provider";

    /** Hands all the Uris to one chooser, readable by the app that is picked. */
    public static void shareMultipleFile(Context context, ArrayList uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // A wildcard type is used because one share can mix images and videos.
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, Constants.SHARE_ON));
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and that exception is
     * the not-installed answer.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A content Uri for the file from the app's FileProvider. */
    public static Uri getFileUri(Context context, File file) {
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths.
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }
}
