/*
 * Queries the MediaStore video table to build folder and video lists. loadBuckets collects the
 * distinct bucket ids and then runs one query per bucket to get its name, newest video path and
 * count. loadVideos runs one filtered query for a bucket and maps an int to an ORDER BY clause. It
 * then turns raw size, date and duration into strings through the private format helpers.
 */
package talvaro.solutions.vs.photomixing.video;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class MediaLoader {
    private final Context context;

    public MediaLoader(Context context) {
        this.context = context;
    }

    /**
     * Splits milliseconds into whole hours, leftover minutes and leftover seconds. For example,
     * 3725000 prints 01:02:05, and 125000 has no full hour, so it prints 02:05.
     */
    private String formatDuration(String duration) {
        long dur = Integer.parseInt(duration);
        long hours = TimeUnit.MILLISECONDS.toHours(dur);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(dur) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(dur));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(dur) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur));
        if (hours >= 1)
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        else
            return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * DATE_MODIFIED is in seconds, so it is multiplied by 1000 for Date. The text uses the
     * device's default time zone.
     */
    private String formatDate(String date) {
        SimpleDateFormat sfd = new SimpleDateFormat("dd-MM-yyyy");
        Date d = new Date(Long.parseLong(date) * 1000);
        return sfd.format(d);
    }

    /**
     * Divides by 1024 at each step and truncates to two decimals because of FLOOR. For example,
     * 1572864 bytes is 1536 KB, which is at least 1024, so it shows as 1.5 MB. Under 1024 bytes
     * shows as a fraction of a KB.
     */
    private String formatSize(String size) {
        DecimalFormat formatter = new DecimalFormat("#.##");
        formatter.setRoundingMode(RoundingMode.FLOOR);
        double t = (Double.parseDouble(size) / 1024);
        if (t < 1024) {
            return formatter.format(t) + " KB";
        } else {
            t = t / 1024;
            if (t < 1024) {
                return formatter.format(t) + " MB";
            } else {
                return formatter.format(t / 1024) + " GB";
            }
        }
    }

    public List<Folder> loadBuckets() {
        String[] projection = {MediaStore.Video.VideoColumns.BUCKET_ID};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // LinkedHashSet drops the id repeated by each further video in a bucket while keeping the
        // order in which ids were first seen.
        Set<String> set = new LinkedHashSet<>();
        while (cursor.moveToNext()) {
            set.add(cursor.getString(0));
        }
        cursor.close();
        List<String> buckets = new ArrayList<>(set);
        String arg, bucketId;
        String[] proj = new String[]{MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.BUCKET_ID};
        int index;
        List<Folder> folders = new ArrayList<>();
        for (index = 0; index < buckets.size(); index++) {
            Folder folder = new Folder();
            arg = MediaStore.Video.Media.BUCKET_ID + " =?";
            bucketId = buckets.get(index);
            String[] args = {bucketId};
            // Newest first, so the path read below belongs to the bucket's most recently modified
            // video, and getCount gives the number of videos in the bucket.
            Cursor cur = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, arg, args, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            // A bucket whose query returns no rows is left out of the result.
            if (cur.moveToNext()) {
                folder.setDisplayName(cur.getString(0));
                folder.setPath(cur.getString(1));
                folder.setBucketId(cur.getString(2));
                folder.setVideoCount(String.valueOf(cur.getCount()));
                folder.setSelected(1);
                folders.add(folder);
            }
            cur.close();
        }
        return folders;
    }

    public List<MediaItem> loadVideos(String bucketId, int sortOrder) {
        String value = MediaStore.Video.VideoColumns.BUCKET_ID + " =?";
        String[] selectionArgs = {bucketId};
        String[] proj = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION};
        String sortOrderQuery = null;
        // Indices 0 to 7 give newest, oldest, longest, shortest, name ascending, name descending,
        // largest and smallest first. Any other value leaves the clause null, so the provider's
        // default order applies.
        switch (sortOrder) {
            case 0:
                sortOrderQuery = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
                break;
            case 1:
                sortOrderQuery = MediaStore.Video.Media.DATE_MODIFIED;
                break;
            case 2:
                sortOrderQuery = MediaStore.Video.Media.DURATION + " DESC";
                break;
            case 3:
                sortOrderQuery = MediaStore.Video.Media.DURATION;
                break;
            case 4:
                sortOrderQuery = MediaStore.Video.Media.DISPLAY_NAME;
                break;
            case 5:
                sortOrderQuery = MediaStore.Video.Media.DISPLAY_NAME + " DESC";
                break;
            case 6:
                sortOrderQuery = MediaStore.Video.Media.SIZE + " DESC";
                break;
            case 7:
                sortOrderQuery = MediaStore.Video.Media.SIZE;
                break;
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, value, selectionArgs, sortOrderQuery);
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        while (cursor.moveToNext()) {
            MediaItem item = new MediaItem();
            item.setId(cursor.getString(0));
            item.setSize(formatSize(cursor.getString(1)));
            item.setDate(formatDate(cursor.getString(2)));
            item.setPath(cursor.getString(3));
            item.setDisplayName(cursor.getString(4));
            // Duration is read from the file itself through a FileProvider Uri built from its DATA
            // path. Any failure, such as a missing file or a null duration, is printed and the
            // item is still added.
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(context, FileProvider.getUriForFile(context, "fashion.point.snv.maxplayer.provider", new File(cursor.getString(3))));
                    item.setDuration(formatDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                } finally {
                    // Runs even when setDataSource or parsing throws, so the retriever is released
                    // every time.
                    retriever.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            item.setSelected(1);
            items.add(item);
        }
        cursor.close();
        return items;
    }

}
