/*
 * Tests opening a folder from the folder screen and the videos screen it starts. Rows are tapped
 * in list and grid mode, the started intent is fed to a new videos screen, and the folder screen
 * gets a result back so it reloads. Each video file name is its folder plus "_" plus its name.
 */
package videos.hd.mx.player.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import videos.hd.mx.player.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VideosGridViewTest extends AppTest {

    /**
     * Kept so tests can reach the folder screen after startTwoFolders returns it.
     */
    VideoFolders folders;

    /**
     * Movies (200) is newer than Camera (100), so Movies is the first row.
     */
    VideoFolders startTwoFolders() throws Exception {
        addVideo("Movies", "a.mp4", 200);
        addVideo("Camera", "b.mp4", 100);
        grantStorage();
        return folders = startFolders();
    }

    /**
     * Taps the first shown folder and returns the screen it opens.
     */
    static ShadowActivity.IntentForResult openFirstFolder(VideoFolders activity, int rowId) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.galleryFolderGridView);
        // Called with no ids, rows only lays the list out so its children exist.
        rows(list);
        list.getChildAt(0).findViewById(rowId).performClick();
        // Folders open for a result, which is how the folder screen learns the user came back.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void rowTapOpensTheFolderInListAndGridMode() throws Exception {
        ShadowActivity.IntentForResult opened = openFirstFolder(startTwoFolders(), R.id.llMain);
        // Opening a folder uses request code 200.
        assertEquals(200, opened.requestCode);
        assertEquals(VideosGridView.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("Movies", opened.intent.getStringExtra("name"));

        folders.toolbarView.getMenu().performIdentifierAction(R.id.itemViewChange, 0);
        // Grid rows use llMain1, and the tap still opens Movies.
        assertEquals("Movies", openFirstFolder(folders, R.id.llMain1).intent.getStringExtra("name"));
    }

    @Test
    public void showsOnlyThatFoldersVideos() throws Exception {
        // A second Movies video, so the grid shows two files.
        addVideo("Movies", "c.mp4", 300);
        Intent intent = openFirstFolder(startTwoFolders(), R.id.llMain).intent;
        VideosGridView grid = Robolectric.buildActivity(VideosGridView.class, intent).setup().get();
        assertEquals("Movies", grid.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Movies_c.mp4", "Movies_a.mp4"),
                rows((RecyclerView) grid.findViewById(R.id.videoGrid), R.id.videoTitle));

        // The grid's list is static and onCreate adds to it, so it is emptied before the next
        // launch is checked.
        VideosGridView.gridItems = new ArrayList<>();
        // A folder name with no videos gives an empty grid.
        grid = Robolectric.buildActivity(VideosGridView.class, intent.putExtra("name", "None")).setup().get();
        assertEquals(Collections.emptyList(), rows((RecyclerView) grid.findViewById(R.id.videoGrid), R.id.videoTitle));
    }

    @Test
    public void comingBackReloadsTheFolders() throws Exception {
        Intent intent = openFirstFolder(startTwoFolders(), R.id.llMain).intent;
        addVideo("Music", "c.mp4", 300);
        // The result triggers a reload, so Music (300) appears at the top.
        shadowOf(folders).receiveResult(intent, 0, null);
        idle();
        assertEquals(Arrays.asList("Music | 1 Files", "Movies | 1 Files", "Camera | 1 Files"), folderRows(folders));
    }
}
