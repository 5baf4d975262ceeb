/*
 * Runs a movable overlay window that plays a list of videos outside any activity. Each start
 * command tears down any existing popup and player, then builds new ones from the intent's "list",
 * "position" and "current" extras. It joins the items into one playlist and seeks to the given
 * item and millisecond offset. Touching the player toggles its controls and drags the window. The
 * close button stops the service, and the full-screen button passes the same three extras to
 * VideoPlayerActivity before stopping. onDestroy releases the player and removes the window.
 */
package talvaro.solutions.vs.photomixing.PlayerControl;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.Serializable;
import java.util.List;

import talvaro.solutions.vs.photomixing.Activity.VideoPlayerActivity;
import talvaro.solutions.vs.photomixing.R;
import talvaro.solutions.vs.photomixing.video.MediaItem;

public class Floating extends Service {
    private SimpleExoPlayer player;
    public View popupView;
    public PlayerView playerView;
    public WindowManager windowManager;
    private int layoutType;
    private int startPosition;

    private void showPopup(final Intent intent) {
        final LayoutInflater inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.popup_window, null);
        // From API 26 overlays have to use TYPE_APPLICATION_OVERLAY, and older releases use
        // TYPE_PHONE; both need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath while the popup still gets
        // touches.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        // With CENTER gravity, x and y are offsets from the screen center, so y = 100 starts the
        // window 100 pixels below center.
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 100;
        windowManager = (WindowManager) this.getSystemService(Service.WINDOW_SERVICE);
        windowManager.addView(popupView, params);
        popupView.findViewById(R.id.player_view).setOnTouchListener(new View.OnTouchListener() {
            private int startX; private int startY;
            private float downX;private float downY;

        @Override
        public boolean onTouch(final View view,final MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Each touch-down toggles the controller, so every drag also flips its visibility.
                if (playerView.isControllerVisible())
                    playerView.hideController();
                else
                    playerView.showController();
                // These are the drag baselines. If the window sits at x 0 and the finger goes down
                // at raw x 300, a move to raw x 350 sets x to 50. Raw coordinates are used because
                // the view itself moves under the finger.
                startX = params.x;
                startY = params.y;
                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
                // Returning true claims the gesture, so the later MOVE events arrive here.
                return true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // drag the popup along with the finger
                params.x = startX + (int) (motionEvent.getRawX() - downX);
                params.y = startY + (int) (motionEvent.getRawY() - downY);
                windowManager.updateViewLayout(popupView, params);
                return true;
            }
            // Other actions, UP included, are left unhandled.
            return false;
        }
    });
        startPosition = intent.getIntExtra("position",0);
        final List<MediaItem> list = (List<MediaItem>) intent.getSerializableExtra("list");
        final long current  = intent.getLongExtra("current",0);
        playerView = popupView.findViewById(R.id.player_view);
        player = new SimpleExoPlayer.Builder(this).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,Util.getUserAgent(this, "com.example.photomixing"));
        // Builds one progressive source per item, so player window i is list item i; seekTo and
        // getCurrentWindowIndex depend on this.
        MediaSource[] mediaSources = new MediaSource[list.size()];
        for (int i=0;i<list.size();i++){
            mediaSources[i] = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(list.get(i).path));
        }
        // A single item is played directly; more than one are joined into one timeline.
        MediaSource src =  mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources);
            playerView.setPlayer(player);
            player.prepare(src);
            player.setPlayWhenReady(true);
            // Takes the window index and a millisecond offset within it, so playback resumes where
            // the sender left off.
            player.seekTo(startPosition, current);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);



        ImageButton close = popupView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });


        ImageButton full = popupView.findViewById(R.id.full);
        full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Window index and position are read before stopSelf leads to onDestroy releasing
                // the player. NEW_TASK is needed because the start comes from a service context.
                Intent i = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("position",player.getCurrentWindowIndex());
                i.putExtra("list",(Serializable) list);
                i.putExtra("current",player.getCurrentPosition());
                startActivity(i);
                stopSelf();
            }
        });



    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A popup already shown gives way to the new one.
        if (popupView != null) {
            // Releases the old player before showPopup replaces the player field, so it is not
            // left running.
            windowManager.removeView(popupView);
            player.release();
        }
        showPopup(intent);
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.setPlayWhenReady(false);
        player.release();
        if (popupView != null) windowManager.removeView(popupView);
    }
}
