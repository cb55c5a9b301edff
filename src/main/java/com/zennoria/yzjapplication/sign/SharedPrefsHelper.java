package com.zennoria.yzjapplication.sign;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list of maps kept as JSON under a key of one preference file ("MySharedPre" for the
 * collected goods, "MySharedPre_His" for the viewed ones).
 */
public class SharedPrefsHelper {
    private final SharedPreferences preferences;

    public SharedPrefsHelper(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public List<Map<String, Object>> get(String key) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
    }

    public void put(String key, List<Map<String, Object>> list) {
        preferences.edit().putString(key, new Gson().toJson(list)).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
