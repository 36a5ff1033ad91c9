package videos.hd.mx.player.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import videos.hd.mx.player.R;

/**
 * Keeps the dark/light choice and applies it to the activity it is built for, which must happen
 * before the activity's super.onCreate.
 */
public class ThemePrefs {

    private final SharedPreferences prefs;

    public ThemePrefs(Activity activity) {
        prefs = activity.getSharedPreferences("theme", Context.MODE_PRIVATE);
        activity.setTheme(isLightTheme() ? R.style.AppTheme_Light : R.style.AppTheme_Dark);
    }

    public boolean isLightTheme() {
        return prefs.getBoolean("lightTheme", true);
    }

    public void setLightTheme(boolean light) {
        prefs.edit().putBoolean("lightTheme", light).apply();
    }
}
