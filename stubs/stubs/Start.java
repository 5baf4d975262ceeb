package stubs;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import talvaro.solutions.vs.photomixing.Activity.MainActivity;

/**
 * Stand-in for a device that starts the app: run as mvn -B test -Dtest=Start -Dmedia=FOLDER. It
 * copies FOLDER into the emulated external storage, adds each video in it to the media-store
 * stand-in as the device's scanner would (hidden folders, such as WhatsApp's .statuses, are left
 * out, as the scanner leaves them), starts MainActivity and prints every text its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Path from = new File(System.getProperty("media")).toPath();
        Path storage = Environment.getExternalStorageDirectory().toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path to = storage.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(to);
                    continue;
                }
                Files.copy(path, to);
                // Only videos are added here, while a device's scanner also adds images and audio.
                if (to.toString().matches(".*\\.(mp4|mkv|3gp|webm|avi|mov|m4v)") && !to.toString().contains("/.")) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, to.toString());
                    RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                }
            }
        }
        print(Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
