/*
 * Shows the app name and the installed version name, joined by a space, in a plain text view that
 * fills the screen. If the package lookup fails, the view stays empty.
 */
package videos.hd.mx.player.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import videos.hd.mx.player.R;

/**
 * Shows the app's name and version.
 */
public class AboutApp extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        try {
            // The version comes from this app's own package entry. Flags 0 ask for no extra
            // package details.
            about.setText(getString(R.string.app_name) + " "
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setContentView(about);
    }
}
