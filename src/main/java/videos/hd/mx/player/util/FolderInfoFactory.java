package videos.hd.mx.player.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashMap;

/**
 * Builds the map that describes one video folder on the folder screen.
 */
public class FolderInfoFactory {

    /**
     * Counts the album's videos in MediaStore and returns the count text, such as "3 Videos".
     */
    public static String videoCountText(Context context, String album) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "=?",
                new String[]{album}, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count + " Videos";
    }

    /**
     * The count text is stored under "date", where the folder rows read it.
     */
    public static HashMap<String, String> createFolderInfo(String album, String path, String timestamp,
                                                           String count, String unused) {
        HashMap<String, String> info = new HashMap<>();
        info.put("album_name", album);
        info.put("path", path);
        info.put("timestamp", timestamp);
        info.put("date", count);
        return info;
    }
}
