/*
 * Reads and writes single string or boolean values in a private SharedPreferences file named on
 * each call, so one instance serves any file name.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PrefsStore {

    private SharedPreferences prefs;
    Context context;

    public PrefsStore(Context ctx) {
        context = ctx;
    }

    public String getString(String name, String key, String defValue) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        String result = "";
        // If the key holds a non-string value, the ClassCastException is swallowed and "" is
        // returned rather than defValue; a missing key gives defValue.
        try {
            result = prefs.getString(key, defValue);
        } catch (ClassCastException e) {
        }
        return result;
    }

    public boolean getBoolean(String name, String key, boolean defValue) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        boolean result = false;
        // Likewise a non-boolean value yields false, not defValue.
        try {
            result = prefs.getBoolean(key, defValue);
        } catch (ClassCastException e) {
        }
        return result;
    }

    public void putString(String name, String key, String value) {
        Log.d("SharedIO write", "key=" + key + ", value=" + value);
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }

    public void putBoolean(String name, String key, boolean value) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
