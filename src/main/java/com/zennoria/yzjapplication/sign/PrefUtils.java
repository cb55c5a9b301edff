/*
 * Reads and writes single values in the private "config" preferences file, choosing the typed
 * getter or setter by the runtime type of the default or value. A key must be read with the type
 * it was stored with, or SharedPreferences throws ClassCastException.
 */
package com.zennoria.yzjapplication.sign;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single values kept in the app's "config" preferences; the default's type picks the kind.
 */
public class PrefUtils {
    private static final String NAME = "config";

    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // Any type other than Integer, Boolean or Long, such as a Double default of 2.5, falls
        // through to the string getter and gets the stored string or "2.5".
        if (defValue instanceof Integer) return sp.getInt(key, (Integer) defValue);
        if (defValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defValue);
        if (defValue instanceof Long) return sp.getLong(key, (Long) defValue);
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        // A null value goes to putString with null, which removes the key.
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply updates the in-memory values at once and writes the file in the background.
        editor.apply();
    }

    public static void clear(Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
