/*
 * Shows the video folders found on external storage as a list or grid, once storage permission is
 * granted. onCreate calls checkStoragePermission, which either loads at once or runs a request or
 * settings round-trip whose results (codes 100 and 101) lead back to loadFolders. FolderLoadTask
 * queries MediaStore off the UI thread, keeps one entry per folder whose sample file still exists,
 * sorts them and hands the list to setViewMode, which builds a fresh FolderAdapter for the mode
 * held in the static AdManager.viewMode. The search box filters that adapter by folder name, and
 * opening a folder starts VideosGridView with code 200, after which the list is reloaded.
 */
package videos.hd.mx.player.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import unnamed.AppLinks;

import videos.hd.mx.player.R;
import videos.hd.mx.player.player.AdManager;
import videos.hd.mx.player.service.OsmFloatNotification;
import videos.hd.mx.player.util.ActivityTransitions;
import videos.hd.mx.player.util.FolderComparator;
import videos.hd.mx.player.util.FolderInfoFactory;

@SuppressWarnings("deprecation")
public class VideoFolders extends BaseActivity {

    private SharedPreferences prefs;
    private FolderLoadTask loadTask;
    private SharedPreferences permissionPrefs;
    /**
     * Latest complete result of a FolderLoadTask; it is replaced, not appended to, on each load,
     * and every new FolderAdapter wraps it.
     */
    private ArrayList<HashMap<String, String>> folderList = new ArrayList<>();
    /**
     * Read from the "isFirstRun" preference; it decides whether returning from a folder may start
     * the overlay service.
     */
    private boolean firstRun;
    /**
     * Set when a folder row is tapped; onActivityResult only does its reload for code 200 when
     * this is true.
     */
    private boolean returnedFromGrid = false;
    private int selectedPosition = 0;
    private boolean openedSettings = false;
    FolderAdapter adapter;
    /**
     * Rows the adapter currently shows: the FolderAdapter constructor points it at folderList and
     * the search filter swaps in a filtered copy, so it holds either the full list or a subset.
     */
    public ArrayList<HashMap<String, String>> displayedFolders = new ArrayList<>();
    /**
     * Column count used in grid mode.
     */
    int gridSpanCount = 3;
    Menu optionsMenu;
    public Toolbar toolbarView;
    public SwipeRefreshLayout refreshLayout;

    public boolean autoRefresh = false;
    public ArrayList<HashMap<String, String>> allFolders = new ArrayList<>();

    private RecyclerView recyclerView;

