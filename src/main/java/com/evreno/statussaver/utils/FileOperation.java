/*
 * Builds the destination file names in the DCIM saved folder and creates that folder whenever a
 * path is asked for. It also copies a file stream to stream and deletes files. uniqueName keeps a
 * process-wide stamp that only ever grows, so consecutive destinations never collide by name even
 * when the clock has not moved. Callers get a destination File first and then pass it to copy;
 * nothing is written until copy runs.
 */
package com.evreno.statussaver.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Names, copies and deletes the files in the saved folder (DCIM + Constants.camera). */
public class FileOperation {
    /**
     * The last stamp handed out; it is shared by every call and guarded by the synchronized
     * uniqueName.
     */
    private static long lastStamp;

    public static File getDestinationImagePath(Context context, String prefix) {
        // An image destination always gets the .jpg extension, whatever the source type.
        return new File(savedFolder(), uniqueName(prefix) + Constants.JPG);
    }

    public static File getDestinationVideoPath(Context context, String prefix, String extension) {
        return new File(savedFolder(), uniqueName(prefix) + extension);
    }

    /** The extension of a file name with its dot, such as ".mp4"; empty when there is none. */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        // The search uses the last dot, so "clip.status.mp4" gives ".mp4" and "noextension" gives
        // "".
        return dot < 0 ? "" : name.substring(dot);
    }

    public static void copy(File source, File destination) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream, which stops the loop.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // The nested finally blocks close the output and then the input, even when a read
                // or write throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static void Videocopy(File source, File destination) throws IOException {
        copy(source, destination);
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    private static File savedFolder() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + Constants.camera);
        // The result of mkdirs is ignored; the call also succeeds quietly when the folder already
        // exists.
        folder.mkdirs();
        return folder;
    }

    /**
     * The prefix and a time stamp that no earlier call has given, so that destinations built
     * within one millisecond, as a multi-save builds them, never share a name.
     */
    private static synchronized String uniqueName(String prefix) {
        // For example, two calls while the clock reads 5000 give 5000 and 5001; a later call while
        // the clock reads 4990 gives 5002. Names are unique only within one process.
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return prefix + lastStamp;
    }
}
