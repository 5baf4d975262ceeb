/*
 * Shows one row per folder from a shared list, and a tap on a row opens the video list screen for
 * that folder. The view type, picked from each folder's selected flag, decides whether name and
 * count are bound. The click listener finds the folder through the position stored at bind time.
 * Both view types inflate the same row layout, so every holder can be cast to FolderViewHolder.
 */
package talvaro.solutions.vs.photomixing.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import talvaro.solutions.vs.photomixing.Activity.VideoListActivity;
import talvaro.solutions.vs.photomixing.R;
import talvaro.solutions.vs.photomixing.video.Folder;

/**
 * Binds folder rows for a grid or list; rows with type 1 show name and count, any other type gets
 * the same layout with only its position bound.
 */
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Activity activity;
    public final List<Folder> folders;
    private final int columns;

    public FolderAdapter(Activity activity, List<Folder> folders, int columns) {
        this.activity = activity;
        this.folders = folders;
        this.columns = columns;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 only when getSelected() equals 1; any other value, such as 0, yields type 2.
        return folders.get(position).getSelected() != 1 ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return new FolderViewHolder(inflater.inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder viewHolder = (FolderViewHolder) holder;
        viewHolder.position = position;
        if (holder.getItemViewType() == 1) {
            viewHolder.nameView.setText(folders.get(position).displayName);
            // The count is a string, so only the exact text "1" gets the singular label, while "3"
            // gives "3 Videos".
            if (folders.get(position).videoCount.equals("1")) {
                viewHolder.countView.setText(folders.get(position).videoCount + " Video");
            } else {
                viewHolder.countView.setText(folders.get(position).videoCount + " Videos");
            }

        }

    }

    class FolderViewHolder extends RecyclerView.ViewHolder {

        final TextView nameView;
        final TextView countView;
        final LinearLayout card;
        /**
         * Adapter position written by onBindViewHolder for both view types; the click handler
         * reads it to pick the folder from the list.
         */
        int position;

        FolderViewHolder(final View v) {
            super(v);

            nameView = v.findViewById(R.id.name);
            countView = v.findViewById(R.id.duration);
            card = v.findViewById(R.id.card);

            // Passes the folder's bucketId as "id" and its display name as "name" to the video
            // list screen.
            card.setOnClickListener(v1 -> {
                Intent intent = new Intent(activity.getApplicationContext(), VideoListActivity.class);
                intent.putExtra("id", folders.get(position).bucketId);
                intent.putExtra("name", folders.get(position).displayName);
                activity.startActivity(intent);
            });

        }

    }
}
