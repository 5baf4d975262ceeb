package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Android's media store (authority "media"), which no package serves and Robolectric
 * lacks: one SQLite table of files with their kind. It answers external/video/media,
 * external/images/media and external/file, each with or without a row id, and opens a row's file. An insert fills what
 * its values leave out from the file at _data, as the device's scanner does; a delete removes the
 * matching rows and their files, as the device does.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final int VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    private static final int IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Only these columns exist. A projection or selection naming any other media-store column,
        // such as width, throws here, while Android's media store has it.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, date_modified INTEGER, datetaken INTEGER, duration INTEGER, bucket_id TEXT,"
                + " bucket_display_name TEXT, media_type INTEGER)");
        return true;
    }

    /** The kind of media a URI names: video, image, or 0 for external/file, which holds all. */
    private static int kind(Uri uri) {
        String table = uri.getPathSegments().get(1);
        return table.equals("video") ? VIDEO : table.equals("images") ? IMAGE : 0;
    }

    /** The URI's kind and row id, joined with the caller's selection; args gives their values. */
    private static String where(Uri uri, String selection) {
        List<String> terms = new ArrayList<>();
        if (kind(uri) != 0) terms.add("media_type = ?");
        if (uri.getLastPathSegment().matches("\\d+")) terms.add("_id = ?");
        if (selection != null) terms.add("(" + selection + ")");
        return terms.isEmpty() ? null : String.join(" AND ", terms);
    }

    /** The values of where's terms in their order, ahead of the caller's own. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        if (kind(uri) != 0) args.add(String.valueOf(kind(uri)));
        if (uri.getLastPathSegment().matches("\\d+")) args.add(String.valueOf(ContentUris.parseId(uri)));
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues given) {
        ContentValues values = new ContentValues(given);
        File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
        File folder = file.getParentFile();
        putIfAbsent(values, MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        putIfAbsent(values, MediaStore.MediaColumns.SIZE, file.length());
        putIfAbsent(values, MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        putIfAbsent(values, "bucket_id", String.valueOf(folder.getAbsolutePath().toLowerCase().hashCode()));
        putIfAbsent(values, "bucket_display_name", folder.getName());
        putIfAbsent(values, MediaStore.Files.FileColumns.MEDIA_TYPE, kind(uri));
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    private static void putIfAbsent(ContentValues values, String key, Object value) {
        if (!values.containsKey(key)) values.put(key, String.valueOf(value));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) new File(cursor.getString(0)).delete();
        }
        return db.delete("files", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), args(uri, selectionArgs));
    }

    /** Opens the file a row names, as players read a media-store entry. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives null here, unlike Android's media store, which reports a MIME type for
        // its tables and rows.
        return null;
    }
}
