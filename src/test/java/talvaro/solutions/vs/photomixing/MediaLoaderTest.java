/*
 * Tests MediaLoader against videos written through the Media helper. It covers the eight sort
 * orders of loadVideos, the text forms of size, duration and date, and whether a load leaves a
 * cursor open. Each test reaches its videos through a bucket id from loadBuckets, and a new loader
 * is built before every test.
 */
package talvaro.solutions.vs.photomixing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.List;

import talvaro.solutions.vs.photomixing.video.MediaItem;
import talvaro.solutions.vs.photomixing.video.MediaLoader;

@RunWith(RobolectricTestRunner.class)
public class MediaLoaderTest {
    private MediaLoader loader;

    @Before
    public void setUp() {
        Media.register();
        loader = new MediaLoader(Media.context());
    }

    /**
     * Returns the first bucket's id. In tests with a single folder, that is the only bucket.
     */
    private String onlyBucket() {
        return loader.loadBuckets().get(0).bucketId;
    }

    @Test
    public void eachSortOrderSortsByItsColumnAndDirection() throws Exception {
        // Each column orders the four videos differently: date a d b c, duration b d a c, size d c a b.
        Media.video("F/a.mp4", 2048, 4, 2000);
        Media.video("F/b.mp4", 1024, 2, 4000);
        Media.video("F/c.mp4", 3072, 1, 1000);
        Media.video("F/d.mp4", 4096, 3, 3000);
        // Orders come in pairs that share a column: 0–1 date, 2–3 duration, 4–5 name and 6–7 size.
        // For date, duration and size the even order is descending and the odd one ascending, and
        // for name it is the reverse. For example, order 0 gives a(4) d(3) b(2) c(1).
        String[] expected = {"adbc", "cbda", "bdac", "cadb", "abcd", "dcba", "dcab", "bacd"};
        for (int order = 0; order < 8; order++) {
            StringBuilder names = new StringBuilder();
            for (MediaItem item : loader.loadVideos(onlyBucket(), order)) names.append(item.getDisplayName().charAt(0));
            assertEquals("order " + order, expected[order], names.toString());
        }
    }

    @Test
    public void sizeDateAndDurationAreShownAsText() throws Exception {
        // 1572864 bytes is 1.5 × 1048576, shown as 1.5 MB. 3725000 ms is 1 h 2 min 5 s, shown as
        // 01:02:05.
        Media.video("F/a.mp4", 1572864, 1600000000L, 3725000);
        // 1048575 bytes is one byte under a megabyte, so it stays in KB. 1048575 / 1024 =
        // 1023.999…, and the expected 1023.99 shows it is cut, not rounded up to 1024. 125000 ms
        // is 2 min 5 s, shown with no hour field.
        Media.video("F/b.mp4", 1048575, 1600000000L, 125000);
        List<String> texts = new ArrayList<>();
        for (MediaItem item : loader.loadVideos(onlyBucket(), 4))
            texts.add(item.getSize() + " " + item.getDuration());
        // Order 4 sorts by name ascending, so a comes before b.
        assertEquals(List.of("1.5 MB 01:02:05", "1023.99 KB 02:05"), texts);
        // The date is stored in seconds, so the expected text formats 1000 times that value as
        // day-month-year in the test's default time zone.
        assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy").format(1600000000000L), loader.loadVideos(onlyBucket(), 4).get(0).getDate());
    }

    @Test
    public void loadingClosesEveryCursorItOpens() throws Exception {
        Media.video("F/a.mp4", 10, 1, 1000);
        // A second folder gives loadBuckets more than one row to walk, while only the first
        // bucket's videos are loaded.
        Media.video("G/b.mp4", 10, 1, 1000);
        loader.loadVideos(onlyBucket(), 0);
        // ShadowCloseGuard records an error for each guarded object dropped without being closed.
        // None of these may be a cursor.
        for (Throwable open : ShadowCloseGuard.getErrors()) assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
    }
}
