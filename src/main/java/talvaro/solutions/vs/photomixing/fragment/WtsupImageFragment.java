/*
 * Lists .jpg and .png files from a fixed statuses folder as a three-column image grid.
 * onCreateView starts LoadImagesTask, which gathers matching paths off the main thread into items.
 * Back on the main thread it keeps the real images in originals, inserts full-width placeholder
 * rows into items and sets up the grid and a WtsupImageAdapter over both lists, or shows the empty
 * layout when nothing matched.
 */
package talvaro.solutions.vs.photomixing.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import talvaro.solutions.vs.photomixing.R;
import talvaro.solutions.vs.photomixing.adapter.WtsupImageAdapter;
import talvaro.solutions.vs.photomixing.video.MediaItem;

public class WtsupImageFragment extends Fragment {
    public RecyclerView recyclerView;
    public List<MediaItem> items;
    public WtsupImageAdapter adapter;
    LinearLayout noVideoLayout;
    /**
     * Set by the constructor and by onAttach, which runs before onCreateView, so the grid and
     * adapter get an activity even after recreation.
     */
    Activity activity;

    /**
     * The system recreates the fragment through this constructor; onAttach gives it its activity.
     */
    public WtsupImageFragment() {
    }

    public WtsupImageFragment(Activity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wtsupimage, container, false);
        noVideoLayout = v.findViewById(R.id.noVideoLayout);
        recyclerView = v.findViewById(R.id.rec);
        recyclerView.setHasFixedSize(true);
        // Padding is in pixels: 2 at the top and 4 on the right.
        recyclerView.setPadding(0, 2, 4, 0);
        new LoadImagesTask().execute();
        return v;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            items = new ArrayList<>();
            try {
                String realPath = String.valueOf(Environment.getExternalStorageDirectory());
                // If this folder can't be listed, listFiles gives null, files.length throws, and
                // the catch leaves items empty.
                File folder = new File(realPath + "/Whatsapp/Media/.statuses/");
                File[] files = folder.listFiles();
                if (files.length > 0) {
                    for (File file : files) {
                        // Substring match on the full path, not an extension check.
                        if (file.exists() && (file.toString().contains(".jpg") || file.toString().contains(".png"))) {
                            MediaItem item = new MediaItem();
                            item.setPath(file.getAbsolutePath());
                            // Flag 1 makes the adapter bind it as an image and the span lookup
                            // give it one column.
                            item.setSelected(1);
                            items.add(item);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (items.size() > 0) {
                // Copied before placeholders go in, so it holds only images in listing order, and
                // its indices are what the viewer receives.
                List<MediaItem> originals = new ArrayList<>(items);
                int k = 6;
                // Insert a placeholder item (type 2) at every seventh position
                for (int i = 0; i < items.size(); i++) {
                    // With k starting at 6, six images fill two rows before each placeholder; e.g.
                    // 7 images get a placeholder at index 6 before the seventh, while 6 or fewer
                    // get none.
                    if (i == k) {
                        MediaItem item = new MediaItem();
                        item.setSelected(2);
                        items.add(i, item);
                        k += 7;
                    }
                }
                // The span lookup reads the same items list the adapter shows, so spans and view
                // types stay in step.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {
                        // Placeholders take the full row
                        if (items.get(i).getSelected() == 1)
                            return 1;
                        else
                            return 3;
                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);
                adapter = new WtsupImageAdapter(activity, items, originals);
                recyclerView.setAdapter(adapter);
            } else {
                // Shown only when no matching file was added.
                noVideoLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
