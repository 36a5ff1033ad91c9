/*
 * Started (not bound) service. onCreate adds an image view to the window manager as an overlay
 * over other apps, and onDestroy removes that same view. A tap on the view starts the folder
 * screen in a new task.
 */
package videos.hd.mx.player.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import videos.hd.mx.player.R;
import videos.hd.mx.player.activity.VideoFolders;

/**
 * Shows a small floating icon over other apps while it runs; a tap on it opens the folder screen.
 */
public class OsmFloatNotification extends Service {

    /**
     * The window manager and view are kept between onCreate and onDestroy, so the exact view added
     * can be removed.
     */
    private WindowManager windowManager;
    private ImageView floatingView;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatingView = new ImageView(this);
        floatingView.setImageResource(R.drawable.ic_float);
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OsmFloatNotification.this, VideoFolders.class);
                // A service has no task of its own, so starting an activity from it needs
                // NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY. Older releases use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // The view is sized to its image and allows transparency. NOT_FOCUSABLE keeps key input
        // with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowManager.addView(floatingView, params);
    }

    @Override
    public void onDestroy() {
        // The view must be removed before the service ends, or the window manager would still hold
        // it.
        windowManager.removeView(floatingView);
        super.onDestroy();
    }
}
