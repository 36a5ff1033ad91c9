/*
 * Builds the navigation-drawer screen that VideoFolders extends: onCreate inflates the drawer
 * layout, ties the toolbar to a drawer toggle and sets a theme switch held in a menu row from
 * ThemePrefs. The switch and its row both store the new theme in ThemePrefs and call recreate() so
 * the activity is rebuilt with it. Other rows open ThemeSelector, AboutApp or a share chooser.
 */
package videos.hd.mx.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import videos.hd.mx.player.R;
import videos.hd.mx.player.util.ActivityTransitions;
import videos.hd.mx.player.util.ThemePrefs;

public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    ThemePrefs themePrefs;
    SwitchCompat themeSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while finding views is only printed, which leaves the later fields null.
        try {
            themePrefs = new ThemePrefs(this);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.nav_activity_main);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawerLayout, toolbar, 0, 0);
            drawerLayout.setDrawerListener(toggle);
            toggle.syncState();

            navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            MenuItem item = navigationView.getMenu().findItem(R.id.nav_switch);
            // The switch is a view inside the action view of the nav_switch item, not a menu item
            // itself, so it is reached through MenuItemCompat.
            themeSwitch = (SwitchCompat) MenuItemCompat.getActionView(item).findViewById(R.id.switcher);

            // Checked means the dark theme, so the switch shows the inverse of isLightTheme().
            if (!themePrefs.isLightTheme()) {
                themeSwitch.setChecked(true);
            } else {
                themeSwitch.setChecked(false);
            }

            themeSwitch.setOnClickListener(new SwitchClickListener());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * By the time onClick runs the switch has already flipped, so its new state decides: unchecked
     * stores light, checked stores dark, then recreate() rebuilds the screen.
     */
    class SwitchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            drawerLayout.closeDrawer(Gravity.START);
            if (!themeSwitch.isChecked()) {
                themePrefs.setLightTheme(true);
                recreate();
            } else {
                themePrefs.setLightTheme(false);
                recreate();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id != R.id.nav_gallery) {
            if (id == R.id.nav_switch) {
                // Tapping the row rather than the switch does not flip it, so it is inverted here
                // first and then mapped the same way as in SwitchClickListener.
                themeSwitch.setChecked(!themeSwitch.isChecked());
                if (!themeSwitch.isChecked()) {
                    themePrefs.setLightTheme(true);
                    recreate();
                } else {
                    themePrefs.setLightTheme(false);
                    recreate();
                }
            } else if (id == R.id.nav_themes) {
                startActivity(new Intent(getApplicationContext(), ThemeSelector.class));
                // finish() takes this screen off the back stack, so ThemeSelector replaces it
                // instead of opening above it.
                finish();
                ActivityTransitions.transition(BaseActivity.this);
            } else if (id == R.id.nav_share) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Osm(Awesome) video player App\n" +
                            "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(shareIntent, "Share using"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Checked outside the chain above; AboutApp opens on top without finishing this screen, so
        // Back returns here.
        if (id == R.id.nav_about) {
            startActivity(new Intent(getApplicationContext(), AboutApp.class));
            ActivityTransitions.transition(BaseActivity.this);
        }
        drawerLayout.closeDrawer(Gravity.START, false);
        return true;
    }
}
