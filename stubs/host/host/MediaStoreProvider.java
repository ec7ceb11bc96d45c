// Host set-up: stands in for the device's media provider (MediaStore, authority "media"), which
// Robolectric lacks. One SQLite table of images with the columns the app reads and writes; a row
// inserted without date_modified gets its file's time, as the media scanner gives it. The scanner's
// "scan_file" call (MediaScannerConnection) indexes the file it names, or drops its row once the
// file is gone, as the device's provider does.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.net.URLConnection;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers a fresh, empty media store with the host's content resolver. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, date_modified INTEGER, _size INTEGER, mime_type TEXT)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String data = row.getAsString(MediaStore.Images.Media.DATA);
        if (!row.containsKey(MediaStore.Images.Media.DATE_MODIFIED) && data != null) {
            row.put(MediaStore.Images.Media.DATE_MODIFIED, new File(data).lastModified() / 1000);
        }
        return ContentUris.withAppendedId(uri, db.insert("images", null, row));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return super.call(method, arg, extras);
        }
        File file = new File(arg);
        Bundle out = new Bundle();
        // The scanner runs on a thread of its own: readers see the old row or the new one, never none.
        db.beginTransaction();
        try {
            db.delete("images", MediaStore.Images.Media.DATA + " = ?", new String[]{file.getPath()});
            if (file.isFile()) {
                ContentValues row = new ContentValues();
                row.put(MediaStore.Images.Media.DATA, file.getPath());
                row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                row.put(MediaStore.Images.Media.SIZE, file.length());
                row.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
                out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // The uri is ignored here and in update and delete. An item uri such as images/media/5
        // reaches every row the selection matches, where Android's provider keeps to that one row.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/image";
    }
}
