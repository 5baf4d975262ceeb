/*
 * Builds a list of video entries from a fixed statuses folder under external storage and hands it
 * to VideoAdapter. onCreateView wires the RecyclerView and starts LoadVideosTask, which scans the
 * folder off the main thread and fills items with size, date, path, name and duration for each
 * matching file. Back on the main thread it copies the real entries into originals, mixes
 * placeholder entries into items and sets the adapter, or shows the empty layout when nothing was
 * found. screenWidth is measured only in the one-argument constructor and stays 0 when the
 * fragment is built through the empty one.
 */
package talvaro.solutions.vs.photomixing.fragment;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import talvaro.solutions.vs.photomixing.R;
import talvaro.solutions.vs.photomixing.adapter.VideoAdapter;
import talvaro.solutions.vs.photomixing.video.MediaItem;

public class VideoFragment extends Fragment {
    public RecyclerView recyclerView;
    /**
     * Replaced by a new list at the start of each scan; after the scan it holds placeholders as
     * well as videos.
     */
    public List<MediaItem> items;
    public VideoAdapter adapter;
    LinearLayout noVideoLayout;
    ProgressBar progressBar;
    /**
     * Full display width in pixels from getRealMetrics, so system bars are included; passed on to
     * the adapter.
     */
    public int screenWidth;
    /**
     * Set by the constructor and again by onAttach, which runs before onCreateView, so the layout
     * manager and task have it even after recreation.
     */
    Activity activity;

    /**
     * The system recreates the fragment through this constructor; onAttach gives it its activity.
     */
    public VideoFragment() {
    }

    public VideoFragment(Activity activity) {
        this.activity = activity;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wtsupvideo, container, false);
        progressBar = v.findViewById(R.id.progressBar);
        noVideoLayout = v.findViewById(R.id.noVideoLayout);
        recyclerView = v.findViewById(R.id.rec);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mng = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mng);
        // Hidden before the scan starts and hidden again when it ends.
        progressBar.setVisibility(View.GONE);
        // Each call to onCreateView starts a fresh scan that replaces items.
        new LoadVideosTask().execute();
        return v;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    /**
     * Treats the string as a byte count and divides by 1024 until the value is under 1024 or GB is
     * reached, keeping at most two decimals rounded down; e.g. "1536" gives 1.5 KB and "5000000"
     * gives 4882.81 KB, which is still over 1024, so 4.76 MB. A non-numeric string throws
     * NumberFormatException.
     */
    public String formatFileSize(String bytes) {
        String fileSize;
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        Double size = Double.parseDouble(bytes) / 1024;
        if (size < 1024) {
            fileSize = df.format(size) + " KB";
        } else {
            size = size / 1024;
            if (size < 1024) {
                fileSize = df.format(size) + " MB";
            } else {
                size = size / 1024;
                fileSize = df.format(size) + " GB";
            }
        }
        return fileSize;
    }

    private class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            items = new ArrayList<>();
            try {
                String realPath = String.valueOf(Environment.getExternalStorageDirectory());
                // If this folder can't be listed, listFiles gives null, files.length throws, and
                // the outer catch leaves items empty so the empty layout shows.
                File folder = new File(realPath + "/Whatsapp/Media/.statuses/");
                File[] files = folder.listFiles();
                if (files.length > 0) {
                    for (File file : files) {
                        // Substring match on the full path, not an extension check.
                        if (file.exists() && file.toString().contains(".mp4")) {
                            MediaItem item = new MediaItem();
                            item.setSize(formatFileSize(String.valueOf(file.length())));
                            item.setDate(new SimpleDateFormat("dd-MM-yyyy").format(file.lastModified()));
                            item.setPath(file.getAbsolutePath());
                            item.setDisplayName(file.getName());
                            // Flag 1 marks a real video; placeholders get 2 later.
                            item.setSelected(1);
                            if (file.exists()) {
                                String duraString;
                                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                try {
                                    // Metadata is read through a content URI from the app's
                                    // FileProvider rather than the raw path; any failure here
                                    // drops to the catch below.
                                    mediaMetadataRetriever.setDataSource(activity, FileProvider.getUriForFile(activity, "fashion.point.snv.maxplayer.provider", file));
                                    String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                                    long duration = Long.parseLong(durationStr);
                                    long songDuration = Integer.parseInt(String.valueOf(duration));
                                    long hours = TimeUnit.MILLISECONDS.toHours(songDuration);
                                    long minutes = TimeUnit.MILLISECONDS.toMinutes(songDuration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(songDuration));
                                    long second = TimeUnit.MILLISECONDS.toSeconds(songDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(songDuration));
                                    // Minutes and seconds are remainders after whole hours and
                                    // minutes are taken off; e.g. 3725000 ms gives 1 h, 2 min, 5
                                    // s, shown as 01:02:05, while 95000 ms gives 01:35.
                                    if (hours >= 1) {
                                        duraString = String.format("%02d:%02d:%02d", hours, minutes, second);
                                    } else {
                                        duraString = String.format("%02d:%02d", minutes, second);
                                    }
                                } catch (Exception ex) {
                                    // A missing or unparsable duration or a failed data source
                                    // shows as 00:00, and the item is still added.
                                    duraString = "00:00";
                                } finally {
                                    // Released whether or not the duration was read.
                                    mediaMetadataRetriever.release();
                                }
                                item.setDuration(duraString);
                                items.add(item);
                            }
                        }

                    }
                }

            } catch (Exception ex) {
                // An error ends the scan early; entries added before it stay in items.
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so the views can be changed here.
            progressBar.setVisibility(View.GONE);
            if (items.size() > 0) {
                // Copied before placeholders are inserted, so originals holds only videos in scan
                // order.
                List<MediaItem> originals = new ArrayList<>(items);
                int k = 0;
                // Insert a placeholder item (type 2) at the start and every seventh position after it
                for (int i = 0; i < items.size(); i++) {
                    // Each insert grows items by one and shifts the rest, and the loop bound
                    // follows the new size; e.g. 13 videos get placeholders at 0, 7 and 14, for 16
                    // rows in all.
                    if (i == k) {
                        MediaItem item = new MediaItem();
                        item.setSelected(2);
                        items.add(i, item);
                        k += 7;
                    }
                }
                adapter = new VideoAdapter(activity, items, originals,screenWidth,true,"wtsupVideo");
                recyclerView.setAdapter(adapter);
            } else {
                // Shown only when the scan added no video, whether none matched or it failed
                // first.
                noVideoLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
