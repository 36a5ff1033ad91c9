/*
 * Queries MediaStore for the file paths whose bucket display name equals the "name" extra. Each
 * path is appended to the static list as a map under "path". A three-column grid then shows each
 * path as a Glide thumbnail with the file name. The adapter reads that list by position for both
 * the item count and the binding.
 */
package videos.hd.mx.player.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import videos.hd.mx.player.R;

/**
 * The videos of one folder, named by the "name" extra, as a grid of thumbnails with file names.
 */
public class VideosGridView extends BaseActivity {

    /**
     * onCreate appends to this list without emptying it first. Every instance and the adapter
     * share it, and each entry holds only a "path".
     */
    public static ArrayList<HashMap<String, String>> gridItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videos_grid);
        String name = getIntent().getStringExtra("name");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(name);

        // Only the DATA column, the file path, is requested, with no sort order. The rows come
        // back in whatever order the provider returns them.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "=?",
                new String[]{name}, null);
        // The null check in the loop guard skips reading when the resolver returns no cursor. The
        // list is then left unchanged.
        while (cursor != null && cursor.moveToNext()) {
            HashMap<String, String> item = new HashMap<>();
            // Index 0 is the only column in the projection.
            item.put("path", cursor.getString(0));
            gridItems.add(item);
        }
        if (cursor != null) {
            cursor.close();
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.videoGrid);
        // The grid has three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new VideoAdapter());
    }

    class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.videos_grid_item, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            // The title is the last path segment. For example, a path ending in "Movies_a.mp4"
            // shows "Movies_a.mp4".
            File file = new File(gridItems.get(position).get("path"));
            holder.title.setText(file.getName());
            // Glide is tied to this activity, so its loads follow the activity's lifecycle.
            Glide.with(VideosGridView.this).load(file).into(holder.thumbnail);
        }

        @Override
        public int getItemCount() {
            return gridItems.size();
        }

        class VideoViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView title;

            VideoViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.videoThumbnail);
                title = (TextView) itemView.findViewById(R.id.videoTitle);
            }
        }
    }
}
