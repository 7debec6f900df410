// Stand-in for Android's media provider (authority "media", MediaStore.Audio.Media), which is part
// of the device and missing under Robolectric. It hands on to SQLite (a database file of the
// context). The start runner and the tests register it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media"); the manifest does not.
package com.music.mp3cutter.audiocutter.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * The audio table of the media store: content://media/VOLUME/audio/media and .../media/ID.
 * <p>
 * All volumes (external, internal, and what getContentUriForPath gives) share one table: under
 * Robolectric no path lies on a device volume, so the app's files would land in "internal" while
 * the app lists "external".
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "audio";
    private static final int AUDIO = 1;
    private static final int AUDIO_ID = 2;

    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI(MediaStore.AUTHORITY, "*/audio/media", AUDIO);
        matcher.addURI(MediaStore.AUTHORITY, "*/audio/media/#", AUDIO_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + MediaStore.Audio.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + MediaStore.Audio.Media.DATA + " TEXT, "
                        + MediaStore.Audio.Media.TITLE + " TEXT, "
                        + MediaStore.Audio.Media.TITLE_KEY + " TEXT, "
                        + MediaStore.Audio.Media.SIZE + " INTEGER, "
                        + MediaStore.Audio.Media.MIME_TYPE + " TEXT, "
                        + MediaStore.Audio.Media.ARTIST + " TEXT, "
                        + MediaStore.Audio.Media.DURATION + " INTEGER, "
                        + MediaStore.Audio.Media.ALBUM + " TEXT, "
                        + MediaStore.Audio.Media.IS_MUSIC + " INTEGER DEFAULT 0, "
                        + MediaStore.Audio.Media.IS_RINGTONE + " INTEGER DEFAULT 0, "
                        + MediaStore.Audio.Media.IS_ALARM + " INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "audio/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (matcher.match(uri) != AUDIO) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues row = new ContentValues(values);
        String title = values.getAsString(MediaStore.Audio.Media.TITLE);
        if (title != null) {
            // Sorting by the key orders titles regardless of case.
            row.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase());
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, where(uri, selection),
                whereArgs(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, where(uri, selection),
                whereArgs(uri, selectionArgs));
    }

    /**
     * Opens the file of one row (.../media/ID).
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (matcher.match(uri) != AUDIO_ID) {
            throw new FileNotFoundException("No file for " + uri);
        }
        try (Cursor cursor = query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException("No file for " + uri);
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)),
                    ParcelFileDescriptor.parseMode(mode));
        }
    }

    /**
     * The caller's selection, restricted to the row's _id for a .../media/ID uri.
     */
    private static String where(Uri uri, String selection) {
        switch (matcher.match(uri)) {
            case AUDIO:
                return selection;
            case AUDIO_ID:
                String byId = MediaStore.Audio.Media._ID + " = ?";
                return selection == null ? byId : "(" + selection + ") AND " + byId;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * The caller's arguments, and the row's _id for a .../media/ID uri.
     */
    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (matcher.match(uri) != AUDIO_ID) {
            return selectionArgs;
        }
        String[] args = selectionArgs == null ? new String[0] : selectionArgs;
        args = Arrays.copyOf(args, args.length + 1);
        args[args.length - 1] = uri.getLastPathSegment();
        return args;
    }
}
