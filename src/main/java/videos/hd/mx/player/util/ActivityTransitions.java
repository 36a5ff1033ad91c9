package videos.hd.mx.player.util;

import android.app.Activity;

/**
 * The animation shown when one screen replaces another.
 */
public class ActivityTransitions {

    public static void transition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
