/*
 * Thin wrapper over one private SharedPreferences file holding string values. The
 * SharedPreferences handle is static, so it is loaded once through the first instance's context
 * and then shared by every instance created later. putString uses commit, which writes
 * synchronously on the calling thread.
 */
package com.example.lx.wyredpacketandroid.weizhuan.config;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private static SharedPreferences preferences;
    private Context context;

    private PreferenceStore(Context context) {
        this.context = context;
    }

    public static PreferenceStore create(Context context) {
        return new PreferenceStore(context);
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences("wy_redpacket_content", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }
}
