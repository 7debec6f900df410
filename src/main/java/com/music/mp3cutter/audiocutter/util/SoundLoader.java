/*
 * Reads the device's audio MediaStore, either as a filtered list loaded off the main thread or as
 * one entry looked up by file path. It also registers newly written files there and creates the
 * cache and output folders under external storage. Type codes 0 to 3 mean trimmed, joined,
 * recordings and converted in both loadSounds and getOutputDir. The album filters and the artist
 * tag come from Prefs.AlbumNames, so Prefs.init has to run first, and every resolver and context
 * call goes through MainApplication.instance. The remaining helpers put SoundDetail objects into
 * Intents and read them back, under one shared extra key.
 */
package com.music.mp3cutter.audiocutter.util;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import com.music.mp3cutter.audiocutter.MainApplication;
import com.cylaro.musicplayer.model.SoundDetail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoundLoader {

    /**
     * Both queries look columns up by name with getColumnIndex, so the order of this array does
     * not matter.
     */
    private static final String[] projection = {MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION};

    /**
     * Load sound list from MediaStore
     *
     * @param type            sound type
     * @param extensionFilter accepted file extensions, or null for all supported audio files
     * @param callback        load callback from MediaStore query
     */
    public static void loadSounds(final int type, final String[] extensionFilter, final SoundListCallback callback) {
        // doInBackground runs the query on a worker thread and onPostExecute runs on the main
        // thread, so the callback can touch views directly.
        new AsyncTask<Void, Void, ArrayList<SoundDetail>>() {

            @Override
            protected ArrayList<SoundDetail> doInBackground(Void... voids) {
                return queryDetails(voids);
            }

            @Override
            protected void onPostExecute(ArrayList<SoundDetail> soundDetails) {
                deliver(soundDetails);
            }

            protected ArrayList<SoundDetail> queryDetails(Void... voids) {
                ArrayList<SoundDetail> tracks = new ArrayList<>();

                // Determine query selection and args
                String selection, selectionArgs[];
                // Types 0 to 3 match one album name with LIKE, which in SQLite ignores ASCII case
                // and treats % and _ in the name as wildcards. Any other type, for example 7,
                // lists every row whose IS_MUSIC flag is 1.
                switch (type) {
                    case 0: // trimmed
                        selection = MediaStore.Audio.Media.ALBUM + " like ?";
                        selectionArgs = new String[]{Prefs.AlbumNames.trimmedAlbum};
                        break;
                    case 1: // joined
                        selection = MediaStore.Audio.Media.ALBUM + " like ?";
                        selectionArgs = new String[]{Prefs.AlbumNames.joinedAlbum};
                        break;
                    case 2: // recordings
                        selection = MediaStore.Audio.Media.ALBUM + " like ?";
                        selectionArgs = new String[]{Prefs.AlbumNames.recordingAlbum};
                        break;
                    case 3: // converted
                        selection = MediaStore.Audio.Media.ALBUM + " like ?";
                        selectionArgs = new String[]{Prefs.AlbumNames.convertedAlbum};
                        break;
                    default:
                        selection = MediaStore.Audio.Media.IS_MUSIC + " = ?";
                        selectionArgs = new String[]{"1"};
                        break;
                }

                // Rows come sorted by TITLE_KEY, MediaStore's sort key for titles. The resolver
                // may return null, and then the list stays empty.
                Cursor cursor = MainApplication.instance.getContentResolver()
                        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                projection,
                                selection,
                                selectionArgs,
                                MediaStore.Audio.Media.TITLE_KEY);

                if (cursor != null) {
                    try {
                        // An empty cursor skips the loop and returns an empty list.
                        if (cursor.getCount() >= 1) {
                            int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                            int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                            int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                            int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                            int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);

                            while (cursor.moveToNext()) {
                                long duration = cursor.getLong(durationColumn);
                                // A track must be longer than 5000 ms to be listed: a 5001 ms file
                                // is kept and a 5000 ms clip is dropped.
                                if (duration > 5000) {
                                    String path = cursor.getString(dataColumn);

                                    // A null filter accepts the fixed extension list of
                                    // isAudioFile.
                                    if (extensionFilter == null) {
                                        if (isMp3(path) || isAudioFile(path)) {
                                            int id = cursor.getInt(idColumn);
                                            String artist = cursor.getString(artistColumn);
                                            String title = cursor.getString(titleColumn);

                                            tracks.add(new SoundDetail(id, artist, title, path, duration));
                                        }
                                    } else {
                                        // Each extension is compared with the lowercased path, so
                                        // entries must be lowercase and include the dot, as in the
                                        // arrays from getMp3Extensions and getAudioExtensions. The
                                        // break stops a path that matches two entries from being
                                        // added twice.
                                        for (String extension : extensionFilter) {
                                            if (path.toLowerCase().endsWith(extension)) {
                                                int id = cursor.getInt(idColumn);
                                                String artist = cursor.getString(artistColumn);
                                                String title = cursor.getString(titleColumn);

                                                tracks.add(new SoundDetail(id, artist, title, path, duration));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // An exception in any row, such as a null DATA value reaching toLowerCase,
                        // ends the loop. The tracks added before it are still returned.
                        ex.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }

                return tracks;
            }

            // A null callback discards the loaded list.
            protected void deliver(ArrayList<SoundDetail> result) {
                if (callback != null) {
                    callback.onSoundsLoaded(result);
                }
            }
        }.execute();
    }

    public static String[] getMp3Extensions() {
        return new String[]{".mp3"};
    }

    public static String[] getAudioExtensions() {
        return new String[]{".mp3", ".wav", ".aac", ".m4a", ".3gpp", ".3gp", ".amr"};
    }

    /**
     * path must not be null, and the match ignores case, so "SONG.MP3" counts.
     */
    public static boolean isMp3(String path) {
        return path.toLowerCase().endsWith(".mp3");
    }

    /**
     * Matching ignores case, and both ".3gpp" and ".3gp" are listed, so either spelling passes.
     */
    public static boolean isAudioFile(String path) {
        path = path.toLowerCase();
        return path.endsWith(".mp3")
                || path.endsWith(".wav")
                || path.endsWith(".aac")
                || path.endsWith(".m4a")
                || path.endsWith(".3gpp")
                || path.endsWith(".3gp")
                || path.endsWith(".amr");
    }

    /**
     * Returns the first row whose DATA equals the path exactly. If no row matches, or reading the
     * row fails, it probes the file with MediaPlayer instead, and it returns null when the player
     * cannot open the file either.
     */
    public static SoundDetail getSoundDetailByPath(String path) {

        Cursor cursor = MainApplication.instance.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        MediaStore.Audio.Media.DATA + " = ?",
                        new String[]{path},
                        null);

        if (cursor != null) {
            try {
                if (cursor.getCount() >= 1) {
                    if (cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));

                        return new SoundDetail(id, artist, title, data, duration);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        // MediaPlayer.create returns null when it cannot prepare the file. The player is released
        // right after its duration is read.
        MediaPlayer mp = MediaPlayer.create(MainApplication.instance, Uri.fromFile(new File(path)));
        if (mp != null) {
            long duration = mp.getDuration();
            mp.release();

            // An id of -1 marks an unindexed file. The title is the file name without its
            // extension, e.g. "/music/song.mp3" gives "song" and "/music/song" gives "song".
            String name = path.substring(path.lastIndexOf("/") + 1);
            return new SoundDetail(-1, "Unknown",
                    name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name,
                    path, duration);
        }

        return null;
    }

    /**
     * Registers a saved file of the converter, recorder, trimmer or joiner in the given album. type
     * chooses the flag: 0 music, 1 ringtone, 2 alarm. Returns the new row, or null.
     */
    public static Uri insertSound(File file, String album, long duration, int type) {
        // The file name needs an extension: with no ".", lastIndexOf returns -1 and the title
        // substring throws. For "/x/trimmed/a.b.mp3" the title is "a.b".
        String path = file.getPath();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // The MIME type follows a case-sensitive suffix check: ".m4a" gives audio/mp4a-latm,
        // ".wav" gives audio/wav, and everything else, including ".aac" and ".amr", gives
        // audio/mpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE, path.endsWith(".m4a") ?
                "audio/mp4a-latm" : path.endsWith(".wav") ? "audio/wav" : "audio/mpeg");
        values.put(MediaStore.Audio.Media.ARTIST, Prefs.AlbumNames.artistName);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        // A type outside 0 to 2 sets no flag, so the row carries only the album and artist.
        switch (type) {
            case 0:
                values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
                break;
            case 1:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
                break;
            case 2:
                values.put(MediaStore.Audio.Media.IS_ALARM, 1);
                break;
        }
        // getContentUriForPath picks the internal or external audio table from the path. insert
        // returns null if the provider rejects the row.
        return MainApplication.instance.getContentResolver()
                .insert(MediaStore.Audio.Media.getContentUriForPath(path), values);
    }

    /**
     * The single and list helpers share the key "extra_sound_detail", so an Intent must be read
     * with the getter that matches how it was filled.
     */
    public static Intent createDetailIntent(SoundDetail detail) {
        return new Intent().putExtra("extra_sound_detail", detail);
    }

    public static SoundDetail getDetailExtra(Intent intent) {
        return intent.getParcelableExtra("extra_sound_detail");
    }

    public static Intent createDetailListIntent(ArrayList<SoundDetail> details) {
        return new Intent().putParcelableArrayListExtra("extra_sound_detail", details);
    }

    public static ArrayList<SoundDetail> getDetailListExtra(Intent intent) {
        return intent.getParcelableArrayListExtra("extra_sound_detail");
    }

    /**
     * Falls back to external storage + "/Android/data/" + the package name when
     * getExternalCacheDir returns null, for example when storage is unmounted. Then it makes sure
     * the folder exists.
     */
    public static File getCacheDir() {
        File cacheDir = MainApplication.instance.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" +
                    MainApplication.instance.getPackageName());
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // A .nomedia file makes the media scanner skip this folder, so temporary audio stays out
        // of MediaStore queries such as loadSounds.
        File nomedia = new File(cacheDir, ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return cacheDir;
    }

    public static File getOutputDir(int type) {
        // Output folders sit under external storage in a folder named after the package. For
        // example, getOutputDir(2) yields <storage>/<package>/recordings.
        File appDir = new File(Environment.getExternalStorageDirectory(), MainApplication.instance.getPackageName());

        // Any type outside 0 to 3 keeps this default, so it falls back to the trimmed folder.
        File outputDir = new File(appDir, "trimmed");
        switch (type) {
            case 0:
                outputDir = new File(appDir, "trimmed");
                break;
            case 1:
                outputDir = new File(appDir, "joined");
                break;
            case 2:
                outputDir = new File(appDir, "recordings");
                break;
            case 3:
                outputDir = new File(appDir, "converted");
                break;
        }

        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        return outputDir;
    }

    /**
     * Receives the loaded list on the main thread. The list may be empty but is never null.
     */
    public interface SoundListCallback {
        void onSoundsLoaded(List<SoundDetail> sounds);
    }

}
