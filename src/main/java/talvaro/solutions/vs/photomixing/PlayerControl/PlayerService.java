/*
 * Holds a media session and a PlayerNotification for the bound activity's player. A client binds
 * and reaches the service through PlayerBinder.getService, and the player field must hold its
 * player before a pause or play action arrives. Notification actions come back as intents to
 * onStartCommand. There, a pause or play action changes playWhenReady and redraws the
 * notification, and a stop action removes the notification and stops the service. The session is
 * created in onCreate and released in onDestroy.
 */
package talvaro.solutions.vs.photomixing.PlayerControl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Keeps playback in the foreground behind PlayerNotification, whose pause, play and stop actions
 * come back to onStartCommand. The bound activity hands over its player.
 */
public class PlayerService extends Service {
    private final IBinder binder = new PlayerBinder();
    private MediaSessionCompat mediaSession;
    private PlayerNotification notification;
    public SimpleExoPlayer player;
    /**
     * The framework token of the media session, as MediaSessionCompat.Token.fromToken takes it.
     */
    public Object sessionToken;

    public class PlayerBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, "PlayerService");
        // The token is taken once, right after the session exists, so sessionToken is null until
        // onCreate has run.
        sessionToken = mediaSession.getSessionToken().getToken();
        notification = new PlayerNotification(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The action is read straight from the intent, so the intent must not be null.
        // START_NOT_STICKY below keeps the system from restarting the service with a null intent
        // after it is killed.
        String action = intent.getAction();
        if ("PlayerService.ACTION_PAUSE".equals(action)) {
            player.setPlayWhenReady(false);
            notification.updateNotification("PlaybackStatus.PAUSED");
        } else if ("PlayerService.ACTION_PLAY".equals(action)) {
            player.setPlayWhenReady(true);
            notification.updateNotification("PlaybackStatus.PLAYING");
        } else if ("PlayerService.ACTION_STOP".equals(action)) {
            // The notification goes first, so no controls are left showing once stopSelf ends the
            // service.
            notification.removeNotification();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mediaSession.release();
        super.onDestroy();
    }
}
