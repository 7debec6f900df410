package com.music.mp3cutter.audiocutter;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.music.mp3cutter.audiocutter.host.MediaStoreProvider;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

import ws.schild.jave.MultimediaObject;
import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

/**
 * What Android's host gives the app and Robolectric lacks: the media provider from stubs/, and a
 * MediaPlayer that knows each real file's length (read with ffmpeg). Also makes test audio.
 */
public final class TestHost {

    /** Registers the media provider and the MediaPlayer durations; call before a screen starts. */
    public static void setUp() {
        // ButterKnife turns clicks off until the looper runs after a click; a test that ended
        // before that must not leave them off for the next one.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String uri = ReflectionHelpers.getField(source, "dataSource");
            File file = new File(uri.startsWith("content:") ? pathOf(Uri.parse(uri)) : Uri.parse(uri).getPath());
            try {
                return new ShadowMediaPlayer.MediaInfo((int) new MultimediaObject(file).getInfo().getDuration(), 0);
            } catch (Exception e) {
                return null;
            }
        });
    }

    private static String pathOf(Uri uri) {
        try (android.database.Cursor cursor = MainApplication.instance.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    /** Makes an audio file of a 440 Hz tone, its format from the extension. */
    public static File tone(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        Process p = new ProcessBuilder(new DefaultFFMPEGLocator().getExecutablePath(), "-y", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=" + seconds, file.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0) throw new IllegalStateException("ffmpeg failed for " + file);
        return file;
    }

    /** The length of an audio file in ms, read with ffmpeg. */
    public static long duration(File file) throws Exception {
        return new MultimediaObject(file).getInfo().getDuration();
    }

    /** Adds a row to the media provider as the media scanner would; returns its uri. */
    public static Uri addSong(File file, String title, String artist, String album) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DURATION, duration(file));
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        return MainApplication.instance.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
