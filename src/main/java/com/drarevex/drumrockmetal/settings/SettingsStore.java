/*
 * Wraps one private preferences file, named soundVolumes, held in a static field. init must run
 * first, because every other method goes through that field. A read returns the given default for
 * a missing key, putInt writes with apply, and registered listeners hear each change.
 */
package com.drarevex.drumrockmetal.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The per-sound volume levels of every kit, in one preferences file that the screens never clear.
 */
public final class SettingsStore {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Takes the application context, so the static field holds no activity.
        preferences = context.getApplicationContext().getSharedPreferences("soundVolumes", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
