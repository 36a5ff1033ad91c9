/*
 * Base for the Robolectric tests. Before each test, it registers an empty in-memory video table
 * under the "media" authority, so the app's MediaStore queries read it. Helpers add table rows
 * backed by real files in a temporary folder, grant storage, start the folder screen and read the
 * text of laid-out rows.
 */
package videos.hd.mx.player.activity;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import videos.hd.mx.player.R;
import videos.hd.mx.player.player.AdManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric over a MediaStore stand-in whose videos are files made on disk.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * JUnit deletes the temporary folder and its files after each test.
     */
    @Rule
    public TemporaryFolder disk = new TemporaryFolder();
    /**
     * The provider's database, which addVideo writes to directly.
     */
    SQLiteDatabase media;

    /**
     * The host's MediaStore: one in-memory table that runs the app's selections.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * create(null) gives an in-memory database that is lost when it is closed.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // The column names match the MediaStore columns the app selects and filters on.
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT,"
                    + " date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("video");
            return builder.query(db, projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUpHost() {
        // AsyncTask background work runs at once on the calling thread, so only the main looper
        // needs idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // viewMode is static and outlives a test, so each test starts in list mode (0).
        AdManager.viewMode = 0;
        // "media" is MediaStore's authority, so content resolver queries for video uris reach this
        // provider.
        media = Robolectric.setupContentProvider(MediaProvider.class, "media").db;
    }

    @After
    public void closeMedia() {
        media.close();
    }

    File addVideo(String folder, String name, long modified) throws Exception {
        // The name is folder plus "_" plus file name, so equal file names in different folders do
        // not clash. For example, "Movies", "a.mp4" gives "Movies_a.mp4".
        File file = new File(disk.getRoot(), folder + "_" + name);
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("bucket_display_name", folder);
        // The app sorts folders by this value, newest first.
        values.put("date_modified", modified);
        media.insert("video", null, values);
        return file;
    }

    static void grantStorage() {
        // Only write storage is granted; the folder screen checks this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static VideoFolders startFolders() {
        // setup() runs create, start and resume and makes the activity visible. Idling then lets
        // posted loads finish.
        VideoFolders activity = Robolectric.buildActivity(VideoFolders.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the list out and reads the text views of each shown row.
     */
    static List<String> rows(RecyclerView list, int... textIds) {
        // Measuring and laying out at a fixed 480 by 1600 makes the list create its child views.
        // Only rows that fit become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : textIds) {
                // Fields are joined with " | ". For example, a title "Movies" and a count "1
                // Files" give "Movies | 1 Files".
                row.append(row.length() > 0 ? " | " : "")
                        .append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            }
            texts.add(row.toString());
        }
        return texts;
    }

    static List<String> folderRows(VideoFolders activity) {
        // These are the row ids used in list mode; grid rows use different ids.
        return rows((RecyclerView) activity.findViewById(R.id.galleryFolderGridView), R.id.gallery_title,
                R.id.gallery_count);
    }
}
