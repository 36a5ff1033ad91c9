/*
 * Lists "Light" and "Dark". A tap stores the choice, then replaces this screen with a new folder
 * screen, which reads the stored theme when it is built. The fade transition is set after both
 * steps.
 */
package videos.hd.mx.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import videos.hd.mx.player.util.ActivityTransitions;

/**
 * Lists the two themes; picking one stores it and opens the folder screen anew in it.
 */
public class ThemeSelector extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView themeList = new ListView(this);
        themeList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{"Light", "Dark"}));
        themeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is "Light", so any other row stores the dark theme.
                themePrefs.setLightTheme(position == 0);
                // A new activity is started instead of recreating this one, so the folder screen
                // picks up the theme as it is created.
                startActivity(new Intent(ThemeSelector.this, VideoFolders.class));
                // Finishing removes this screen from the back stack, so Back does not return to
                // the selector.
                finish();
                ActivityTransitions.transition(ThemeSelector.this);
            }
        });
        setContentView(themeList);
    }
}
