/*
 * Static helpers over two preference stores: a private file named after the app's name string,
 * holding keyed password strings and service-status flags, and the default shared preferences,
 * holding a single voice password under the password_pref key. Values written by a setter must be
 * read back with the matching getter from the same store. Every write uses commit, which blocks
 * until it is saved.
 */
package com.dravilix.voicepassword.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dravilix.voicepassword.R;

public class PrefManager {

    /**
     * Stores the password under a caller-chosen key, so different keys keep separate entries in
     * the same file.
     */
    public static void updatePasswordSharedPreference(Context context, String spKey, String password) {
        SharedPreferences mkartPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mkartPref.edit();
        editor.putString(spKey, password);
        editor.commit();
    }

    /**
     * Returns the caller's fallback value when the key has never been written.
     */
    public static String getPasswordSharedPreference(Context context, String key, String value) {
        SharedPreferences mkartPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return mkartPref.getString(key, value);
    }

    /**
     * Writes to the default store rather than the app-named file, so getPasswordSharedPreference
     * cannot see it.
     */
    public static void setVoicePrefPassword(Context context, String data) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(context.getString(R.string.password_pref), data);
        editor.commit();
    }

    /**
     * Always reads the fixed password_pref key and gives null when nothing is saved.
     */
    public static String getVoicePrefPassword(Context context, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(context.getString(R.string.password_pref), null);
    }

    public static void setServiceStatus(Context context, String keyServicePref, boolean serviceStatus) {
        SharedPreferences mkartPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mkartPref.edit();
        editor.putBoolean(keyServicePref, serviceStatus);
        editor.commit();
    }

    /**
     * Returns the given default when no status has been stored under the key.
     */
    public static boolean getServicePreference(Context context, String key, boolean value) {
        SharedPreferences mkartPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return mkartPref.getBoolean(key, value);
    }
}
