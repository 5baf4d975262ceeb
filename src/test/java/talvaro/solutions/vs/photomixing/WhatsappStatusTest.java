/*
 * Exercises the WhatsApp status screen as a user reaches it, from the main screen's whatsapp
 * button, with small files written under STATUSES in external storage. Each test finds the videos
 * and images tab fragments through the fragment manager and waits for their adapters, which are
 * set after the folder is read. Saving copies a status into DCIM/WhatsappStatus and registers it
 * in the media store. The image viewer gets its pages from ViewImageActivity's static images list
 * plus a position extra.
 */
package talvaro.solutions.vs.photomixing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import talvaro.solutions.vs.photomixing.Activity.MainActivity;
import talvaro.solutions.vs.photomixing.Activity.ViewImageActivity;
import talvaro.solutions.vs.photomixing.Activity.WhatsappStatusActivity;
import talvaro.solutions.vs.photomixing.fragment.VideoFragment;
import talvaro.solutions.vs.photomixing.fragment.WtsupImageFragment;

@RunWith(RobolectricTestRunner.class)
public class WhatsappStatusTest {
    /**
     * Relative to external storage; the folder's name starts with a dot, and tests write status
     * files into it directly.
     */
    private static final String STATUSES = "Whatsapp/Media/.statuses/";

    @Before
    public void setUp() {
        Media.register();
    }

    /** Opens the status screen from the main screen's button, as a user does. */
    private static WhatsappStatusActivity open() {
        // The intent comes from the button click, so the test also checks that the main screen
        // targets the status activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.whatsapp).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WhatsappStatusActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WhatsappStatusActivity.class, intent).setup().get();
    }

    private static <T extends Fragment> T tab(WhatsappStatusActivity activity, Class<T> type) {
        // Returns the first attached fragment of the class; an AssertionError naming the class
        // fails the test when that tab is absent.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment)) return type.cast(fragment);
        throw new AssertionError(type);
    }

    private static File statuses(String name) {
        return new File(Environment.getExternalStorageDirectory(), STATUSES + name);
    }

    private static int stored(Uri table, File file) {
        // Counts rows of the given table whose _data is the file's path, to tell whether a saved
        // file was registered and as which kind.
        try (Cursor cursor = Media.context().getContentResolver().query(table, null, "_data=?", new String[]{file.getPath()}, null)) {
            return cursor.getCount();
        }
    }

    private static File[] saved() {
        // The folder saves go to; tests expect one new file per save.
        return new File(Environment.getExternalStorageDirectory(), "DCIM/WhatsappStatus").listFiles();
    }

    private static File onlySaved() {
        File[] saved = saved();
        assertEquals(1, saved.length);
        return saved[0];
    }

    /** Three status images; a tap on the second in the images tab gives the viewer's intent. */
    private static Intent tapTheSecondOfThreeImages() throws Exception {
        for (int i = 0; i < 3; i++) Media.write(STATUSES + "i" + i + ".jpg", 100);
        WhatsappStatusActivity status = open();
        WtsupImageFragment images = tab(status, WtsupImageFragment.class);
        // The adapter is assigned once the folder is read, so rows are reached only after it
        // appears.
        Media.await(() -> images.adapter != null);
        // Three images leave no ad row before row 1, so it is the second image and the viewer
        // opens on page 2 of 3.
        Media.row(images.recyclerView, 1).findViewById(R.id.wtsupImage).performClick();
        return shadowOf(status).getNextStartedActivity();
    }

