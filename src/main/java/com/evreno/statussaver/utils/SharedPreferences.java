/*
 * Static wrappers over one private Android preferences file, named statussaver_prefs, for text and
 * flag values. Writes use apply, so they are saved asynchronously, although reads in the same
 * process see them at once.
 */
package com.evreno.statussaver.utils;

import android.content.Context;

/** The app's stored settings; an unset text reads as "" and an unset flag as false. */
public class SharedPreferences {
    private static final String FILE = "statussaver_prefs";

    public static String getSharedPrefData(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setSharedPrefData(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getSharedPrefDatavalue(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setSharedPrefDatavalue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The platform type is written with its full name because this class has the same simple name.
     */
    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
