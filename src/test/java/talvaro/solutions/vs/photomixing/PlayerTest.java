/*
 * Drives VideoPlayerActivity, PlayerService and the Floating popup service. The tests cover the
 * starting entry, the playlist sheet, lock, resize, the brightness, volume and speed dialogs,
 * repeat, rotate, share, touch drags, view intents, the overlay permission flow, the popup window
 * and the notification actions. setUp writes three videos, loads them through MediaLoader and
 * registers PlayerService's binder, so the activity's bind reaches that one service instance. play
 * sets the static playlist and builds the activity from an intent carrying the entry and the
 * offset.
 */
package talvaro.solutions.vs.photomixing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import talvaro.solutions.vs.photomixing.Activity.VideoPlayerActivity;
import talvaro.solutions.vs.photomixing.PlayerControl.Floating;
import talvaro.solutions.vs.photomixing.PlayerControl.PlayerService;
import talvaro.solutions.vs.photomixing.prefs.PlaybackPrefs;
import talvaro.solutions.vs.photomixing.video.MediaItem;
import talvaro.solutions.vs.photomixing.video.MediaLoader;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Created once per test. The activity's bind and the notification test both talk to this same
     * instance.
     */
    private ServiceController<PlayerService> service;
    private List<MediaItem> videos;
    private ActivityController<VideoPlayerActivity> screen;
    private VideoPlayerActivity activity;

    /** Three videos m0, m1, m2 as the list loads them; the player service bound as the device binds it. */
    @Before
    public void setUp() throws Exception {
        Media.register();
        // Each video gets date modified i and the same size and duration, so m0, m1 and m2 differ
        // only in name and date.
        for (int i = 0; i < 3; i++) Media.video("Movies/m" + i + ".mp4", 100, i, 1000);
        // Order 4 sorts by name ascending, so index i holds mi.
        videos = new MediaLoader(Media.context()).loadVideos(new MediaLoader(Media.context()).loadBuckets().get(0).bucketId, 4);
        service = Robolectric.buildService(PlayerService.class).create();
        Intent bind = new Intent(Media.context(), PlayerService.class);
        // The registration makes a bindService for this intent return the created service's own
        // binder.
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.get().onBind(bind));
        // Speed and brightness are kept in PlaybackPrefs, so they are reset here for each test to
        // start at normal speed and half brightness.
        PlaybackPrefs.getInstance(Media.context()).setLastSpeed(1f);
        PlaybackPrefs.getInstance(Media.context()).setLastBrightness(0.5f);
    }

    /**
     * The playlist is static and must be set before the activity is built, since the intent
     * carries only the position and the offset in milliseconds.
     */
    private VideoPlayerActivity play(int position, long current) {
        VideoPlayerActivity.setPlaylist(videos);
        Intent intent = new Intent(Media.context(), VideoPlayerActivity.class).putExtra("position", position).putExtra("current", current);
        screen = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        return activity = screen.get();
    }

    private String title() {
        return Media.text(activity.getWindow().getDecorView(), R.id.title);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** A ten-second WAV file, whose length ExoPlayer's extractor reads without a decoder. */
    private static File wav(String path) throws Exception {
        // At 8000 one-byte samples a second, ten seconds gives 80000 data bytes after a 44-byte
        // header.
        int rate = 8000, length = rate * 10;
        ByteBuffer data = ByteBuffer.allocate(44 + length).order(ByteOrder.LITTLE_ENDIAN);
        // The header fields, in order, are: RIFF size (36 + data length), a 16-byte fmt chunk,
        // format 1 (PCM), one channel, 8000 Hz, 8000 bytes a second, block align 1, 8 bits per
        // sample, then the data chunk length. The samples stay zero.
        data.put("RIFF".getBytes()).putInt(36 + length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(length);
        // Media.write creates the parent folders. The empty file is then overwritten with the
        // whole buffer.
        File file = Media.write(path, 0);
        Files.write(file.toPath(), data.array());
        return file;
    }

    private static List<View> windows(Floating floating) {
        // Lists the views added through the popup's own window manager, so a view in this list is
        // an attached window.
        return ((ShadowWindowManagerImpl) Shadow.extract(floating.windowManager)).getViews();
    }

    /** Whether the player was released, which ends its playback thread. */
    private static boolean released(Player player) throws InterruptedException {
        // Releasing a player ends its playback thread. The join waits up to two seconds, and a
        // thread still alive afterwards counts as not released.
        Thread thread = ((ExoPlayer) player).getPlaybackLooper().getThread();
        thread.join(2000);
        return !thread.isAlive();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp. Only the positions matter to the gesture
        // handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void playsTheListFromTheGivenEntryAndOffset() {
        // Entry 1 at 3000 ms: the whole list of three becomes the timeline, with window 1 current
        // and playing.
        play(1, 3000);
        assertEquals(3, activity.player.getCurrentTimeline().getWindowCount());
        assertEquals(1, activity.player.getCurrentWindowIndex());
        assertEquals(3000, activity.player.getCurrentPosition());
        assertTrue(activity.player.getPlayWhenReady());
        assertEquals("m1.mp4", title());
    }

    @Test
    public void thePlaylistSheetPlaysTheTappedEntry() {
        play(0, 0);
        click(R.id.playlist);
        assertTrue(activity.playlistSheet.isShowing());
        // Media.row lays out the sheet's list large enough for row 2 to exist before it is
        // clicked.
        Media.row(activity.playlistSheet.findViewById(R.id.r1), 2).performClick();
        assertEquals(2, activity.player.getCurrentWindowIndex());
        assertEquals("m2.mp4", title());
        assertFalse(activity.playlistSheet.isShowing());
    }

    @Test
    public void lockHidesTheControlsAndIgnoresBackUntilUnlocked() {
        play(0, 0);
        int[] groups = {R.id.bottom_control, R.id.center_left_control, R.id.top_control, R.id.center_right_control};
        click(R.id.lock);
        // Locking hides all four control groups and shows only the unlock button. Back is then
        // ignored, so the activity keeps running.
        for (int group : groups) assertEquals(View.INVISIBLE, activity.findViewById(group).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlock).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        click(R.id.unlock);
        for (int group : groups) assertEquals(View.VISIBLE, activity.findViewById(group).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.unlock).getVisibility());
        // Once unlocked, the back button in the controls finishes the activity.
        click(R.id.back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resizeCyclesFitFillZoom() {
        play(0, 0);
        PlayerView playerView = activity.findViewById(R.id.player_view);
        ImageButton crop = activity.findViewById(R.id.exo_crop);
        // Starting from FIT, three clicks go FILL, ZOOM and back to FIT. Each click must also set
        // the drawable paired with that mode.
        int[][] steps = {{AspectRatioFrameLayout.RESIZE_MODE_FILL, R.drawable.fit},
                {AspectRatioFrameLayout.RESIZE_MODE_ZOOM, R.drawable.zoom}, {AspectRatioFrameLayout.RESIZE_MODE_FIT, R.drawable.full}};
        for (int[] step : steps) {
            crop.performClick();
            assertEquals(step[0], playerView.getResizeMode());
            assertEquals(step[1], shadowOf(crop.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void brightnessAndVolumeDialogsSetTheWindowAndTheMusicStream() {
        play(0, 0);
        click(R.id.brightness);
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar)).setProgress(40);
        // Progress 40 gives a window brightness of 0.4, so the bar runs in hundredths. The same
        // value is saved as the last brightness.
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals(0.4f, PlaybackPrefs.getInstance(activity).getLastBrightness(), 0.001);

        click(R.id.exo_volume);
        SeekBar volume = ShadowDialog.getLatestDialog().findViewById(R.id.seekBar);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The bar's maximum is the music stream's maximum, so progress is a volume index and 3
        // sets index 3.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        volume.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void speedStepsByFiveUpToNormalAndByTenAboveWithinItsBounds() {
        // 1.25 is stored before the activity starts, so the label and the dialog begin from it.
        PlaybackPrefs.getInstance(Media.context()).setLastSpeed(1.25f);
        play(0, 0);
        assertEquals("1.25X", Media.text(activity.getWindow().getDecorView(), R.id.pspeed));
        click(R.id.pspeed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View up = dialog.findViewById(R.id.sup), down = dialog.findViewById(R.id.sdown);
        up.performClick();
        // The dialog shows speed in hundredths: 125 + 10 = 135, since above normal speed a step is
        // ten.
        assertEquals("135", Media.text(dialog.getWindow().getDecorView(), R.id.dspeed));
        assertEquals("1.35X", Media.text(activity.getWindow().getDecorView(), R.id.pspeed));
        assertEquals(1.35f, activity.player.getPlaybackParameters().speed, 0.001);
        assertEquals(1.35f, PlaybackPrefs.getInstance(activity).getLastSpeed(), 0.001);
        // Down from 135 goes 125, 115, 105 and then 95, a step of ten taken from 105.
        for (int i = 0; i < 4; i++) down.performClick();
        assertEquals("95", Media.text(dialog.getWindow().getDecorView(), R.id.dspeed));
        // From 95, steps of five reach 25 after 14 clicks. The other six leave it there, so 25 is
        // the floor.
        for (int i = 0; i < 20; i++) down.performClick();
        assertEquals("25", Media.text(dialog.getWindow().getDecorView(), R.id.dspeed));
        // From 25, fifteen steps of five reach 100. The sixteenth, taken at normal speed, adds ten
        // for 110.
        for (int i = 0; i < 16; i++) up.performClick();
        assertEquals("110", Media.text(dialog.getWindow().getDecorView(), R.id.dspeed));
        // 110 + 29 × 10 = 400, and the other 11 clicks leave it there, so 4.0X is the ceiling.
        for (int i = 0; i < 40; i++) up.performClick();
        assertEquals("400", Media.text(dialog.getWindow().getDecorView(), R.id.dspeed));
        assertEquals("4.0X", Media.text(activity.getWindow().getDecorView(), R.id.pspeed));
    }

    @Test
    public void repeatRotateAndShareActOnThePlayingEntry() {
        play(1, 0);
        // Repeat toggles between repeating the one entry and off.
        click(R.id.repeat);
        assertEquals(Player.REPEAT_MODE_ONE, activity.player.getRepeatMode());
        click(R.id.repeat);
        assertEquals(Player.REPEAT_MODE_OFF, activity.player.getRepeatMode());
        click(R.id.rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // Sharing pauses playback and opens a chooser. Its inner send intent carries a
        // FileProvider URI for the playing entry and grants read permission to the receiver.
        click(R.id.share);
        assertFalse(activity.player.getPlayWhenReady());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share Video", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileProvider.getUriForFile(activity, "fashion.point.snv.maxplayer.provider", new File(videos.get(1).getPath())), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void dragsSeekAndChangeTheVolumeWithinBoundsAndATapIsLeftToThePlayer() throws Exception {
        // Entry 0 points at a WAV file so ExoPlayer reads a real 10000 ms duration; the mp4 files
        // hold only zero bytes.
        videos.get(0).setPath(wav("Movies/tone.wav").getPath());
        play(0, 0);
        // Preparing happens on the playback thread, so the main looper is idled until the duration
        // comes back.
        Media.await(() -> activity.player.getDuration() == 10000);
        // Paused at the start, so that only the drags move the position.
        activity.player.setPlayWhenReady(false);
        activity.player.seekTo(0);
        PlayerView view = activity.findViewById(R.id.player_view);
        int width = view.getWidth(), height = view.getHeight();
        long at = activity.player.getCurrentPosition();
        // A drag of half the width to the right seeks by half of 10000 ms, which is 5000.
        drag(view, 0, 10, width / 2f, 10);
        assertEquals(at + 5000, activity.player.getCurrentPosition());
        // A full-width drag left from 5000 would reach -5000, so it is clamped to 0.
        drag(view, width, 10, 0, 10);
        assertEquals(0, activity.player.getCurrentPosition());
        // Twice the width to the right would reach 20000, so it is clamped to the duration.
        drag(view, 0, 10, width * 2, 10);
        assertEquals(10000, activity.player.getCurrentPosition());

        AudioManager audio = activity.audioManager;
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // Moving up a third of the height gives a negative dy, which adds round(max / 3) to volume
        // 2.
        drag(view, 10, height, 10, height - height / 3f);
        assertEquals(2 + Math.round(max / 3f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A drag down the full height lowers the volume by max, and it is clamped at 0.
        drag(view, 10, 0, 10, height);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Twice the height upward is clamped at max.
        drag(view, 10, height, 10, -height);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        boolean controls = view.isControllerVisible();
        // A drag that does not move stays within the touch slop. GestureListener leaves it to
        // PlayerView, which toggles its controls.
        drag(view, 10, 10, 10, 10);
        assertEquals(!controls, view.isControllerVisible());
    }

    @Test
    public void aViewIntentPlaysAFileOrAMediaStoreEntryTitledWithItsName() throws Exception {
        File file = wav("Movies/clip.wav");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        Uri entry = Media.context().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // A file URI and a media-store content URI must each give the file name as the title, and
        // each must be shared back unchanged.
        for (Uri uri : new Uri[]{Uri.fromFile(file), entry}) {
            // With no playlist, the view intent's data is the only thing to play.
            VideoPlayerActivity.setPlaylist(null);
            activity = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
            assertEquals("clip.wav", title());
            // Share is checked once the duration is known, after the player has prepared the file.
            Media.await(() -> activity.player.getDuration() == 10000);
            click(R.id.share);
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals("clip.wav", send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void thePopupAsksForTheOverlayPermissionStartsOnceGrantedAndACancelledRefusalEndsTheScreen() throws Exception {
        play(0, 0);
        click(R.id.popup);
        // Without overlay permission, the popup button opens the system settings for it with
        // request code 2084.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals(2084, asked.requestCode);
        // A result that comes back while permission is still missing shows a refusal dialog
        // instead of finishing at once.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertFalse(activity.isFinishing());
        // The negative button finishes the activity once the main looper runs its posted work.
        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Destroying the screen must release its player.
        screen.pause().stop().destroy();
        assertTrue(released(activity.player));

        play(0, 0);
        click(R.id.popup);
        asked = shadowOf(activity).getNextStartedActivityForResult();
        // Permission is granted before the result arrives, so the same cancelled result code now
        // starts Floating. The permission check, not the result code, decides.
        ShadowSettings.setCanDrawOverlays(true);
        // Earlier starts are cleared so the next one read is the popup's.
        shadowOf(activity).clearStartedServices();
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Floating.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void thePopupPlaysTheSameEntryDragsClosesAndReturnsToFullScreen() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        play(2, 4000);
        // play itself starts two services, and both are drained before reading the popup's start.
        shadowOf(activity).getNextStartedService(); // the binding
        shadowOf(activity).getNextStartedService(); // the notification's start
        click(R.id.popup);
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(Floating.class.getName(), start.getComponent().getClassName());
        // Opening the popup finishes the full-screen activity and hands over entry 2 at 4000 ms.
        assertTrue(activity.isFinishing());
        assertEquals(2, start.getIntExtra("position", -1));
        assertEquals(4000, start.getLongExtra("current", -1));

        // Built with the activity's intent and started once, the service opens its player at the
        // same entry and offset.
        ServiceController<Floating> popup = Robolectric.buildService(Floating.class, start).create().startCommand(0, 1);
        Floating floating = popup.get();
        Player player = floating.playerView.getPlayer();
        assertEquals(2, player.getCurrentWindowIndex());
        assertEquals(4000, player.getCurrentPosition());
        assertTrue(windows(floating).contains(floating.popupView));

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floating.popupView.getLayoutParams();
        int x = params.x, y = params.y;
        // Dragging the player view by (+40, -50) moves the window's layout position by the same
        // amounts.
        drag(floating.playerView, 300, 300, 340, 250);
        assertEquals(x + 40, params.x);
        assertEquals(y - 50, params.y);

        View first = floating.popupView;
        // A second start command swaps in a new popup window and releases the previous player.
        popup.startCommand(0, 2);
        assertFalse(windows(floating).contains(first));
        assertTrue(windows(floating).contains(floating.popupView));
        assertTrue(released(player));

        // Close stops the service, but the window and its player go only once the service is
        // destroyed.
        floating.popupView.findViewById(R.id.close).performClick();
        assertTrue(shadowOf(floating).isStoppedBySelf());
        popup.destroy();
        assertFalse(windows(floating).contains(floating.popupView));
        assertTrue(released(floating.playerView.getPlayer()));

        // A fresh popup service checks the full-screen button, which starts VideoPlayerActivity at
        // the same entry and offset and stops itself.
        floating = Robolectric.buildService(Floating.class, start).create().startCommand(0, 1).get();
        floating.popupView.findViewById(R.id.full).performClick();
        Intent full = shadowOf(floating).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(2, full.getIntExtra("position", -1));
        assertEquals(4000, full.getLongExtra("current", -1));
        assertTrue(shadowOf(floating).isStoppedBySelf());
    }

    @Test
    public void theNotificationPausesPlaysAndStops() {
        play(0, 0);
        PlayerService playing = service.get();
        shadowOf(activity).getNextStartedService(); // the binding
        // The activity's second start is delivered to the service, which then shows its foreground
        // notification and holds the activity's player.
        service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 1);
        assertEquals(activity.player, playing.player);
        assertTrue(activity.player.getPlayWhenReady());

        // Action 0 toggles: pausing turns it into a play action, and the next tap resumes.
        action(playing, 0);
        assertFalse(activity.player.getPlayWhenReady());
        assertEquals("PlayerService.ACTION_PLAY", actionIntent(playing, 0).getAction());
        action(playing, 0);
        assertTrue(activity.player.getPlayWhenReady());
        // Action 1 stops: the notification is removed and the service stops itself.
        action(playing, 1);
        assertTrue(shadowOf(playing).isStoppedBySelf());
        NotificationManager notifications = (NotificationManager) playing.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    private static Intent actionIntent(PlayerService playing, int index) {
        // The last foreground notification is the one redrawn after each action, so its actions
        // show the current state.
        Notification notification = shadowOf(playing).getLastForegroundNotification();
        return shadowOf(notification.actions[index].actionIntent).getSavedIntent();
    }

    /** Taps a notification action: the system delivers its intent to the service. */
    private void action(PlayerService playing, int index) {
        // startCommand delivers the action intent to onStartCommand, as the system does when a
        // notification action is tapped.
        service.withIntent(actionIntent(playing, index)).startCommand(0, 1);
    }
}
