package talvaro.solutions.vs.photomixing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.MediaStoreProvider;

/** Test helper: files on the emulated external storage, registered in the media-store stand-in. */
public final class Media {

    public static void register() {
        // FileProvider keeps its roots from the first test, whose external storage folder is gone.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Registered under the "media" authority, so MediaStore URIs resolve to
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** A file of the given size at a path under external storage. */
    public static File write(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // mkdirs returns false when the folder already exists, which is fine here.
        file.getParentFile().mkdirs();
        // Zero bytes of the given length; only the size matters.
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /**
     * A video added as the scanner adds it, with its date modified in seconds and its duration in
     * the media store and in what MediaMetadataRetriever reads through the app's FileProvider.
     */
    public static File video(String path, int size, long modified, long duration) throws IOException {
        File file = write(path, size);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        values.put(MediaStore.Video.Media.DURATION, duration);
        context().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The metadata is keyed by the content URI the app's FileProvider gives for this file. The
        // duration is found only when the file is opened through that same authority.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context(),
                FileProvider.getUriForFile(context(), "fashion.point.snv.maxplayer.provider", file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        return file;
    }

    /** Idles the main looper until the condition holds, for work that comes back from other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs what other threads have posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The row at a position, after laying the list out large enough to hold every row. */
    public static View row(RecyclerView rows, int position) {
        rows.measure(0, 0);
        // A 100000-pixel square lays out every row. findViewHolderForAdapterPosition gives null
        // for a row that was not laid out.
        rows.layout(0, 0, 100000, 100000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