    public RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate runs first and inflates its drawer layout; the setContentView
        // below then replaces the content with the folder grid layout.
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.video_folders_grid);
            toolbarView = (Toolbar) findViewById(R.id.toolbar);
            adContainer = (RelativeLayout) findViewById(R.id.rlAdview);
            AdManager.loadBanner(getApplicationContext(), adContainer);
            setSupportActionBar(toolbarView);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
            }
            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
            recyclerView = (RecyclerView) findViewById(R.id.galleryFolderGridView);
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // A separate preference file used here only for a flag, keyed by the permission name,
            // recording that storage permission has been requested before.
            permissionPrefs = getSharedPreferences("permissionStatus", MODE_PRIVATE);
            firstRun = prefs.getBoolean("isFirstRun", true);
            folderList = new ArrayList<>();
            // Folder loading starts only from this call; without permission nothing is queried
            // until a later grant.
            checkStoragePermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When storage permission is missing it picks one of three paths below; when granted it loads
     * folders straight away.
     */
    public void checkStoragePermission() {
        try {
            if (ActivityCompat
                    .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The system asks for an explanation, which happens after an earlier denial, so a
                // dialog offers to request again with code 100.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Need Storage Permission");
                    builder.setMessage("This app needs storage permission.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(VideoFolders.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    // No rationale, yet the flag says we asked before: the system will no longer
                    // show its own prompt, so this dialog sends the user to the app's settings
                    // page with code 101.
                    if (permissionPrefs.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Need Storage Permission");
                        builder.setMessage("This app needs storage permission.");
                        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                openedSettings = true;
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 101);
                                Toast.makeText(getBaseContext(), "Go to Permissions to Grant Storage",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    } else {
                        // First request: ask directly, and the answer arrives in
                        // onRequestPermissionsResult.
                        ActivityCompat
                                .requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    }
                }
                // Written after every path where permission is missing, so the first call sets it
                // and later calls can tell a first request from a blocked prompt.
                SharedPreferences.Editor editor = permissionPrefs.edit();
                editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                editor.commit();
            } else {
                loadFolders();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 100 is handled here; an empty grantResults array, which the system gives when
        // the request was interrupted, counts as a denial.
        if (requestCode == 100) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                loadFolders();
            } else {
                // After a plain denial the dialog offers another request; once the system stops
                // asking, only a toast is shown and nothing loads.
                if (ActivityCompat
                        .shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Need Storage Permission");
                    builder.setMessage("This app needs storage permission");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(VideoFolders.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Starts the first load, then lets each swipe start another; calling it again after a later
     * grant installs a new listener in place of the old one.
     */
    private void loadFolders() {
        try {

            loadTask = new FolderLoadTask();
            loadTask.execute();
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Each swipe launches a separate task with its own list.
                    new FolderLoadTask().execute();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the mode in the static AdManager.viewMode, which bindFolder and the menu icon also
     * read: 0 gives a vertical list, any other value a grid of gridSpanCount columns.
     */
    public void setViewMode(int mode) {
        try {
            if (folderList != null) {
                AdManager.viewMode = mode;
                if (AdManager.viewMode == 0) {
                    LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(),
                            LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(llm);
                } else {
                    GridLayoutManager layoutManager = new GridLayoutManager(this, gridSpanCount);
                    recyclerView.setLayoutManager(layoutManager);
                }
                recyclerView.setHasFixedSize(true);
                // A new adapter is built on every call; since its constructor resets
                // displayedFolders to folderList, any search filter in effect is dropped.
                adapter = new FolderAdapter(this, folderList);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.folder_menu, menu);
            // Kept so onOptionsItemSelected and onActivityResult can change the view-mode icon
            // later.
            optionsMenu = menu;
            MenuItem searchItem = menu.findItem(R.id.search);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // Filtering runs as the user types; before the first load finishes the adapter
                    // is null and typing does nothing.
                    if (adapter != null) {
                        adapter.getFilter().filter(query);
                    }
                    // Returning false leaves SearchView's own handling of the text in place.
                    return false;
                }
            });
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // The toolbar turns black while search is open and goes back to colorPrimary
                    // on collapse; returning true lets the expand or collapse go ahead.
                    toolbarView.setBackgroundColor(getResources().getColor(android.R.color.black));
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    toolbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    return true;
                }
            });
            // menu.getItem(0) is taken to be the view-change item; its icon shows the mode a tap
            // switches to, so list mode (0) shows the grid icon and grid mode shows the list icon.
            if (AdManager.viewMode == 0) {
                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_grid_layout));
            } else {
                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_list));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.itemViewChange:
                // Toggles between 0 and 1, rebuilds the adapter through setViewMode, then sets the
                // icon for the opposite mode.
                if (AdManager.viewMode == 0) {
                    setViewMode(1);
                    optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_list));
                } else {
                    setViewMode(0);
                    optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_grid_layout));
                }
                break;
            case R.id.share:
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(shareIntent, "Share Via:"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rate:
                try {
                    // Tries the market: scheme first; if no installed app handles it,
                    // ActivityNotFoundException leads to the web address instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.more_apps:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.MORE_APPS)));
                break;
            case R.id.refresh:
                // Skips the load while the spinner is showing, so this path does not start a
                // second task during a running one.
                if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                    new FolderLoadTask().execute();
                }
                break;
        }
        // Every case breaks to here, so the superclass result is returned for handled items too.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Code 200 comes back from VideosGridView; returnedFromGrid ensures the work below runs
        // only after a folder was opened from this screen.
        if (requestCode == 200) {
            if (returnedFromGrid) {
                // AdManager.viewMode is static, so the icon is re-synced with whatever value it
                // holds now before the list reloads.
                if (AdManager.viewMode == 0) {
                    optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_grid_layout));
                } else {
                    optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_list));
                }
                loadTask = new FolderLoadTask();
                loadTask.execute();
                // The overlay service starts at most while isFirstRun is set and only if it is not
                // already running. From API 23 it also needs overlay permission; without it the
                // preference stays true and the check repeats on the next return. Below API 23 no
                // permission check is made.
                if (firstRun && !isServiceRunning(OsmFloatNotification.class)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(VideoFolders.this.getApplicationContext())) {
                        startOverlayService(this);
                        prefs.edit().putBoolean("isFirstRun", false).apply();
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        startOverlayService(this);
                        prefs.edit().putBoolean("isFirstRun", false).apply();
                    }
                }
            }
        }
        // Code 101 is the return from the settings page; its result code says nothing about the
        // grant, so the permission is checked again and folders load only if it is now granted.
        if ((requestCode == 101)) {
            if (ActivityCompat.checkSelfPermission(VideoFolders.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadFolders();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Compares the given class name with each running service the system reports;
     * Integer.MAX_VALUE sets no limit on how many are listed. Returns false when no
     * ActivityManager is available.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void startOverlayService(Activity activityContext) {
        activityContext.startService(new Intent(activityContext, OsmFloatNotification.class));
    }

    /**
     * Shows displayedFolders and filters them by folder name; sourceFolders keeps the unfiltered
     * list each filter run starts from.
     */
    class FolderAdapter extends RecyclerView.Adapter implements Filterable {
        private Activity context;
        private ArrayList<HashMap<String, String>> sourceFolders = new ArrayList<>();

        public FolderAdapter(Activity con, ArrayList<HashMap<String, String>> folders) {
            context = con;
            // Both fields refer to the same list object, so until a filter runs displayedFolders
            // is folderList itself.
            displayedFolders = folders;
            sourceFolders = folders;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    ArrayList<HashMap<String, String>> matches;
                    if (charString.isEmpty()) {
                        matches = sourceFolders;

                    } else {

                        ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();

                        for (int i = 0; i < sourceFolders.size(); i++) {
                            String filterString = sourceFolders.get(i).get("album_name").toLowerCase();
                            // Both the folder name and the query are lowercased.
                            if (filterString.contains(charString.toLowerCase())) {
                                filteredList.add(sourceFolders.get(i));
                            }
                        }

                        matches = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = matches;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The filtered list is assigned only here, on the UI thread.
                    displayedFolders = (ArrayList<HashMap<String, String>>) results.values;
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFolderViewHolder(parent, viewType);
        }

        public FolderViewHolder createFolderViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_folders_row, parent, false);
            return new FolderViewHolder(view);
        }

        /**
         * One row layout holds both a list variant and a grid variant; AdManager.viewMode decides
         * which one is visible and which views are filled.
         */
        public void bindFolder(final FolderViewHolder holder, final int position) {
            try {
                if (AdManager.viewMode == 0) {
                    holder.listLayout.setVisibility(View.VISIBLE);
                    holder.gridLayout.setVisibility(View.GONE);
                    String name = displayedFolders.get(position).get("album_name");
                    String count = displayedFolders.get(position).get("date");
                    holder.listTitle.setText(name);
                    // The "date" entry holds the count text; list mode replaces each "Videos" in
                    // it, so "12 Videos" shows as "12 Files", while grid mode shows it unchanged.
                    holder.listCount.setText(count.replace("Videos", "Files"));
                    String image = displayedFolders.get(position).get("path");
                    // The thumbnail is the folder's sample video file, loaded by Glide from its
                    // path; grid mode sets no thumbnail.
                    Glide.with(context).load(new File(image)).into(holder.thumbnail);
                    holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // position is fixed when the row is bound, but the list is read when
                            // clicked, so the name comes from whatever displayedFolders holds at
                            // that moment.
                            if (displayedFolders != null && displayedFolders.size() <= sourceFolders.size()) {
                                AdManager.showInterstitial(context);
                                returnedFromGrid = true;
                                selectedPosition = position;
                                // VideosGridView.gridItems is static and is emptied before the
                                // screen opens; the folder is passed only by its album name, and
                                // code 200 brings control back to onActivityResult.
                                VideosGridView.gridItems = new ArrayList<>();
                                Intent intent = new Intent(VideoFolders.this, VideosGridView.class);
                                intent.putExtra("name", displayedFolders.get(position).get("album_name"));
                                startActivityForResult(intent, 200);
                                ActivityTransitions.transition(VideoFolders.this);
                            }
                        }
                    });
                } else {
                    holder.listLayout.setVisibility(View.GONE);
                    holder.gridLayout.setVisibility(View.VISIBLE);
                    String name = displayedFolders.get(position).get("album_name");
                    String count = displayedFolders.get(position).get("date");
                    holder.gridTitle.setText(name);
                    holder.gridCount.setText(count);
                    holder.gridRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (displayedFolders != null && displayedFolders.size() <=
                                    sourceFolders.size()) {
                                AdManager.showInterstitial(context);
                                returnedFromGrid = true;
                                selectedPosition = position;
                                VideosGridView.gridItems = new ArrayList<>();
                                Intent intent = new Intent(VideoFolders.this, VideosGridView.class);
                                intent.putExtra("name", displayedFolders.get(position).get("album_name"));
                                startActivityForResult(intent, 200);
                                ActivityTransitions.transition(VideoFolders.this);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // A failing row, such as one missing a map entry, is printed and left partly
                // bound.
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFolder((FolderViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Counts the shown list, so the count changes whenever filter results are published.
            return displayedFolders.size();
        }

        class FolderViewHolder extends RecyclerView.ViewHolder {
            LinearLayout gridLayout, listLayout, gridRow, mainLayout;
            TextView listTitle, listCount;
            ImageView thumbnail;
            TextView gridTitle, gridCount;
            RelativeLayout placeholderView;

            FolderViewHolder(View itemView) {
                super(itemView);
                gridLayout = (LinearLayout) itemView.findViewById(R.id.llGridView);
                listLayout = (LinearLayout) itemView.findViewById(R.id.llListView);
                mainLayout = (LinearLayout) itemView.findViewById(R.id.llMain);
                placeholderView = (RelativeLayout) itemView.findViewById(R.id.view_place);
                thumbnail = (ImageView) itemView.findViewById(R.id.galleryImage);
                listCount = (TextView) itemView.findViewById(R.id.gallery_count);
                listTitle = (TextView) itemView.findViewById(R.id.gallery_title);
                gridRow = (LinearLayout) itemView.findViewById(R.id.llMain1);
                gridCount = (TextView) itemView.findViewById(R.id.gallery_count1);
                gridTitle = (TextView) itemView.findViewById(R.id.gallery_title1);
            }
        }
    }

    /**
     * Each execution fills a list of its own and hands it to folderList when it completes.
     * Swipe-to-refresh, the menu and returning from a folder each start a new task without
     * cancelling earlier ones.
     */
    private class FolderLoadTask extends AsyncTask<String, String, String> {
        /**
         * Filled by queryFolders on the worker thread and read only by onLoadComplete after
         * doInBackground ends.
         */
        private ArrayList<HashMap<String, String>> folders;

        @Override
        protected String doInBackground(String... params) {
            return queryFolders(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onLoadComplete(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh list per run, created on the UI thread before the background step, while the
            // spinner is turned on.
            folders = new ArrayList<>();
            refreshLayout.setRefreshing(true);
        }

        /**
         * Returns an empty string in every case; the real output is the folders field.
         */
        protected String queryFolders(String... params) {
            try {
                final String[] columns = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media
                        .BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED};
                // the selection closes the WHERE clause early so that one row is returned per folder
                final String selection = MediaStore.Video.Media.DATA + " IS NOT NULL)" + " GROUP BY (" +
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
                // No sort order is passed; each row carries the path of one video in the folder,
                // the folder name and that video's modified date, and sorting happens after the
                // cursor is read.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        columns,
                        selection,
                        null,
                        null);
                while (cursor != null && cursor.moveToNext()) {
                    // A failure on one row is printed and skipped so the rest of the cursor is
                    // still read.
                    try {
                        String path = cursor.getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        String name = cursor.getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                        File file = new File(path);
                        // A folder whose sample file is no longer on disk is left out of the list.
                        if (file.exists()) {
                            String timestamp = cursor.getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                            // One count lookup per folder, by its name, through FolderInfoFactory.
                            String count = FolderInfoFactory.videoCountText(getApplicationContext(), name);
                            HashMap<String, String> entry = FolderInfoFactory.createFolderInfo(name, path,
                                    timestamp, count, null);
                            folders.add(entry);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Sorted after the cursor closes, on the "timestamp" entry with FolderComparator's
                // "dsc" order argument.
                Collections.sort(folders, new FolderComparator("timestamp", "dsc"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Runs on the UI thread: stops the spinner, publishes this run's list as folderList and
         * rebuilds the adapter. With several tasks running, the one that finishes last decides
         * what is shown.
         */
        protected void onLoadComplete(String result) {
            try {
                refreshLayout.setRefreshing(false);
                folderList = folders;
                setViewMode(AdManager.viewMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
