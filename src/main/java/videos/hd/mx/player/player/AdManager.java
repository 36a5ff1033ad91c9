package videos.hd.mx.player.player;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad network, which is not part of this project: it keeps the view mode the
 * screens share and shows no ads.
 */
public class AdManager {

    /**
     * 0 shows the folders as a list, any other value as a grid.
     */
    public static int viewMode = 0;

    public static void loadBanner(Context context, RelativeLayout container) {
    }

    public static void showInterstitial(Activity activity) {
    }
}
