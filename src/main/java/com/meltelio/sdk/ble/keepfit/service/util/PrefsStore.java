/*
 * Keeps SDK values in one private SharedPreferences file and picks the long, int or string
 * accessor from the runtime type of the value or the default. init must run before get or put,
 * because prefs stays null until then.
 */
package com.meltelio.sdk.ble.keepfit.service.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own small key/value store; a value's type follows the default given to get.
 */
public class PrefsStore {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("keepfit_sdk", Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        }
        // Anything other than Long or Integer, such as a Boolean, is read and written as its
        // toString text.
        return prefs.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply makes the value visible to get at once and writes it to disk in the background.
        editor.apply();
    }
}
