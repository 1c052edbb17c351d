/*
 * The Application subclass keeps a static reference to itself from onCreate onward, so that
 * screens can reach it through getInstance; before onCreate runs, getInstance returns null. The
 * night-mode flag is stored under the key "night_mode" through the app's SharedPreferences helper,
 * and an unset flag reads as false.
 */
package com.evreno.statussaver;

import android.app.Application;

import com.evreno.statussaver.utils.SharedPreferences;

public class MyApplication extends Application {
    private static final String NIGHT_MODE = "night_mode";
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Kept in the stored settings, so the choice holds after the app restarts. */
    public boolean isNightModeEnabled() {
        return SharedPreferences.getSharedPrefDatavalue(this, NIGHT_MODE);
    }

    public void setIsNightModeEnabled(boolean enabled) {
        SharedPreferences.setSharedPrefDatavalue(this, NIGHT_MODE, enabled);
    }
}
