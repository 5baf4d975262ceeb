/*
 * Builds and posts the foreground media notification for PlayerService. It has a play-or-pause
 * action, a stop action, and a tap target that opens MainActivity. Each action is a PendingIntent
 * that sends an action string back to PlayerService. Every updateNotification call replaces the
 * previous notification under the fixed id 555, and removeNotification drops it along with the
 * foreground state.
 */
package talvaro.solutions.vs.photomixing.PlayerControl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import talvaro.solutions.vs.photomixing.Activity.MainActivity;
import talvaro.solutions.vs.photomixing.R;

class PlayerNotification {

    private final PlayerService service;
    private NotificationManager notificationManager;



    public PlayerNotification(PlayerService service) {
        this.service = service;
    }

    /**
     * create and return pending intent action
     */
    private PendingIntent createPendingIntent(String action, int requestCode) {
        Intent intent = new Intent(service, PlayerService.class);
        intent.setAction(action);
        // The action string and request code passed in together identify each service
        // PendingIntent.
        return PendingIntent.getService(service, requestCode, intent, 0);
    }

    private void createChannel() {
        // This id has to equal the channel id given to NotificationCompat.Builder below, so the
        // notification lands on this channel.
        String id = "NOTIFICATION_ID";
        String name = "Show Notification";
        String description = "show notification";
        int importance = NotificationManager.IMPORTANCE_LOW;

        // Channels exist only from API 26, hence the version check at the call site. Creating it
        // again with the same id does not add a second channel.
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);


        mChannel.setDescription(description);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        // The manager is looked up once and cached for later calls.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    public void removeNotification(){
        // Passing true also removes the notification that startForeground posted.
        service.stopForeground(true);
    }


    public void updateNotification(String playbackStatus) {
        PendingIntent pausePlay = createPendingIntent("PlayerService.ACTION_PAUSE", 1);
        // play pause pending intent: when paused, the button sends play instead
        if (playbackStatus == "PlaybackStatus.PAUSED")
            pausePlay = createPendingIntent("PlayerService.ACTION_PLAY", 2);

        // stop pending intent
        PendingIntent stop = createPendingIntent("PlayerService.ACTION_STOP", 3);

        // intent to launch activity
        Intent activity = new Intent(service, MainActivity.class);
        activity.setAction(Intent.ACTION_MAIN);
        activity.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent launch = PendingIntent.getActivity(service, 0, activity, 0);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(service);
        // Clears whatever sits under id 555 before startForeground posts again with the same id.
        notificationManagerCompat.cancel(555);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }

        Notification notification = new NotificationCompat.Builder(service, "NOTIFICATION_ID")
                .setSmallIcon(R.drawable.exo_edit_mode_logo)
                .setContentTitle("Music")
                .setContentText("Hello World! Testing video service")
                .setContentIntent(launch)
                .addAction(R.drawable.pause, "pause", pausePlay)
                .addAction(R.drawable.exo_icon_stop, "stop", stop)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(MediaSessionCompat.Token.fromToken(service.sessionToken)).setShowActionsInCompactView(new int[]{0, 1})
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(stop))

                .build()
                ;

        // Makes the service a foreground service with this notification, which keeps it running
        // during playback.
        service.startForeground(555, notification);

    }
}