    private static void save(View row) {
        row.findViewById(R.id.extra).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Status rows show save and hide properties, unlike folder rows.
        assertTrue(menu.getMenu().findItem(R.id.save).isVisible());
        assertFalse(menu.getMenu().findItem(R.id.properties).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.save));
    }

    @Test
    public void theScreenHasItsTitleAndTabs() {
        WhatsappStatusActivity activity = open();
        assertEquals("Whatsapp status", ((Toolbar) activity.findViewById(R.id.toolbar2)).getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.wtTabLayout);
        assertEquals("Videos", tabs.getTabAt(0).getText().toString());
        assertEquals("Images", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void theVideosTabListsTheMp4sWithAdRowsAndSavesOneBeforeSharingIt() throws Exception {
        // The jpg is left out of the videos tab, so the 12 items are ten videos and ad rows at 0
        // and 7.
        for (int i = 0; i < 10; i++) Media.write(STATUSES + "v" + i + ".mp4", 2048);
        Media.write(STATUSES + "a.jpg", 10);
        VideoFragment videos = tab(open(), VideoFragment.class);
        Media.await(() -> videos.adapter != null);
        assertEquals(12, videos.adapter.getItemCount());
        assertEquals(2, videos.adapter.getItemViewType(0));
        assertEquals(2, videos.adapter.getItemViewType(7));
        View row = Media.row(videos.recyclerView, 1);
        // The test accepts any v<digit> name at row 1, not a fixed one.
        assertTrue(Media.text(row, R.id.name).matches("v\\d\\.mp4"));
        // These files show 00:00 as duration, and 2048 bytes show as 2 KB.
        assertEquals("00:00", Media.text(row, R.id.duration));
        assertEquals("Size: 2 KB", Media.text(row, R.id.size));
        assertEquals("Modified: " + new java.text.SimpleDateFormat("dd-MM-yyyy").format(statuses("v0.mp4").lastModified()), Media.text(row, R.id.date));

        // Save copies the file, then opens a share chooser for it.
        save(row);
        File saved = onlySaved();
        // The copy is named WhatsappVideo_ with digits, keeps all 2048 bytes and is registered in
        // the video table.
        assertTrue(saved.getName().matches("WhatsappVideo_\\d+\\.mp4"));
        assertEquals(2048, saved.length());
        assertEquals(1, stored(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, saved));
        Intent chooser = shadowOf(videos.getActivity()).getNextStartedActivity();
        assertEquals("Share Video", chooser.getStringExtra(Intent.EXTRA_TITLE));

        // A 2 ms pause lets the second save's numbered name differ from the first, so the folder
        // ends with two files.
        Thread.sleep(2);
        save(Media.row(videos.recyclerView, 2));
        assertEquals(2, saved().length);
    }

    @Test
    public void aMissingOrEmptyFolderShowsTheNoVideoLayoutInBothTabs() throws Exception {
        // The first pass has no status folder, the second an empty one; both must show
        // noVideoLayout in each tab.
        for (boolean empty : new boolean[]{false, true}) {
            // An empty name gives the STATUSES folder itself.
            if (empty) statuses("").mkdirs();
            WhatsappStatusActivity activity = open();
            View videos = tab(activity, VideoFragment.class).getView().findViewById(R.id.noVideoLayout);
            View images = tab(activity, WtsupImageFragment.class).getView().findViewById(R.id.noVideoLayout);
            // Visibility is awaited, since each tab decides only after reading the folder.
            Media.await(() -> videos.getVisibility() == View.VISIBLE && images.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void theImagesTabShowsJpgsAndPngsInThreeColumnsWithFullWidthAdRows() throws Exception {
        // Thirteen images alternating jpg and png, plus one mp4 the images tab leaves out.
        for (int i = 0; i < 13; i++) Media.write(STATUSES + "i" + i + (i % 2 == 0 ? ".jpg" : ".png"), 10);
        Media.write(STATUSES + "v.mp4", 10);
        WtsupImageFragment images = tab(open(), WtsupImageFragment.class);
        Media.await(() -> images.adapter != null);
        // Thirteen images and two ad rows make 15 items.
        assertEquals(15, images.adapter.getItemCount());
        GridLayoutManager grid = (GridLayoutManager) images.recyclerView.getLayoutManager();
        assertEquals(3, grid.getSpanCount());
        // Each image takes one of the three columns; the ad rows at 6 and 13 take all three, a
        // full row.
        for (int i = 0; i < 15; i++)
            assertEquals("row " + i, i == 6 || i == 13 ? 3 : 1, grid.getSpanSizeLookup().getSpanSize(i));
        assertEquals(2, images.adapter.getItemViewType(13));

        // Row 8 comes after the ad at 6, so the viewer gets index 7; items keeps ad slots while
        // the viewer's list holds only the images.
        Media.row(images.recyclerView, 8).findViewById(R.id.wtsupImage).performClick();
        Intent viewer = shadowOf(images.getActivity()).getNextStartedActivity();
        assertEquals(7, viewer.getIntExtra("position", -1));
        assertEquals(images.items.get(8), ViewImageActivity.images.get(7));
    }

    @Test
    public void theViewerCountsPagesSharesAndSavesAsAnImage() throws Exception {
        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, tapTheSecondOfThreeImages()).setup().get();
        // The counter is one-based page over total: position 1 of 3 shows 2/3.
        assertEquals("2/3", Media.text(viewer.getWindow().getDecorView(), R.id.totTextView));
        ((ViewPager) viewer.findViewById(R.id.imageViewPager)).setCurrentItem(2);
        assertEquals("3/3", Media.text(viewer.getWindow().getDecorView(), R.id.totTextView));

        // Sharing sends the current page, index 2 after the swipe, in a Share with chooser with
        // read permission granted.
        viewer.findViewById(R.id.shareImage).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileProvider.getUriForFile(viewer, "fashion.point.snv.maxplayer.provider", new File(ViewImageActivity.images.get(2).getPath())), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Save copies the current image, toasts its absolute path and registers it in the image
        // table, not the video one.
        viewer.findViewById(R.id.saveImage).performClick();
        File saved = onlySaved();
        assertEquals("Saved :" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved));
        assertEquals(0, stored(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, saved));
        ((ViewPager) viewer.findViewById(R.id.imageViewPager)).setCurrentItem(0);
        // The pause again keeps the second save's name apart from the first.
        Thread.sleep(2);
        viewer.findViewById(R.id.saveImage).performClick();
        assertEquals(2, saved().length);

        viewer.findViewById(R.id.backArrow).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theScreensComeBackAfterTheSystemRecreatesThem() throws Exception {
        Intent opened = tapTheSecondOfThreeImages();
        // Built without an intent and recreated, the status screen must still restore both tabs,
        // which the tab() calls assert by finding them.
        ActivityController<WhatsappStatusActivity> statusScreen = Robolectric.buildActivity(WhatsappStatusActivity.class).setup().recreate();
        tab(statusScreen.get(), VideoFragment.class);
        tab(statusScreen.get(), WtsupImageFragment.class);
        // Recreated with the same intent while the static list still holds three images, the
        // viewer keeps its 2/3 counter.
        ActivityController<ViewImageActivity> viewer = Robolectric.buildActivity(ViewImageActivity.class, opened).setup().recreate();
        assertEquals("2/3", Media.text(viewer.get().getWindow().getDecorView(), R.id.totTextView));

        // After the process is killed, the static list is gone and the viewer closes.
        ViewImageActivity.setImages(null);
        // With the list cleared, the viewer finishes during setup instead of showing pages.
        assertTrue(Robolectric.buildActivity(ViewImageActivity.class, opened).setup().get().isFinishing());
    }
}
