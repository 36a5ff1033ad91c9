/*
 * Drives the navigation drawer of the base screen: the theme switch and drawer row, the themes
 * screen, the about screen and sharing. Drawer rows are tapped through the menu, and the started
 * intent is read back from the activity's shadow.
 */
package videos.hd.mx.player.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import videos.hd.mx.player.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseActivityTest extends AppTest {

    /**
     * A null intent gives the screen a default launch intent.
     */
    static <T extends BaseActivity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Taps a drawer row and returns the screen it starts.
     */
    static Intent tapDrawer(BaseActivity activity, int rowId) {
        // performIdentifierAction runs the row's selection handler, as a tap would.
        activity.navigationView.getMenu().performIdentifierAction(rowId, 0);
        // Reading the next started activity also removes it from the shadow's queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void switchClickAndRowTapEachTurnTheThemeOver() {
        // Stored prefs default to light, so a fresh screen shows the switch unchecked.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        assertEquals(false, controller.get().themeSwitch.isChecked());

        // A click turns the switch on, stores dark and reapplies the dark theme.
        controller.get().themeSwitch.performClick();
        idle();
        assertEquals(false, controller.get().themePrefs.isLightTheme());
        assertEquals(R.style.AppTheme_Dark, (int) shadowOf(controller.get()).callGetThemeResId());
        assertEquals(true, controller.get().themeSwitch.isChecked());

        // The drawer row flips the same setting back, so light is stored and the switch is
        // cleared.
        tapDrawer(controller.get(), R.id.nav_switch);
        idle();
        assertEquals(true, controller.get().themePrefs.isLightTheme());
        assertEquals(R.style.AppTheme_Light, (int) shadowOf(controller.get()).callGetThemeResId());
        assertEquals(false, controller.get().themeSwitch.isChecked());
    }

    @Test
    public void themesScreenStoresDarkAndOpensFoldersInIt() {
        BaseActivity drawer = start(BaseActivity.class, null);
        Intent intent = tapDrawer(drawer, R.id.nav_themes);
        // Opening the themes screen also finishes the drawer screen.
        assertTrue(drawer.isFinishing());
        ThemeSelector selector = start(ThemeSelector.class, intent);
        ListView themes = (ListView) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        // Row 1 is "Dark".
        shadowOf(themes).performItemClick(1);

        assertTrue(selector.isFinishing());
        // The folder screen is built from the intent the selector started. It must come up dark
        // from the stored choice.
        VideoFolders folders = start(VideoFolders.class, shadowOf(selector).getNextStartedActivity());
        assertEquals(R.style.AppTheme_Dark, (int) shadowOf(folders).callGetThemeResId());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutApp about = start(AboutApp.class, tapDrawer(start(BaseActivity.class, null), R.id.nav_about));
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Video Player 1.0", text.getText().toString());
    }

    @Test
    public void shareStartsAChooserWithTheStoreLink() {
        // Share wraps a plain-text send intent in a chooser. The inner intent's text ends with the
        // app's store page for this package.
        Intent chooser = tapDrawer(start(BaseActivity.class, null), R.id.nav_share);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=videos.hd.mx.player"));
    }
}
