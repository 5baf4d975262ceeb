package talvaro.solutions.vs.photomixing.utils;

import android.app.Activity;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Touch gestures on the player: a horizontal drag seeks in proportion to the drag (the view's
 * whole width is the whole duration), a vertical drag raises (up) or lowers (down) the music
 * stream (the view's whole height is the whole range). A touch that is no drag is left to the
 * PlayerView, which shows and hides its controls.
 */
public class GestureListener implements View.OnTouchListener {
    private final Activity activity;
    private final SimpleExoPlayer player;
    private final PlayerView playerView;
    private final AudioManager audioManager;
    private float downX, downY;
    private long downPosition;
    private int downVolume;
    private boolean dragging, horizontal;

    public GestureListener(Activity activity, SimpleExoPlayer player, PlayerView playerView, AudioManager audioManager) {
        this.activity = activity;
        this.player = player;
        this.playerView = playerView;
        this.audioManager = audioManager;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Position and volume are taken at the down event, so every move sets them
                // relative to the start of the drag rather than adding up per-event steps.
                downPosition = player.getCurrentPosition();
                downVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                dragging = false;
                // Returning false leaves the touch with the PlayerView, so it can still end up as
                // a tap.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX, dy = event.getY() - downY;
                if (!dragging) {
                    // A finger that stays within the touch slop is still a tap.
                    if (Math.hypot(dx, dy) < ViewConfiguration.get(activity).getScaledTouchSlop())
                        return false;
                    dragging = true;
                    // The direction is fixed once, when the slop is first exceeded, and holds for
                    // the rest of the gesture.
                    horizontal = Math.abs(dx) > Math.abs(dy);
                }
                if (horizontal) {
                    long duration = player.getDuration();
                    // While the duration is unknown, a horizontal drag seeks nothing but is still
                    // consumed.
                    if (duration != C.TIME_UNSET) {
                        // Width 1000 px, duration 10000 ms, dx 500 gives downPosition + 5000 ms,
                        // then clamped to 0..duration.
                        long position = downPosition + (long) (dx / playerView.getWidth() * duration);
                        player.seekTo(Math.max(0, Math.min(position, duration)));
                    }
                } else {
                    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Up is negative dy, so subtracting raises the volume. With max 15, height 900
                    // and dy -300, this gives downVolume + 5, clamped to 0..max.
                    int volume = downVolume - Math.round(dy / playerView.getHeight() * max);
                    // Flags 0 means no system volume UI is shown.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(volume, max)), 0);
                }
                return true;
            default:
                // The end of a drag is kept from the PlayerView, so it does not toggle the controls.
                return dragging;
        }
    }
}
