package com.zalvilor.android.cameralib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvilor.android.cameralib.FilterType;
import com.zalvilor.android.cameralib.MaterialItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * Static access to the one preferences file that the camera, the editor and their screens share.
 * Lists are stored as JSON arrays.
 */
public class PreferenceHelper {

    /**
     * Values stay stored under this name, so renaming it loses everything saved before.
     */
    private static final String PREFERENCES_NAME = "camera_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, and a read right after it still sees the new
        // value in memory.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return getPreferences(context).getFloat(key, defaultValue);
    }

    public static void putFloat(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).apply();
    }

    /**
     * Returns the stored strings, or an empty list when nothing is stored under the key.
     */
    public static List<String> getList(Context context, String key) {
        // A missing key passes null to Gson, which returns null for it, hence the fallback to an
        // empty list.
        List<String> list = new Gson().fromJson(getString(context, key, null),
                new TypeToken<List<String>>() {
                }.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    public static void putList(Context context, String key, List<?> list) {
        // Written with the elements' runtime types, but getList reads the text back only as
        // strings.
        putString(context, key, new Gson().toJson(list));
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static List<FilterType> getFilterTypes(Context context, String key) {
        // With no fallback here, callers must handle null.
        return new Gson().fromJson(getString(context, key, null),
                new TypeToken<List<FilterType>>() {
                }.getType());
    }

    /**
     * Returns the stored packs, or an empty list when nothing is stored under the key.
     */
    public static List<MaterialItemData> getMaterialList(Context context, String key) {
        List<MaterialItemData> list = new Gson().fromJson(getString(context, key, null),
                new TypeToken<List<MaterialItemData>>() {
                }.getType());
        return list == null ? new ArrayList<MaterialItemData>() : list;
    }

    /**
     * Stores the list as printed: each MaterialItemData prints as JSON, so the text is a JSON array.
     */
    public static void saveMaterialList(Context context, String key, List<MaterialItemData> list) {
        // getMaterialList parses this text, so each element's printed form must stay valid JSON.
        putString(context, key, list.toString());
    }
}
