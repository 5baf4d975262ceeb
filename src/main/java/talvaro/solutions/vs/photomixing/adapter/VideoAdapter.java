/*
 * Shows a searchable list of videos. A tap opens the player, a per-row menu offers properties,
 * rename, save, share and delete, and a long press starts a multi-select action mode for playing
 * or deleting several videos. videos holds what the rows show and is replaced by the filter, while
 * allVideos is the full list used for search and as the playlist; every removal is made in both.
 * Each holder keeps the position it was last bound to and selectedItems keys selections by
 * position, so any change to videos needs a notify call to rebind positions.
 */
package talvaro.solutions.vs.photomixing.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import talvaro.solutions.vs.photomixing.Activity.VideoPlayerActivity;
import talvaro.solutions.vs.photomixing.R;
import talvaro.solutions.vs.photomixing.video.MediaItem;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Used for inflating, Glide, dialogs, starting screens and content resolver access; the
     * long-press handler also casts it to AppCompatActivity, so it must be one.
     */
    public final Activity activity;
    /**
     * When false, the size and date views are left unbound.
     */
    public final Boolean showDetails;
    /**
     * True while the action mode is active; bind uses it to show checkboxes instead of the menu
     * button on every row.
     */
    public boolean selectionMode = false;
    /**
     * Set by the first long press and cleared in onDestroyActionMode; the selection-mode click
     * paths call finish and setTitle on it.
     */
    public ActionMode actionMode;
    public List<MediaItem> videos = new ArrayList<>();
    public List<MediaItem> allVideos;
    /**
     * Builds the contextual bar from the context menu, routes its play and delete items, and
     * resets selection state when the mode closes.
     */
    public final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.context_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed on prepare.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            int i = item.getItemId();
            // Play hands the selected videos to the player; delete first asks for confirmation,
            // and only deleteSelected on the positive button touches files.
            if (i == R.id.play) {
                playSelected();
                return true;
            } else if (i == R.id.delete) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Delete videos from device?");
                // The count is the number of selected positions, so 3 selections give "3 videos
                // will be deleted permanently from device."
                builder.setMessage(selectedItems.size() + " videos will be deleted permanently from device.");
                builder.setPositiveButton("DELETE", (dialog, which) -> deleteSelected());
                builder.setNegativeButton("CANCEL", (dialog, which) -> dialog.cancel());
                builder.show();
                return true;
            }
            return false;

        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Runs however the mode ends, including finish() from code, so clearing here keeps
            // selectedItems empty whenever selectionMode is false; the full redraw hides every
            // checkbox.
            selectionMode = false;
            actionMode = null;
            selectedItems.clear();
            notifyDataSetChanged();

        }

    };
    /**
     * Keys are positions in videos with value true; deselected positions are deleted rather than
     * stored false, so size() equals the number selected.
     */
    public final SparseBooleanArray selectedItems = new SparseBooleanArray();
    private final List<MediaItem> originalVideos;
    private final int columnCount;
    String source;
    int defaultType = 1;

    /**
     * The videos list is kept by reference, not copied, so removals made here also reach the
     * caller's list.
     */
    public VideoAdapter(Activity activity, List<MediaItem> videos, List<MediaItem> allVideos, int columns, boolean showDetails, String source) {

        this.activity = activity;
        this.allVideos = allVideos;
        this.columnCount = columns;
        this.videos = videos;
        this.showDetails = showDetails;
        this.source = source;
        originalVideos = videos;
        Log.e(videos.size() + "=========", "VideoAdapter: " + this.videos.size());

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only items whose selected flag is 1 get the video layout; the rest get the ad layout and
        // bind nothing.
        return videos.get(position).getSelected() != 1 ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(activity);

        if (viewType == 1) {
            return new VideoViewHolder(inflater.inflate(R.layout.item_video_list, parent, false));

        } else if (viewType == 2) {


            return new AdViewHolder(inflater.inflate(R.layout.item_adlayout, parent, false));

        } else {
            // Not reachable through getItemViewType, which only returns 1 or 2.
            throw new RuntimeException("The type has to be ONE or TWO");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Type 2 ad rows are left as inflated.
        if (holder.getItemViewType() == 1) {

            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.position = position;

            videoViewHolder.nameView.setText(videos.get(position).getDisplayName());
            videoViewHolder.durationView.setText(videos.get(position).getDuration());
            // Unboxes the Boolean field; size and date stay as in the layout when details are off.
            if (showDetails) {
                videoViewHolder.sizeView.setText(String.format("Size: %s", videos.get(position).getSize()));
                videoViewHolder.dateView.setText(String.format("Modified: %s", videos.get(position).getDate()));
            }

            Glide.with(activity).load(videos.get(position).getPath()).into(videoViewHolder.thumbView);

            // Applies the current mode to every bound row, so changing selectionMode needs a full
            // redraw to reach rows already on screen.
            if (selectionMode) {

                videoViewHolder.menuButton.setVisibility(View.INVISIBLE);
                videoViewHolder.checkBox.setVisibility(View.VISIBLE);

            } else {

                videoViewHolder.menuButton.setVisibility(View.VISIBLE);
                videoViewHolder.checkBox.setVisibility(View.INVISIBLE);

            }

            // Rebinding restores checkbox and highlight from selectedItems, since a recycled
            // holder may carry the state of another position.
            if (selectedItems.get(position)) {

                videoViewHolder.itemView.setSelected(true);
                videoViewHolder.checkBox.setChecked(true);

            } else {

                videoViewHolder.itemView.setSelected(false);
                videoViewHolder.checkBox.setChecked(false);

            }


        }
    }

    /**
     * Returns true only when the source's parent directory exists, the source exists and
     * File.renameTo succeeds; otherwise it returns false without trying.
     */
    public boolean renameFile(File folder, File newFile) {
        if (folder.getParentFile().exists()) {
            if (folder.exists()) {
                return folder.renameTo(newFile);
            }
        }
        return false;
    }

    /**
     * Removes each selected video's MediaStore row by its _data path, then drops the items from
     * both lists and ends the action mode, which clears the selection.
     */
    public void deleteSelected() {

        for (int i = 0; i < selectedItems.size(); i++) {

            File file = new File(videos.get(selectedItems.keyAt(i)).getPath());
            String[] deleteCmd = new String[]{file.getAbsolutePath()};
            ContentResolver contentResolver = activity.getContentResolver();
            // The files collection covers all external media types, so matching on the _data
            // column finds the row whatever its type.
            Uri filesUri = MediaStore.Files.getContentUri("external");
            contentResolver.delete(filesUri, "_data=?", deleteCmd);

            // When the file is still present afterwards, the same delete is issued a second time.
            if (file.exists()) {
                contentResolver.delete(filesUri, "_data=?", deleteCmd);
            }

        }

        // Walks from the end so earlier indexes don't shift: with positions 1 and 3 selected in
        // five items, 3 goes first and 1 still points at the right item.
        for (int j = videos.size() - 1; j > -1; j--) {
            if (selectedItems.get(j)) {
                // List.remove(int) returns the removed item, which is then removed from allVideos
                // by equality.
                allVideos.remove(videos.remove(j));
            }
        }

        // The redraw runs before finish; onDestroyActionMode then clears the selection and redraws
        // again.
        notifyDataSetChanged();
        actionMode.finish();
    }

    /**
     * keyAt walks keys in ascending order, so the playlist follows list order rather than tap
     * order, and playback starts at its first entry.
     */
    public void playSelected() {

        List<MediaItem> selectedVideos = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            selectedVideos.add(videos.get(selectedItems.keyAt(i)));
        }

        // The playlist is handed over through a static setter on the player activity, so it is set
        // before the intent starts that screen.
        VideoPlayerActivity.setPlaylist(selectedVideos);
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("position", 0);
        activity.startActivity(intent);
        actionMode.finish();

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread; matching is a case-insensitive substring test on
                // display names, so "BEACH" matches "beach_day.mp4".
                String charString = charSequence.toString();
                List<MediaItem> filtered;
                if (charString.isEmpty()) {
                    // Gives back the allVideos list itself rather than a copy, so removals later
                    // apply to allVideos as well.
                    filtered = allVideos;
                } else {
                    List<MediaItem> filteredList = new ArrayList<>();
                    for (MediaItem video : allVideos) {
                        // Always searches allVideos rather than the current videos, so a narrower
                        // query never filters an already-filtered list.
                        if (video.getDisplayName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(video);
                        }
                    }
                    filtered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Assigns the result on the UI thread, then redraws every row.
                videos = (List<MediaItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holder for type 2 rows; it finds its two views but binds nothing.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout adLayout;
        CardView adCard;

        AdViewHolder(View v) {
            super(v);

            adLayout = v.findViewById(R.id.adLayout);
            adCard = v.findViewById(R.id.adsroot);

        }

    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        final ImageView thumbView;
        final ImageView menuButton;
        final TextView nameView;
        final TextView durationView;
        final CheckBox checkBox;
        TextView sizeView;
        TextView dateView;
        /**
         * Adapter position last bound; every listener in this holder reads it, so it must match
         * the item at that index in videos.
         */
        int position;

        VideoViewHolder(final View v) {

            super(v);

            thumbView = v.findViewById(R.id.thumb);
            menuButton = v.findViewById(R.id.extra);
            nameView = v.findViewById(R.id.name);
            durationView = v.findViewById(R.id.duration);
            checkBox = v.findViewById(R.id.delete);
            sizeView = v.findViewById(R.id.size);
            dateView = v.findViewById(R.id.date);

            // A normal tap opens the player over allVideos at the tapped item's index there; with
            // a filter active, visible row 0 may start playback at, say, index 5.
            v.setOnClickListener(v1 -> {
                if (!selectionMode) {
                    VideoPlayerActivity.setPlaylist(allVideos);
                    Intent intent = new Intent(activity, VideoPlayerActivity.class);
                    intent.putExtra("position", allVideos.indexOf(videos.get(position)));
                    activity.startActivity(intent);
                } else {
                    // In selection mode a tap toggles this position; removing the last selection
                    // finishes the mode, whose callback clears state, and the early return skips
                    // setTitle on the ended mode.
                    if (selectedItems.get(position)) {
                        v1.setSelected(false);
                        checkBox.setChecked(false);
                        selectedItems.delete(position);
                        if (selectedItems.size() == 0) {
                            actionMode.finish();
                            notifyDataSetChanged();
                            return;
                        }
                    } else {
                        v1.setSelected(true);
                        checkBox.setChecked(true);
                        selectedItems.put(position, true);
                    }
                    // The title shows the running count, for example "2 selected".
                    actionMode.setTitle(String.format("%d selected", selectedItems.size()));
                }
            });

            menuButton.setOnClickListener(view -> {
                final PopupMenu popupMenu = new PopupMenu(activity, menuButton);
                popupMenu.getMenuInflater().inflate(R.menu.popup, popupMenu.getMenu());
                // Videos from the "wtsupVideo" source get Save instead of Properties; all others
                // get the reverse.
                if (source.equals("wtsupVideo")) {
                    popupMenu.getMenu().findItem(R.id.save).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.properties).setVisible(false);
                } else {
                    popupMenu.getMenu().findItem(R.id.save).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.properties).setVisible(true);
                }
                popupMenu.setOnMenuItemClickListener(item -> {

                    AlertDialog.Builder builder;

                    switch (item.getItemId()) {

                        case R.id.properties:

                            builder = new AlertDialog.Builder(activity);
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            builder.setTitle("Properties");
                            // Inflated with no parent, since the dialog supplies its own
                            // container.
                            View dialogView = inflater.inflate(R.layout.dialog_properties, null);
                            ((TextView) dialogView.findViewById(R.id.name)).setText(videos.get(position).getDisplayName());
                            ((TextView) dialogView.findViewById(R.id.duration)).setText(videos.get(position).getDuration());
                            ((TextView) dialogView.findViewById(R.id.fsize)).setText(videos.get(position).getSize());
                            ((TextView) dialogView.findViewById(R.id.location)).setText(videos.get(position).getPath());
                            ((TextView) dialogView.findViewById(R.id.date)).setText(videos.get(position).getDate());

                            // The OK handler does nothing extra; the dialog closes on its own.
                            builder.setView(dialogView).setPositiveButton("OK", (dialog, which) -> onDialogDismiss(dialog, which));
                            builder.show();
                            return true;
                        case R.id.rename:
                            final BottomSheetDialog sheetDialog = new BottomSheetDialog(activity);
                            sheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            sheetDialog.setContentView(R.layout.dialog_rename);
                            EditText newName = sheetDialog.findViewById(R.id.newName);
                            TextView okBtn = sheetDialog.findViewById(R.id.ok);
                            View cancelBtn = sheetDialog.findViewById(R.id.cancel);
                            cancelBtn.setOnClickListener(view1 -> sheetDialog.dismiss());
                            assert okBtn != null;
                            okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Empty text shows a toast and keeps the sheet open; a missing
                                    // field is treated the same way.
                                    if (newName != null && !newName.getText().toString().equals("")) {

                                        File from = new File(videos.get(position).getPath());
                                        String extDir = new File(videos.get(position).getPath()).getParent();
                                        // Keeps the original extension from the last dot:
                                        // "/sdcard/Movies/clip.mp4" renamed to "holiday" becomes
                                        // "/sdcard/Movies/holiday.mp4".
                                        StringBuilder sbNewName = new StringBuilder()
                                                .append(newName.getText())
                                                .append(videos.get(position).getPath()
                                                        .substring(videos.get(position).getPath()
                                                                .lastIndexOf(".")));
                                        File to = new File(extDir, sbNewName.toString());

                                        if (renameFile(from, to)) {
                                            // DATE_TAKEN is filled from the renamed file's
                                            // last-modified time.
                                            ContentValues values = new ContentValues();
                                            values.put(MediaStore.MediaColumns.DATA, to.getPath());
                                            values.put(MediaStore.MediaColumns.DATE_TAKEN, to.lastModified());
                                            // Replaces the old path's MediaStore row with one for the
                                            // new path, then updates the item in memory so the row
                                            // shows the new name.
                                            activity.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{from.getAbsolutePath()});
                                            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                            videos.get(position).setDisplayName(newName.getText().toString());
                                            videos.get(position).setPath(to.getPath());
                                            // Rebinds just this row with the new name.
                                            notifyItemChanged(position);
                                            sheetDialog.dismiss();
                                        } else {
                                            sheetDialog.dismiss();
                                            // The toast appends the file's extension, taken from
                                            // the last dot.
                                            String failFilename = videos.get(position).getPath().substring(videos.get(position).getPath().lastIndexOf("."));
                                            Toast.makeText(activity, "Rename Fail, Please try again" + failFilename, Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        Toast.makeText(activity, "Please enter name", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });

                            sheetDialog.show();

                            return true;
                        case R.id.save:
                            try {
                                // Copies the file into DCIM/WhatsappStatus under external storage,
                                // creating the folder first if needed.
                                String root = String.valueOf(Environment.getExternalStorageDirectory());
                                File myDir = new File(root + "/DCIM/WhatsappStatus");
                                if (!myDir.exists()) {
                                    myDir.mkdirs();
                                }

                                String path = videos.get(position).getPath();
                                String extension = path.substring(path.lastIndexOf("."));

                                long time = System.currentTimeMillis();

                                // The stamp is the epoch time in milliseconds, so each save gets
                                // its own file.
                                String fname = "WhatsappVideo_" + time + extension;
                                File file = new File(myDir, fname);

                                InputStream in = new FileInputStream(path);
                                OutputStream out = new FileOutputStream(file);
                                // Copies in 1024-byte chunks until read reports the end of the
                                // stream.
                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = in.read(buf)) > 0) {
                                    out.write(buf, 0, len);
                                }
                                in.close();
                                out.close();

                                // Any copy error has already jumped to the outer catch, so this
                                // branch only covers a file missing after the copy.
                                if (!file.exists()) {
                                    Toast.makeText(activity, "Save Failed,Please try again !", Toast.LENGTH_SHORT).show();
                                } else {

                                    // Builds a MediaStore row for the copy with path, time, name
                                    // and byte size, so the copy shows up in media queries.
                                    ContentValues newValues = new ContentValues();
                                    newValues.put(MediaStore.MediaColumns.DATA, file.getPath());
                                    newValues.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
                                    newValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                                    newValues.put(MediaStore.MediaColumns.SIZE, file.length());
                                    try {
                                        // Duration is read in milliseconds from the copy through
                                        // the FileProvider Uri; any failure here, such as missing
                                        // or non-numeric metadata, stores 0 instead of abandoning
                                        // the save.
                                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                        retriever.setDataSource(activity, FileProvider.getUriForFile(activity, "fashion.point.snv.maxplayer.provider", file));
                                        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                        long timeInMilliSec = Long.parseLong(duration);
                                        newValues.put(MediaStore.Video.Media.DURATION, timeInMilliSec);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        newValues.put(MediaStore.Video.Media.DURATION, 0);
                                    }
                                    activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, newValues);
                                    Toast.makeText(activity, "Saved :" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(activity, "Save Failed,Please try again !", Toast.LENGTH_SHORT).show();
                                // Returning here on failure skips the share step that follows.
                                return true;
                            }
                            // after saving, continues into sharing the video
                        case R.id.share:
                            // Shares the file at the item's own path, also after a save, and
                            // grants the receiving app read access.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            // The stream extra is the file's content Uri from the app's
                            // FileProvider, readable by the app that receives it.
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "fashion.point.snv.maxplayer.provider", new File(videos.get(position).getPath())));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The display name is sent as both text and subject, for receivers
                            // that show either.
                            intent.putExtra(Intent.EXTRA_TEXT, videos.get(position).getDisplayName());
                            intent.putExtra(Intent.EXTRA_SUBJECT, videos.get(position).getDisplayName());
                            activity.startActivity(Intent.createChooser(intent, "Share Video"));
                            return true;
                        case R.id.delete:

                            builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Delete video from device?");
                            builder.setMessage("Video will be deleted permanently from device.");
                            // The positive button deletes the MediaStore row by path, repeats the
                            // delete if the file remains, then updates both lists.
                            builder.setPositiveButton("DELETE", (dialog, which) -> {
                                File file = new File(videos.get(position).getPath());
                                String[] deleteCmd = new String[]{file.getAbsolutePath()};
                                ContentResolver contentResolver = activity.getContentResolver();
                                Uri filesUri = MediaStore.Files.getContentUri("external");
                                contentResolver.delete(filesUri, "_data=?", deleteCmd);

                                if (file.exists()) {
                                    contentResolver.delete(filesUri, "_data=?", deleteCmd);
                                }
                                // Removes at position, and from allVideos, then rebinds the rows
                                // after it so their stored positions move down by one.
                                allVideos.remove(videos.remove(position));
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, videos.size());

                            });
                            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                            return true;
                        default:
                            // Unknown items are reported as handled, so the menu closes with no
                            // further action.
                            return true;

                    }

                });
                popupMenu.show();
            });

            // A long press starts the action mode once, then toggles this position like a tap in
            // selection mode; the redraw reveals checkboxes on all visible rows.
            v.setOnLongClickListener(v1 -> {

                if (actionMode == null) {
                    actionMode = ((AppCompatActivity) activity).startSupportActionMode(actionModeCallback);
                    notifyDataSetChanged();
                }

                // Set on every long press, so later taps toggle selection instead of opening the
                // player.
                selectionMode = true;
                if (selectedItems.get(position)) {

                    checkBox.setChecked(false);
                    v1.setSelected(false);
                    selectedItems.delete(position);
                    // Deselecting the only selected row by long press ends the mode at once.
                    if (selectedItems.size() == 0) {
                        actionMode.finish();
                        return true;
                    }
                } else {

                    checkBox.setChecked(true);
                    v1.setSelected(true);
                    selectedItems.put(position, true);

                }

                actionMode.setTitle(String.format("%d selected", selectedItems.size()));
                return true;
            });

        }

    }


    /**
     * Empty handler for the properties dialog's OK button.
     */
    void onDialogDismiss(DialogInterface dialog, int which) {
    }

}
