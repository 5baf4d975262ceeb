/*
 * Plays one video or a list of videos full screen with ExoPlayer and lays custom controls over it.
 * onCreate reads the static playlist, or the intent's data Uri when the playlist is null, and
 * builds one media source per entry. It then applies the saved brightness and speed, starts at the
 * item index and millisecond offset passed in the intent, and wires the buttons. The player, the
 * current index, the lock flag and the window attributes are fields shared by the button handlers,
 * dialogs and lifecycle methods. The player is also handed to a bound service, and the popup
 * button passes index, list and offset to a floating player before this screen closes.
 */
package talvaro.solutions.vs.photomixing.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import talvaro.solutions.vs.photomixing.R;
import talvaro.solutions.vs.photomixing.PlayerControl.Floating;
import talvaro.solutions.vs.photomixing.PlayerControl.PlayerService;
import talvaro.solutions.vs.photomixing.adapter.PlaylistAdapter;
import talvaro.solutions.vs.photomixing.video.MediaItem;
import talvaro.solutions.vs.photomixing.utils.GestureListener;
import talvaro.solutions.vs.photomixing.prefs.PlaybackPrefs;

/**
 * This activity is used to play videos
 * Here ExoPlayer is used to play media
 * Fullscreen
 * Brightness, volume, custom playback speed, repeat, lock, resize and rotate controls
 * Playlist sheet and floating player
 */
public class VideoPlayerActivity extends AppCompatActivity {
    private ImageButton playlistButton,backButton,shareButton,lockButton,rotateButton,cropButton,volumeButton,repeatButton,brightnessButton,popupButton,unlockButton;
    private PlayerView playerView;
    private MediaSource mediaSource;
    /**
     * Index of the current item in playlist. It is also the player's window index, because sources
     * are built in playlist order. It starts from the "position" extra and changes when playback
     * moves to another window.
     */
    public int position;
    /**
     * Speed is a multiplier such as 1.5. Brightness is a window brightness fraction read back from
     * preferences.
     */
    private float savedSpeed,savedBrightness;
    public SimpleExoPlayer player;
    public TextView titleText,volumeText;
    /**
     * Length of the screen's short side in pixels. It is fixed in onCreate and reused when the
     * orientation changes.
     */
    private int screenWidth;
    private PlaybackParameters playbackParameters;
    /**
     * Static, so a caller can fill it through setPlaylist before starting the activity. When it is
     * null, only the intent's data Uri is played.
     */
    public static List<MediaItem> playlist;
    private TextView speedText,dialogSpeedText;
    public BottomSheetDialog playlistSheet;
    public AudioManager audioManager;
    private SeekBar volumeSeekBar;

    /**
     * Offset in milliseconds within the starting item, taken from the "current" extra.
     */
    private long resumePosition;
    public boolean serviceBound;
    public PlayerService service;

    /**
     * Mirrors the view's resize mode so the crop button knows which mode comes next. It must
     * change together with playerView.setResizeMode, because the view itself is never asked.
     */
    private int resizeMode =  AspectRatioFrameLayout.RESIZE_MODE_FIT;
    final Context context = this;
    /**
     * While locked is true, back presses are ignored. lockControls and unlockControls each flip it
     * rather than set it, so they must be called alternately to stay in step with the visible
     * controls.
     */
    private Boolean locked = false, repeatOne = false;
    /**
     * The brightness dialog edits this same attributes object and writes it back with
     * setAttributes on every change.
     */
    public WindowManager.LayoutParams windowParams;

    /**
     * Once bound, the service receives this activity's player instance. It is then also started
     * with the play action, so it runs as a started service and not only while bound.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            PlayerService.PlayerBinder playerBinder = (PlayerService.PlayerBinder) binder;
            // The binder comes from PlayerService, so it is cast to PlayerBinder to reach the
            // service object.
            service = playerBinder.getService();
            serviceBound = true;
            service.player = player;
            startService(new Intent(VideoPlayerActivity.this, PlayerService.class).setAction("PlayerService.ACTION_PLAY"));
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * Must be called before the activity starts, since onCreate and the later handlers read the
     * list.
     */
    public static void setPlaylist(List<MediaItem> list) {
        playlist = list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//Removes titlebar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //Removes notificationbar
        setContentView(R.layout.activity_videoplayer);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);//Set brightness and play speed

