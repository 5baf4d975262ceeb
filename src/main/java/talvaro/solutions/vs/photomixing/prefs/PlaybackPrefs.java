/*
 * Stores playback settings (brightness, speed, a sort order index and a lock flag) in the app's
 * default SharedPreferences through one shared instance. Each setter uses commit, which writes
 * synchronously on the calling thread, so a getter called afterwards returns the new value.
 */
package talvaro.solutions.vs.photomixing.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PlaybackPrefs {
    private static PlaybackPrefs instance;
    private final SharedPreferences prefs;

    private PlaybackPrefs(Context c) {
        prefs = PreferenceManager.getDefaultSharedPreferences(c);
    }

    /**
     * The first caller's application context builds the instance, and later contexts passed here
     * are ignored.
     */
    public static PlaybackPrefs getInstance(Context c) {
        if (instance == null)
            instance = new PlaybackPrefs(c.getApplicationContext());
        return instance;
    }

    public float getLastBrightness() {
        return prefs.getFloat("last_brightness", 0.5f);
    }

    public void setLastBrightness(float brightness) {
        prefs.edit().putFloat("last_brightness", brightness).commit();
    }

    public void setSortOrder(int order) {
        prefs.edit().putInt("sort_order", order).commit();
    }

    public void setLock(Boolean isLock) {
        prefs.edit().putBoolean("lock", isLock).commit();
    }

    public float getLastSpeed() {
        return prefs.getFloat("last_speed", 1.0f);
    }

    public void setLastSpeed(float speed) {
        prefs.edit().putFloat("last_speed", speed).commit();
    }

    /**
     * Defaults to 0, which MediaLoader.loadVideos maps to newest modified first.
     */
    public int getSortOrder() {
        return prefs.getInt("sort_order", 0);
    }

    public boolean isLocked() {
        return prefs.getBoolean("lock", false);
    }
}
