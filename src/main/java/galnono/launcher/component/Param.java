/*
 * Wraps the private "param" SharedPreferences file with fixed defaults, so callers read a flag or
 * a counter by key alone.
 */
package galnono.launcher.component;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags and numbers kept across launches. A flag that was never stored reads as set, so the
 * guided tour ("tip") and the rate prompt ("rate") run from the first launch and the light theme
 * ("theme") is the default. A number that was never stored reads as 0.
 */
public class Param {
    private final SharedPreferences preferences;

    public Param(Context context) {
        preferences = context.getSharedPreferences("param", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, true);
    }

    public void setBoolean(String key, boolean value) {
        // apply writes to disk in the background, but a following get in the same process already
        // returns the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