        savedBrightness = PlaybackPrefs.getInstance(this).getLastBrightness();
        audioManager =  (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        savedSpeed = PlaybackPrefs.getInstance(this).getLastSpeed();
        playerView = findViewById(R.id.player_view);
        // The "position" and "current" extras give the start item and offset. launchFloatingPlayer
        // passes the same keys on to the floating player.
        position = getIntent().getIntExtra("position",0);
        resumePosition = getIntent().getLongExtra("current",0L);
        player = new SimpleExoPlayer.Builder(this).build();
        // Binding is asynchronous, so the service only gets the player later, in
        // onServiceConnected.
        bindService(new Intent(this, PlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "com.example.photomixing"));
        if (playlist!= null){
            // Entry i becomes window i of the player, which keeps position valid as a window
            // index. Each item's path string is parsed as its Uri.
            MediaSource[] mediaSourceArray = new MediaSource[playlist.size()];
            for (int i = 0; i < playlist.size(); i++){
                mediaSourceArray[i]= new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(playlist.get(i).path));
            }
            // A single item is used directly instead of being wrapped in a concatenating source.
            mediaSource = (mediaSourceArray.length == 1) ?
                    mediaSourceArray[0] : new ConcatenatingMediaSource(mediaSourceArray);
        }else
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(getIntent().getDataString()));


        // Applies the saved brightness to this window only, not to the system setting.
        windowParams=getWindow().getAttributes();
        windowParams.screenBrightness=savedBrightness;
        getWindow().setAttributes(windowParams);

        playbackParameters = new PlaybackParameters(savedSpeed);
        player.setPlaybackParameters(playbackParameters);

        playerView.setPlayer(player);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // Seeks to window position at resumePosition milliseconds. With the defaults 0 and 0L,
        // playback starts at the beginning of the first item.
        player.seekTo(position,resumePosition);


        rotateButton=findViewById(R.id.rotate);
        lockButton=findViewById(R.id.lock);
        unlockButton=findViewById(R.id.unlock);
        cropButton=findViewById(R.id.exo_crop);
        backButton=findViewById(R.id.back);
        shareButton=findViewById(R.id.share);
        brightnessButton=findViewById(R.id.brightness);
        volumeButton = findViewById(R.id.exo_volume);
        speedText = findViewById(R.id.pspeed);
        repeatButton = findViewById(R.id.repeat);
        popupButton = findViewById(R.id.popup);
        playlistButton = findViewById(R.id.playlist);
        playlistSheet = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.playlist_sheet, null);
        // The sheet lists playlist entries horizontally, scrolled to the current one. The adapter
        // also receives the player.
        RecyclerView recyclerView = sheetView.findViewById(R.id.r1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getLayoutManager().scrollToPosition(position);
        recyclerView.setAdapter(new PlaylistAdapter(this,playlist,player));
        playlistSheet.setContentView(sheetView);

        // Shows the multiplier as text, so a saved 1.0f becomes "1.0X".
        speedText.setText(String.format("%sX",savedSpeed));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();//Exit activity
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.setPlayWhenReady(false);//Pause player
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                // Without a playlist, the intent's own Uri and name are shared.
                String name = playlist != null ? playlist.get(position).getDisplayName() : getFileName();
                // With a playlist, the file path is turned into a content Uri through
                // FileProvider. The read grant flag lets the receiving app open that Uri.
                intent.putExtra(Intent.EXTRA_STREAM,playlist != null ? FileProvider.getUriForFile(context, "fashion.point.snv.maxplayer.provider", new File(playlist.get(position).getPath())) : getIntent().getData());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_TEXT,name);
                intent.putExtra(Intent.EXTRA_SUBJECT, name);
                startActivity(Intent.createChooser(intent, "Share Video"));
            }
        });

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockControls();
            }
        });
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockControls();
            }
        });

        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            //Cycles resize mode: fit -> fill -> zoom -> fit
            if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FIT){
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                resizeMode= AspectRatioFrameLayout.RESIZE_MODE_FILL;
                cropButton.setImageResource(R.drawable.fit);

            }
            else if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FILL){
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                cropButton.setImageResource(R.drawable.zoom);
                resizeMode=AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
            }
            else if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM){
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                cropButton.setImageResource(R.drawable.full);
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
            }

            }
        });

        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBrightnessDialog();
            }
        });

        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVolumeDialog();
            }
        });

        speedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(VideoPlayerActivity.this, R.style.control);
            LayoutInflater inflater = LayoutInflater.from(VideoPlayerActivity.this);
            final View dialogView = inflater.inflate(R.layout.playback_dialog, null);
            ImageButton sdown = dialogView.findViewById(R.id.sdown);
            ImageButton sup = dialogView.findViewById(R.id.sup);
            dialogSpeedText = dialogView.findViewById(R.id.dspeed);
            // Speed is kept in whole percent so each step is an exact integer, for example a saved
            // 1.5 becomes 150. The AtomicInteger serves as a mutable holder that the inner
            // listeners can change.
            final AtomicInteger speed = new AtomicInteger((int)(PlaybackPrefs.getInstance(VideoPlayerActivity.this).getLastSpeed()*100));
            dialogSpeedText.setText(Integer.toString(speed.get()));
            sdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At or below 100 the step is 5, and above it the step is 10. From 25 a step
                    // gives 20, which is under 24, so it is undone and speed stays at 25. From 110
                    // it drops to 100, then to 95. setPlaybackSpeed still runs when the value did
                    // not change.
                    if (speed.get()<=100){
                        speed.set(speed.get() - 5);//Decrement by 5 up to normal speed, undo if it drops below the minimum
                        if (speed.get()<24)
                            speed.set(speed.get() + 5);
                    }else
                        speed.set(speed.get()-10);//Decrement speed
                    setPlaybackSpeed(speed.get());


                }
            });
            sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below 100 the step is 5, so 95 goes to 100. From 100 upward the step is 10.
                    // At 400 the sum 410 exceeds 401 and is undone, so 400 is the top.
                    if (speed.get()<100){
                        speed.set(speed.get() + 5);
                    }else{
                        speed.set(speed.get() + 10);
                        if (speed.get()>401){ //Cap maximum speed
                            speed.set(speed.get() - 10);
                        }
                    }
                    setPlaybackSpeed(speed.get());//Increment speed

                }
            });
            builder.setView(dialogView);
            builder.show();

            }
        });
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles between repeating the current item and no repeat. Repeating
                // the whole list is never set here.
                if (!repeatOne){
                    repeatButton.setImageResource(R.drawable.repeatone);
                    player.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_ONE);
                }else{
                    repeatButton.setImageResource(R.drawable.repeat);
                    player.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_OFF);

                }
                repeatOne = !repeatOne;
            }
        });

        titleText=findViewById(R.id.title);
        // screenWidth always ends up as the short side: widthPixels in portrait, heightPixels in
        // landscape. On a 1080 by 2340 screen it is 1080 either way. That gives a 154 pixel title
        // in portrait and a 1080 pixel title in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            screenWidth=realDisplayMetrics.widthPixels;
            setTitleWidthPortrait();
        }
        else{
            screenWidth=realDisplayMetrics.heightPixels;
            setTitleWidthLandscape();

        }
        if (playlist!=null)//Set title for current playing media
            titleText.setText(playlist.get(position).displayName);
        else
            titleText.setText(getFileName());
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the opposite of the current orientation. Landscape follows the sensor
                // between both landscape sides.
                if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                }
            }
        });


        player.addListener(new Player.EventListener(){
            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onRepeatModeChanged(int i) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {// When new video starts playing display current position and title
                // A discontinuity also fires for seeks within the same item. Only a changed window
                // index updates position and the title and closes the playlist sheet.
                int currentWindow=player.getCurrentWindowIndex();
                if (currentWindow != position) {
                    position = currentWindow;
                    titleText.setText(playlist.get(position).displayName);
                    playlistSheet.dismiss();
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });

        // All touch events on the video go to GestureListener, which receives the player, the view
        // and the audio manager.
        playerView.setOnTouchListener(new GestureListener(VideoPlayerActivity.this,player,playerView,audioManager)); //Handles touch gestures

        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay permission check applies from API 23 on; older versions start the
                // floating player directly. Request code 2084 ties the return from the settings
                // screen to onActivityResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !Settings.canDrawOverlays(getApplicationContext())) { //Ask for overlay permission first
                    String pkgName = getPackageName();
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + pkgName)), 2084);
                }else{
                    launchFloatingPlayer();//Start floating player service
                }
            }
        });
        playlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistSheet.show();
            }
        });
    }

    /**
     * Sets title width for portrait mode
     * Width of title is 1/7 of screenWidth
     */
    private void setTitleWidthPortrait(){
        ViewGroup.LayoutParams layoutParams = titleText.getLayoutParams();
        // Uses integer division, for example 1080 / 7 gives 154 pixels.
        layoutParams.width=screenWidth/7;
        titleText.setLayoutParams(layoutParams);
    }
    /**
     * Sets title width for landscape mode to screenWidth
     */
    private void setTitleWidthLandscape(){
        // Landscape gives the title the full short-side length.
        ViewGroup.LayoutParams layoutParams = titleText.getLayoutParams();
        layoutParams.width=screenWidth;
        titleText.setLayoutParams(layoutParams);
    }
    /**
     * Get name of current playing media
     */
    private String getFileName(){
        // Returns an empty string for schemes other than file and content, or when the query finds
        // no row.
        String fileName="", scheme;
        scheme=getIntent().getData().getScheme();//Get media source uri scheme
        if (scheme.equals(ContentResolver.SCHEME_FILE)) {
            fileName = getIntent().getData().getLastPathSegment();//Media name if src scheme is file
        }
        else if (scheme.equals(ContentResolver.SCHEME_CONTENT)){
            // A content Uri carries no file name in its path, so the provider is queried for its
            // display name column.
            Cursor cursor=getContentResolver().query(getIntent().getData(), null, null, null, null);//Media name if src scheme is content
            if (cursor!=null && cursor.moveToFirst()) {
                fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
            // The cursor is closed whether or not a row was found.
            if (cursor!=null) cursor.close();
        }
        return fileName;
    }

    /**
     * Shows a dialog to set screen brightness
     * The value is saved in preferences
     */
    private void showBrightnessDialog(){//Custom brightness dialog
        Dialog dialogB = new Dialog(context);
        dialogB.setContentView(R.layout.dialog_brightness);
        dialogB.setTitle("Title...");
        TextView progressText = dialogB.findViewById(R.id.progress);
        final SeekBar brightnessBar = dialogB.findViewById(R.id.seekBar); //Seekbar of brightness dialog
        // Preferences hold a fraction while the bar works in percent, so 0.5 shows as 50.
        int brightness = (int)(PlaybackPrefs.getInstance(this).getLastBrightness()*100);
        brightnessBar.setProgress(brightness);
        progressText.setText(Integer.toString(brightness));
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                windowParams.screenBrightness=progress/100f;                   //Seekbar changes brightness to progress/100 i.e goes from 0.0 to 1.0 screen brightness
                getWindow().setAttributes(windowParams);
                seekBar.setProgress(progress);
                progressText.setText(Integer.toString(progress));
                // Each move saves the new fraction at once, so the next onCreate restores it.
                PlaybackPrefs.getInstance(getApplicationContext()).setLastBrightness(windowParams.screenBrightness);

            }
        });
        dialogB.show();

    }

    /**
     * Shows a dialog to set the music stream volume
     * Can set volume by seekbar
     */
    private void showVolumeDialog(){//Volume control dialog
        final Dialog dialogV = new Dialog(context);
        dialogV.setContentView(R.layout.dialog_volume);
        dialogV.setTitle("Title...");
        volumeText = dialogV.findViewById(R.id.progress);
        volumeSeekBar = dialogV.findViewById(R.id.seekBar); //Seekbar of volume dialog
        // The bar works in the stream's own volume steps, from 0 to its maximum, so progress goes
        // to setStreamVolume unchanged.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//Intial volume
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(volume);
        volumeText.setText(Integer.toString(volume));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBar.setProgress(progress);
                volumeText.setText(Integer.toString(progress));
                // Flags 0 means no system volume panel is shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);
            }
        });
        dialogV.show();//Shows volume control custom dialog

    }
    /**
     * Called only from the speed dialog, because it writes to dialogSpeedText, which that dialog
     * creates. For example, 125 becomes 1.25, is shown as "1.25X", is applied to the player and is
     * saved.
     */
    private void setPlaybackSpeed(int percent){
        dialogSpeedText.setText(Integer.toString(percent));
        float speed=percent/100f;
        speedText.setText(String.format("%sX",speed));

        playbackParameters = new PlaybackParameters(speed);//Sets new playback speed
        player.setPlaybackParameters(playbackParameters);
        PlaybackPrefs.getInstance(getApplicationContext()).setLastSpeed(speed);
    }

    /**
     * Hides the four control groups and leaves only the unlock button visible. The lock state is
     * also stored in preferences.
     */
    private void lockControls(){
        locked=!locked;
        findViewById(R.id.bottom_control).setVisibility(View.INVISIBLE);
        findViewById(R.id.center_left_control).setVisibility(View.INVISIBLE);
        findViewById(R.id.top_control).setVisibility(View.INVISIBLE);
        findViewById(R.id.center_right_control).setVisibility(View.INVISIBLE);

        unlockButton.setVisibility(View.VISIBLE);
        PlaybackPrefs.getInstance(getApplicationContext()).setLock(true);
    }
    /**
     * Reverses lockControls: it restores all control groups, hides the unlock button and stores
     * the unlocked state.
     */
    private void unlockControls(){
        locked=!locked;
        findViewById(R.id.bottom_control).setVisibility(View.VISIBLE);
        findViewById(R.id.center_left_control).setVisibility(View.VISIBLE);
        findViewById(R.id.top_control).setVisibility(View.VISIBLE);
        findViewById(R.id.center_right_control).setVisibility(View.VISIBLE);

        unlockButton.setVisibility(View.INVISIBLE);
        PlaybackPrefs.getInstance(getApplicationContext()).setLock(false);
    }

    /**
     * Hands the current item, the playlist and the offset in milliseconds to the floating service.
     * It then leaves through onBackPressed, which releases this player and closes the screen when
     * the controls are not locked.
     */
    private void launchFloatingPlayer(){
        Intent floatIntent = new Intent(this, Floating.class);
        floatIntent.putExtra("position", position);
        floatIntent.putExtra("list", (Serializable) playlist);
        floatIntent.putExtra("current",player.getCurrentPosition());
        startService(floatIntent);
        onBackPressed();
    }

    /**
     * Cancel closes the player screen entirely. The other button reopens overlay settings, whose
     * return reaches onActivityResult again, so a refusal leads back to this dialog.
     */
    private void showPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openOverlaySettings();
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        builder.show();
    }
    /**
     * Uses the same request code as the popup button, so either route ends in onActivityResult.
     */
    private void openOverlaySettings(){
        Intent intent = null;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String pkgName = getPackageName();
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + pkgName));
        }
        startActivityForResult(intent, 2084);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 2084){
            // The settings screen returns no result, so the permission is read again.
            if(Settings.canDrawOverlays(getApplicationContext())){
                launchFloatingPlayer();
            }
            else{
                showPermissionDialog();
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {//Adjusts title width to the new orientation
        super.onConfigurationChanged(config);
        int orientation = this.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
            setTitleWidthLandscape();
        else if(orientation == Configuration.ORIENTATION_PORTRAIT)
            setTitleWidthPortrait();
    }

    @Override
    public void onBackPressed() {
        // While locked, back does nothing, so the player keeps playing and the screen stays open.
        if (!locked) {
            player.release();
            super.onBackPressed();
        }
    }
    @Override
    public void onDestroy() {
        // Also reached when the screen ends other than through back.
        player.release();
        super.onDestroy();
    }
    @Override
    public void onPause() {
       // Leaving the screen clears the lock, so the user comes back to visible controls and a
       // working back button.
       if (locked)
           unlockControls();
        // Playback pauses, but the player is kept so it can resume.
        player.setPlayWhenReady(false);
        super.onPause();

    }
}
