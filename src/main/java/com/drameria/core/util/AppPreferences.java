/*
 * Singleton wrapper for reading and writing typed values in one private SharedPreferences file,
 * whose name comes from the pref_key string resource. Callers pass short logical keys, and
 * getPrefKey maps each one to a resource-defined preference name before every read or write. init
 * must run with a Context before getInstance returns anything but null, and later init calls keep
 * the first Context. Each put writes synchronously through commit and reports true whenever a
 * Context is held, regardless of what commit returns.
 */
package com.drameria.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.drameria.core.StringIds;

public class AppPreferences {
    /**
     * Stays null until init runs; every accessor goes through this one instance.
     */
    private static AppPreferences instance;

    /**
     * Held for the singleton's lifetime; if it is null, puts return false and gets return zero,
     * false or the empty string instead of the default.
     */
    private Context context;

    private AppPreferences(Context c) {
        context = c;
    }

    /**
     * Returns null if init has not been called yet.
     */
    public static AppPreferences getInstance() {
        return instance;
    }

    private String getPrefKey(String key) {
        // Any key not matched below maps to this empty string, so all unrecognized keys read and
        // write the same single entry.
        String outputKey = "";

        Resources resources = context.getResources();
        // Keys are matched exactly and case-sensitively; e.g. "num_use" resolves to the
        // pref_num_use resource while "Num_Use" falls through, so callers must pass each key
        // spelled exactly as in these comparisons.
        if ("first_time".equals(key))
            outputKey = resources.getString(StringIds.pref_first_time);
        else if ("first_time2".equals(key))
            outputKey = resources.getString(StringIds.pref_first_time2);
        else if ("auto_update_enable".equals(key))
            outputKey = resources.getString(StringIds.pref_auto_update_enable);
        else if ("auto_download_enable".equals(key))
            outputKey = resources.getString(StringIds.pref_auto_download_enable);
        else if ("auto_update_option".equals(key))
            outputKey = resources.getString(StringIds.pref_auto_update_option);
        else if ("auto_update_time".equals(key))
            outputKey = resources.getString(StringIds.pref_auto_update_time);
        else if ("last_updated_on".equals(key))
            outputKey = resources.getString(StringIds.pref_last_updated_on);
        else if ("post_category_cleaned".equals(key))
            outputKey = resources.getString(StringIds.pref_post_category_cleaned);
        else if ("app_visible".equals(key))
            outputKey = resources.getString(StringIds.pref_app_visible);
        else if ("download_al_user_learned".equals(key))
            outputKey = resources.getString(StringIds.pref_download_all_user_learned);
        else if ("adhouse_shown".equals(key))
            outputKey = resources.getString(StringIds.pref_adhouse_shown);
        else if ("num_use".equals(key))
            outputKey = resources.getString(StringIds.pref_num_use);
        else if ("update_service2_num_tried".equals(key))
            outputKey = resources.getString(StringIds.pref_update_service2_num_tried);
        else if ("invite_clicked".equals(key))
            outputKey = resources.getString(StringIds.pref_invite_clicked);
        else if ("latest_version_code".equals(key))
            outputKey = resources.getString(StringIds.pref_latest_version_code);
        else if ("latest_version_name".equals(key))
            outputKey = resources.getString(StringIds.pref_latest_version_name);
        else if ("has_give_rate".equals(key))
            outputKey = resources.getString(StringIds.pref_has_give_rate);

        return outputKey;
    }

    /**
     * Only the first call creates the instance; a later call with another Context is ignored.
     */
    public static void init(Context c) {
        if (instance == null) {
            instance = new AppPreferences(c);
        }
    }

    /**
     * Opens the file in private mode, maps the key, and commits synchronously, so the write is on
     * disk before this returns.
     */
    public boolean putInt(String key, final int value) {
        boolean isOK = false;
        if (context != null) {
            Resources resources = context.getResources();
            SharedPreferences prefs = context.getSharedPreferences(
                    resources.getString(StringIds.pref_key), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(getPrefKey(key), value);
            editor.commit();
            isOK = true;
        }
        return isOK;
    }

    /**
     * Same open, map and commit flow as putInt, for long values.
     */
    public boolean putLong(String key, final long value) {
        boolean isOK = false;
        if (context != null) {
            Resources resources = context.getResources();
            SharedPreferences prefs = context.getSharedPreferences(
                    resources.getString(StringIds.pref_key), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(getPrefKey(key), value);
            editor.commit();
            isOK = true;
        }
        return isOK;
    }

    /**
     * Same flow as putInt; passing a null value to putString is treated by the editor as removing
     * the entry.
     */
    public boolean putString(String key, final String value) {
        boolean isOK = false;
        if (context != null) {
            Resources resources = context.getResources();
            SharedPreferences prefs = context.getSharedPreferences(
                    resources.getString(StringIds.pref_key), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(getPrefKey(key), value);
            editor.commit();
            isOK = true;
        }
        return isOK;
    }

    /**
     * Same flow as putInt, for boolean values.
     */
    public boolean putBoolean(String key, final boolean value) {
        boolean isOK = false;
        if (context != null) {
            Resources resources = context.getResources();
            SharedPreferences prefs = context.getSharedPreferences(
                    resources.getString(StringIds.pref_key), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(getPrefKey(key), value);
            editor.commit();
            isOK = true;
        }
        return isOK;
    }

    /**
     * Returns defaultValue when the mapped entry is absent; if the entry was stored as another
     * type, SharedPreferences throws ClassCastException.
     */
    public int getInt(String key, int defaultValue) {
        int value = 0;
        if (context != null) {
            Resources resources = context.getResources();
            SharedPreferences prefs = context.getSharedPreferences(
                    resources.getString(StringIds.pref_key), Context.MODE_PRIVATE);
            value = prefs.getInt(getPrefKey(key), defaultValue);
        }
        return value;
    }

    /**
     * Same lookup as getInt for long values, with the same type rule.
     */
    public long getLong(String key, long defaultValue) {
        long value = 0l;
        if (context != null) {
            Resources resources = context.getResources();
            SharedPreferences prefs = context.getSharedPreferences(
                    resources.getString(StringIds.pref_key), Context.MODE_PRIVATE);
            value = prefs.getLong(getPrefKey(key), defaultValue);
        }
        return value;
    }

    /**
     * Same lookup as getInt; the result can be null if null was passed as defaultValue.
     */
    public String getString(String key, String defaultValue) {
        String value = "";
        if (context != null) {
            Resources resources = context.getResources();
            SharedPreferences prefs = context.getSharedPreferences(
                    resources.getString(StringIds.pref_key), Context.MODE_PRIVATE);
            value = prefs.getString(getPrefKey(key), defaultValue);
        }
        return value;
    }

    /**
     * Same lookup as getInt for boolean values.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean value = false;
        if (context != null) {
            Resources resources = context.getResources();
            SharedPreferences prefs = context.getSharedPreferences(
                    resources.getString(StringIds.pref_key), Context.MODE_PRIVATE);
            value = prefs.getBoolean(getPrefKey(key), defaultValue);
        }
        return value;
    }
}
