/*
 * Exercises the folder screen. It covers the toolbar title and ad container, and the storage
 * permission flow (request code 100, app settings on code 101). It also covers folder rows with
 * their counts and order, the list/grid toggle, search, swipe and menu reloads, and the share,
 * rate and more-apps actions. Each test adds video rows first and starts the screen through the
 * base helpers.
 */
package videos.hd.mx.player.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AppLinks;

import videos.hd.mx.player.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoFoldersTest extends AppTest {

    /**
     * Only write storage is requested and granted in these tests.
     */
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Presses the positive button of the latest dialog, then idles so its action runs.
     */
    static void clickGrant() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void startsWithTitleAndAdContainer() {
        VideoFolders activity = startFolders();
        assertEquals("Video Player", activity.getSupportActionBar().getTitle());
        assertNotNull(activity.adContainer);
    }

    @Test
    public void firstVisitRequestsPermissionAndGrantLoadsFolders() throws Exception {
        addVideo("Movies", "a.mp4", 100);
        VideoFolders activity = startFolders();
        // The first visit asks for storage with code 100. The list stays empty until the
        // permission is granted.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Collections.emptyList(), folderRows(activity));

        grantStorage();
        // Robolectric does not answer permission requests, so the grant result is delivered by
        // hand.
        activity.onRequestPermissionsResult(100, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // List rows show the folder name and "N Files".
        assertEquals(Arrays.asList("Movies | 1 Files"), folderRows(activity));
    }

    @Test
    public void denialShowsRationaleDialogOrToast() {
        VideoFolders activity = startFolders();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // A denial without a rationale shows a toast.
        activity.onRequestPermissionsResult(100, new String[]{WRITE}, denied);
        assertEquals("Unable to get Permission", ShadowToast.getTextOfLatestToast());

        // Once a rationale is due, a denial shows a dialog. Its positive button asks again with
        // code 100.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        activity.onRequestPermissionsResult(100, new String[]{WRITE}, denied);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        clickGrant();
        // A different request object proves a new request was made.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void laterVisitOpensSettingsAndReturnWithPermissionLoadsFolders() throws Exception {
        addVideo("Movies", "a.mp4", 100);
        // The first start uses up the first visit, so the second start does not request the
        // permission again.
        startFolders();
        VideoFolders activity = startFolders();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // This drains the next started-for-result intent so the check below reads the one the
        // dialog's button starts.
        shadowOf(activity).getNextStartedActivityForResult();
        clickGrant();
        // peek leaves the intent queued, so the next line can still read its request code.
        Intent settings = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app's own package.
        assertEquals("package:videos.hd.mx.player", settings.getDataString());

        grantStorage();
        // Returning from settings with the permission now granted loads the folders.
        shadowOf(activity).receiveResult(settings, 0, null);
        idle();
        assertEquals(Arrays.asList("Movies | 1 Files"), folderRows(activity));
    }

    @Test
    public void listsFoldersNewestFirstWithoutMissingFiles() throws Exception {
        addVideo("Old", "a.mp4", 900);
        addVideo("New", "b.mp4", 1000);
        addVideo("New", "c.mp4", 1000);
        // Gone's only file is deleted from disk, so its folder is left out even though its 2000 is
        // the newest date. New (1000) then comes before Old (900), and New counts its two files.
        addVideo("Gone", "d.mp4", 2000).delete();
        grantStorage();
        assertEquals(Arrays.asList("New | 2 Files", "Old | 1 Files"), folderRows(startFolders()));
    }

    @Test
    public void viewChangeSwitchesLayoutAndIcon() throws Exception {
        addVideo("Movies", "a.mp4", 100);
        grantStorage();
        VideoFolders activity = startFolders();
        Menu menu = activity.toolbarView.getMenu();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.galleryFolderGridView);
        // In list mode, the first menu item shows the grid icon.
        assertEquals(R.drawable.ic_grid_layout, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());

        // One toggle switches to a grid, shows the list icon and uses the grid row ids. Grid rows
        // show the count as "N Videos".
        menu.performIdentifierAction(R.id.itemViewChange, 0);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(R.drawable.ic_list, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
        assertEquals(Arrays.asList("Movies | 1 Videos"), rows(list, R.id.gallery_title1, R.id.gallery_count1));

        // A second toggle returns to the list and its icon.
        menu.performIdentifierAction(R.id.itemViewChange, 0);
        assertTrue(!(list.getLayoutManager() instanceof GridLayoutManager));
        assertEquals(R.drawable.ic_grid_layout, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
    }

    @Test
    public void searchFiltersByFolderName() throws Exception {
        addVideo("Movies", "a.mp4", 100);
        addVideo("Camera", "b.mp4", 200);
        grantStorage();
        VideoFolders activity = startFolders();
        SearchView search = (SearchView) activity.toolbarView.getMenu().findItem(R.id.search).getActionView();
        // The filter matches part of the folder name, ignoring case: "mov" keeps Movies and "CAM"
        // keeps Camera. Passing false means the query is not submitted.
        search.setQuery("mov", false);
        idle();
        assertEquals(Arrays.asList("Movies | 1 Files"), folderRows(activity));
        search.setQuery("CAM", false);
        idle();
        assertEquals(Arrays.asList("Camera | 1 Files"), folderRows(activity));
    }

    @Test
    public void swipeAndRefreshItemReload() throws Exception {
        addVideo("Movies", "a.mp4", 100);
        grantStorage();
        VideoFolders activity = startFolders();
        addVideo("Camera", "b.mp4", 200);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefresh);
        // The swipe listener is private, so it is read by reflection and called as a swipe would
        // call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        idle();
        // Camera (200) is newer than Movies (100), so it is listed first.
        assertEquals(Arrays.asList("Camera | 1 Files", "Movies | 1 Files"), folderRows(activity));

        addVideo("Music", "c.mp4", 300);
        activity.toolbarView.getMenu().performIdentifierAction(R.id.refresh, 0);
        idle();
        // The refresh menu item also reloads, adding Music.
        assertEquals(3, folderRows(activity).size());

        // A swipe while the menu's reload is still queued: each folder still shows once.
        List<Runnable> background = new ArrayList<>();
        // Background tasks are now collected instead of run. The menu reload and the swipe reload
        // are therefore both pending at once.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        activity.toolbarView.getMenu().performIdentifierAction(R.id.refresh, 0);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Running both queued loads and then idling must still leave three rows, not six.
        background.forEach(Runnable::run);
        idle();
        assertEquals(3, folderRows(activity).size());
    }

    /**
     * Installs an app that opens the address.
     */
    static void answer(VideoFolders activity, String address) {
        // The package and activity names only need to make the intent resolve; no real app sits
        // behind them.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = address;
        app.activityInfo.name = "Viewer";
        // Registers a resolver entry for a view intent on this address.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(address)), app);
    }

    @Test
    public void shareRateAndMoreAppsStartTheirIntents() {
        VideoFolders activity = startFolders();
        Menu menu = activity.toolbarView.getMenu();
        String page = "https://play.google.com/store/apps/details?id=videos.hd.mx.player";
        menu.performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(page, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // With this check on, starting an intent that no app resolves throws, so rate only
        // succeeds for a registered address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        answer(activity, page);
        menu.performIdentifierAction(R.id.rate, 0);
        // With only the web page registered, rate opens the page.
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
        answer(activity, "market://details?id=videos.hd.mx.player");
        menu.performIdentifierAction(R.id.rate, 0);
        // Once the market address resolves, rate opens it instead.
        assertEquals("market://details?id=videos.hd.mx.player", shadowOf(activity).getNextStartedActivity().getDataString());

        // With the check off, more apps can start without a registered handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        menu.performIdentifierAction(R.id.more_apps, 0);
        // More apps opens the address held in AppLinks.
        assertEquals(AppLinks.MORE_APPS, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
