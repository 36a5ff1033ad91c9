/*
 * Checks that the folder screen starts the overlay service when it gets a result back from a
 * folder, only while overlays are allowed and the "isFirstRun" preference is still true. It also
 * checks that the service's floating view opens the folder screen and is removed when the service
 * is destroyed.
 */
package videos.hd.mx.player.activity;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import videos.hd.mx.player.R;
import videos.hd.mx.player.service.OsmFloatNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OverlayServiceTest extends AppTest {

    /**
     * Opens a new folder screen, taps the first folder and comes back.
     */
    void openAndReturn() throws Exception {
        VideoFolders folders = startFolders();
        // llMain is the row id in list mode.
        Intent opened = VideosGridViewTest.openFirstFolder(folders, R.id.llMain).intent;
        // This delivers a result as if the folder screen had just come back, with result code 0
        // and no data.
        shadowOf(folders).receiveResult(opened, 0, null);
        idle();
    }

    static boolean firstRun() {
        // An unset preference counts as a first run.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("isFirstRun", true);
    }

    static Intent nextService() {
        // This consumes the next started service; it is null when none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void firstReturnWithOverlaysStartsTheServiceOnce() throws Exception {
        addVideo("Movies", "a.mp4", 100);
        grantStorage();
        ShadowSettings.setCanDrawOverlays(true);
        openAndReturn();
        // The first return with overlays allowed starts the service and clears the flag.
        assertEquals(OsmFloatNotification.class.getName(), nextService().getComponent().getClassName());
        assertEquals(false, firstRun());

        openAndReturn();
        // With the flag cleared, a second return starts nothing.
        assertNull(nextService());
    }

    @Test
    public void withoutOverlayPermissionTheNextReturnTriesAgain() throws Exception {
        addVideo("Movies", "a.mp4", 100);
        grantStorage();
        ShadowSettings.setCanDrawOverlays(false);
        openAndReturn();
        // Without overlay permission, nothing starts and the flag stays set. The next return tries
        // again.
        assertNull(nextService());
        assertTrue(firstRun());

        ShadowSettings.setCanDrawOverlays(true);
        openAndReturn();
        assertEquals(OsmFloatNotification.class.getName(), nextService().getComponent().getClassName());
    }

    @Test
    public void floatingViewOpensTheFoldersAndGoesWithTheService() {
        ServiceController<OsmFloatNotification> service = Robolectric.buildService(OsmFloatNotification.class).create();
        // The shadow window manager records every view added and removed.
        ShadowWindowManagerImpl windows = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        // Creating the service adds exactly one view.
        assertEquals(1, windows.getViews().size());

        windows.getViews().get(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoFolders.class.getName(), opened.getComponent().getClassName());

        service.destroy();
        // Destroying the service removes the view it added.
        assertEquals(0, windows.getViews().size());
    }
}
