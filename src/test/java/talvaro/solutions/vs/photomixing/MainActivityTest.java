/*
 * Checks the launcher against three videos in two folders. The list must show one row per folder,
 * with its name and a count worded for one or for many videos. Tapping a row's card must start
 * VideoListActivity with that folder's name and id.
 */
package talvaro.solutions.vs.photomixing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import talvaro.solutions.vs.photomixing.Activity.MainActivity;
import talvaro.solutions.vs.photomixing.Activity.VideoListActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsOneRowPerVideoFolderAndATapOpensItsList() throws Exception {
        Media.register();
        Media.video("Holiday/beach.mp4", 10, 100, 1000);
        // Camera gets two videos so that its row checks the plural label. The folder itself is
        // kept to work out the expected id.
        File camera = Media.video("Camera/a.mp4", 10, 100, 1000).getParentFile();
        Media.video("Camera/b.mp4", 10, 200, 1000);
        // setup runs create, start and resume, so the list has laid out its rows before the
        // assertions.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rec);

        assertEquals(2, rows.getChildCount());
        assertEquals("Holiday", Media.text(rows.getChildAt(0), R.id.name));
        assertEquals("1 Video", Media.text(rows.getChildAt(0), R.id.duration));
        assertEquals("Camera", Media.text(rows.getChildAt(1), R.id.name));
        assertEquals("2 Videos", Media.text(rows.getChildAt(1), R.id.duration));

        rows.getChildAt(1).findViewById(R.id.card).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Camera", started.getStringExtra("name"));
        // The expected id is the hash code of the folder's lower-cased absolute path, written as a
        // decimal string.
        assertEquals(String.valueOf(camera.getAbsolutePath().toLowerCase().hashCode()), started.getStringExtra("id"));
    }
}
