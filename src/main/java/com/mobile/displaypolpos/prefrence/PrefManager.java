/*
 * Static helpers that store and read string and int values in the app's default SharedPreferences.
 * Each method first refetches those preferences from the given Context into mPrefs, so no setup
 * call is needed.
 */
package com.mobile.displaypolpos.prefrence;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefManager {

    public static SharedPreferences mPrefs;


    public static String PREF_PORT = "PREF_PORT";
    public static String PREF_ISFIRSTSETTING = "PREF_ISFIRSTSETTING";
    public static String PREF_SETTING = "PREF_SETTING";

    public static void savePref(final Context context, final String key, final String value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(key, value);
        // commit writes synchronously, blocking the calling thread until the value is stored; its
        // boolean success result is ignored.
        mEditor.commit();
    }

    public static void saveIntPref(final Context context, final String key, final int value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public static String  getPref(final Context context, final String key) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key yields an empty string.
        return mPrefs.getString(key, "");
    }

    public static Integer getIntPref(final Context context, final String key) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key yields 0, which looks the same as a stored 0.
        return mPrefs.getInt(key, 0);
    }
}
