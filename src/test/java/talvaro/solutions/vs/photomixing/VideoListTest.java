/*
 * Drives the folder screen, VideoListActivity, through a user's actions on ten generated videos in
 * one Trips folder. It checks what the screen, the player's static playlist, the files on disk and
 * the media store show afterward. Each test gets a fresh activity from start(), which looks up the
 * folder's bucket id with MediaLoader and passes it with the title as extras. Rows are reached by
 * adapter position: positions 0 and 7 are ad rows of view type 2, so position 1 is the first
 * video, and a video at position p below 7 is list index p - 1.
 */
package talvaro.solutions.vs.photomixing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import talvaro.solutions.vs.photomixing.Activity.VideoListActivity;
import talvaro.solutions.vs.photomixing.Activity.VideoPlayerActivity;
import talvaro.solutions.vs.photomixing.adapter.VideoAdapter;
import talvaro.solutions.vs.photomixing.prefs.PlaybackPrefs;
import talvaro.solutions.vs.photomixing.video.MediaItem;
import talvaro.solutions.vs.photomixing.video.MediaLoader;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    /**
     * Index i holds v<i>.mp4, so files.get(9) is the newest file and the one shown at row 1 under
     * the default order.
     */
    private final List<File> files = new ArrayList<>();
    private VideoListActivity activity;

    /** Ten videos in Trips, v0.mp4 the oldest and v9.mp4 the newest; the list sorted newest first. */
    @Before
    public void setUp() throws Exception {
        Media.register();
        for (int i = 0; i < 10; i++)
            files.add(Media.video("Trips/v" + i + ".mp4", 1024 * (i + 1), 1600000000L + i, 125000));
        // Order 0 puts v9 first and checks the dnf menu item, which the sorting tests start from.
        PlaybackPrefs.getInstance(Media.context()).setSortOrder(0);
        activity = start();
    }

    private static VideoListActivity start() {
        // All the setup's videos sit in Trips, so the first bucket the loader returns is taken as
        // that folder.
        String bucketId = new MediaLoader(Media.context()).loadBuckets().get(0).bucketId;
        Intent intent = new Intent(Media.context(), VideoListActivity.class).putExtra("id", bucketId).putExtra("name", "Trips");
        // setup() takes the activity through create, start and resume, so its list is bound when
        // this returns.
        return Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
    }

    private View row(int position) {
        return Media.row(activity.findViewById(R.id.rec), position);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // The tests compare this with the expected shown order and count.
        for (MediaItem item : activity.adapter.videos) if (item.getSelected() == 1) names.add(item.getDisplayName());
        return names;
    }

    /** Opens the row's menu and picks an item, as a tap on it does. */
    private void rowMenu(int position, int item) {
        row(position).findViewById(R.id.extra).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Folder rows keep save hidden, unlike status rows.
        assertFalse(menu.getMenu().findItem(R.id.save).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button posts, so a delete has finished before
        // the caller checks files and counts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int storedVideos() {
        // Counts every row of the video table with no selection, so a rename must leave it at 10
        // and each delete lowers it by one.
        try (Cursor cursor = Media.context().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void showsTheFolderWithAdRowsAndGoesBackUp() {
        assertEquals("Trips", ((Toolbar) activity.findViewById(R.id.toolbar2)).getTitle().toString());
        // Ten videos plus two ad rows make 12 items.
        assertEquals(12, activity.adapter.getItemCount());
        assertEquals(2, activity.adapter.getItemViewType(0));
        assertEquals(2, activity.adapter.getItemViewType(7));
        // Row 1 is v9: 10240 bytes show as 10 KB and 125000 ms as 02:05.
        View first = row(1);
        assertEquals("v9.mp4", Media.text(first, R.id.name));
        assertEquals("02:05", Media.text(first, R.id.duration));
        assertEquals("Size: 10 KB", Media.text(first, R.id.size));
        // The date comes from the stored seconds times 1000, 1600000009000 ms for v9.
        assertEquals("Modified: " + new java.text.SimpleDateFormat("dd-MM-yyyy").format(1600000009000L), Media.text(first, R.id.date));

        // Navigating up finishes the screen rather than opening another.
        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sortingShowsTheNewOrderAtOnceAndIsCheckedOnTheNextStart() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar2);
        assertTrue(toolbar.getMenu().findItem(R.id.dnf).isChecked());
        // Choosing faz puts v0 first and saves order 4.
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.faz));

        RecyclerView rows = activity.findViewById(R.id.rec);
        // The same adapter stays attached, and the ad rows keep positions 0 and 7 after
        // re-sorting.
        assertEquals(activity.adapter, rows.getAdapter());
        assertEquals(List.of("v0.mp4", "v1.mp4", "v2.mp4"), names().subList(0, 3));
        assertEquals(12, activity.adapter.getItemCount());
        assertEquals(2, activity.adapter.getItemViewType(0));
        assertEquals(2, activity.adapter.getItemViewType(7));
        assertEquals(4, PlaybackPrefs.getInstance(activity).getSortOrder());
        // A new start reads order 4 back and checks faz instead of dnf.
        Toolbar next = start().findViewById(R.id.toolbar2);
        assertTrue(next.getMenu().findItem(R.id.faz).isChecked());
        assertFalse(next.getMenu().findItem(R.id.dnf).isChecked());
    }

    @Test
    public void theSavedOrderIsTheCheckedItem() {
        // Index i is the item that must be checked when the saved order is i, for each of the 8
        // orders.
        int[] items = {R.id.dnf, R.id.dof, R.id.dulf, R.id.dusf, R.id.faz, R.id.fza, R.id.slf, R.id.ssf};
        for (int order = 0; order < 8; order++) {
            PlaybackPrefs.getInstance(Media.context()).setSortOrder(order);
            Toolbar toolbar = start().findViewById(R.id.toolbar2);
            assertTrue(toolbar.getMenu().findItem(items[order]).isChecked());
        }
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndEmptyTextRestoresAll() throws Exception {
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar2)).getMenu().findItem(R.id.search).getActionView();
        // Matching ignores case, so V3.MP finds only v3.mp4; the query is typed, not submitted.
        search.setQuery("V3.MP", false);
        // The filtered result is awaited as a condition rather than checked at once.
        Media.await(() -> names().equals(List.of("v3.mp4")));
        search.setQuery("", false);
        Media.await(() -> names().size() == 10);
    }

    @Test
    public void aTapPlaysTheFolderFromTheTappedVideo() {
        // Row 2 holds v8, list index 1 once the ad at position 0 is left out.
        row(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The player gets that index and the whole folder as its playlist, so it starts at v8.
        assertEquals(1, started.getIntExtra("position", -1));
        assertEquals(10, VideoPlayerActivity.playlist.size());
        assertEquals("v8.mp4", VideoPlayerActivity.playlist.get(1).getDisplayName());
    }

    @Test
    public void propertiesShowTheVideosDetails() {
        // Properties of row 1 show v9's size without the Size prefix and the full path of
        // files.get(9).
        rowMenu(1, R.id.properties);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("v9.mp4", Media.text(dialog, R.id.name));
        assertEquals("02:05", Media.text(dialog, R.id.duration));
        assertEquals("10 KB", Media.text(dialog, R.id.fsize));
        assertEquals(files.get(9).getPath(), Media.text(dialog, R.id.location));
    }

    @Test
    public void renameKeepsTheExtensionAndAnEmptyNameIsRefused() {
        rowMenu(1, R.id.rename);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // With the name left empty, OK only shows a toast and the file stays in place.
        sheet.findViewById(R.id.ok).performClick();
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        assertTrue(files.get(9).exists());

        ((EditText) sheet.findViewById(R.id.newName)).setText("sunset");
        sheet.findViewById(R.id.ok).performClick();
        // The typed name had no extension; the file gains .mp4 while the row shows the name as
        // typed.
        File renamed = new File(files.get(9).getParent(), "sunset.mp4");
        assertTrue(renamed.exists());
        assertFalse(files.get(9).exists());
        assertEquals("sunset", Media.text(row(1), R.id.name));
        // Still ten rows, so the rename changes the file's row rather than adding one.
        assertEquals(10, storedVideos());
    }

    @Test
    public void shareOffersTheVideo() {
        rowMenu(1, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Video", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream is a FileProvider URI for the file under that authority, with read permission
        // granted so the receiving app can open it.
        assertEquals(FileProvider.getUriForFile(activity, "fashion.point.snv.maxplayer.provider", files.get(9)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteConfirmsThenRemovesTheVideoEverywhere() {
        // Delete asks first; confirm() presses the positive button and runs the posted work.
        rowMenu(1, R.id.delete);
        confirm();
        assertFalse(files.get(9).exists());
        assertEquals(9, storedVideos());
        assertFalse(names().contains("v9.mp4"));
        // Row 1, now v8, plays with a playlist of the 9 remaining videos.
        row(1).performClick();
        assertEquals(9, VideoPlayerActivity.playlist.size());
    }

    @Test
    public void multiSelectPlaysOrDeletesTheSelectedVideos() {
        VideoAdapter adapter = activity.adapter;
        // A long press starts action mode with row 1 selected; later clicks add rows to the
        // selection instead of playing them.
        row(1).performLongClick();
        assertEquals("1 selected", adapter.actionMode.getTitle());
        row(3).performClick();
        assertEquals("2 selected", adapter.actionMode.getTitle());
        // The callback gets the mode's own play item, as a tap on the action bar would give it.
        adapter.actionModeCallback.onActionItemClicked(adapter.actionMode, adapter.actionMode.getMenu().findItem(R.id.play));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Play starts at index 0 of a playlist of just the selected videos, v9 then v7 from rows 1
        // and 3, and ends the action mode.
        assertEquals(0, started.getIntExtra("position", -1));
        assertEquals(List.of("v9.mp4", "v7.mp4"), List.of(VideoPlayerActivity.playlist.get(0).getDisplayName(), VideoPlayerActivity.playlist.get(1).getDisplayName()));
        assertNull(adapter.actionMode);

        row(1).performLongClick();
        // Rows 1 and 2 are v9 and v8, the two files the delete must remove.
        row(2).performClick();
        adapter.actionModeCallback.onActionItemClicked(adapter.actionMode, adapter.actionMode.getMenu().findItem(R.id.delete));
        confirm();
        assertFalse(files.get(9).exists() || files.get(8).exists());
        assertEquals(8, storedVideos());
        assertEquals(8, names().size());
        // The shown list and allVideos both drop to eight.
        assertEquals(8, adapter.allVideos.size());

        row(1).performLongClick();
        // Clicking the only selected row again empties the selection, which ends action mode.
        row(1).performClick();
        assertNull(adapter.actionMode);
    }
}
