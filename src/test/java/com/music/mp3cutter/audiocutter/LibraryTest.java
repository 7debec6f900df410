/*
 * Robolectric tests of three library pieces: MoreAppsAdapter rows in a horizontal RecyclerView,
 * the PrefsHelper and Prefs key-value stores, and SoundLoader.loadSounds over MediaStore rows the
 * test inserts. The loader test blocks on a flag set by the callback through TestHost.waitFor, and
 * the inserted songs are chosen so each type and extension filter keeps one or two of them.
 */
package com.music.mp3cutter.audiocutter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cylaro.musicplayer.model.SoundDetail;
import com.music.mp3cutter.adapter.MoreAppsAdapter;
import com.music.mp3cutter.moreapp.model.AppInfo;
import com.music.mp3cutter.audiocutter.util.Prefs;
import com.music.mp3cutter.audiocutter.util.SoundLoader;
import com.music.mp3cutter.prefs.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void moreAppsRowsDeliverLinkOnlyToListener() {
        // A plain Activity only hosts the list.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // One icon URL points at a missing file and the other is no URL at all; the rows still lay
        // out and show their names.
        MoreAppsAdapter adapter = new MoreAppsAdapter(activity, Arrays.asList(
                new AppInfo("file:///no/such/icon.png", "One", "market://one"),
                new AppInfo("::garbage::", "Two", "market://two")), 2);
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // Both rows are laid out.
        assertEquals(2, list.getChildCount());
        assertEquals("Two", ((TextView) list.getChildAt(1).findViewById(
                com.music.mp3cutter.moreapp.R.id.tv_app_name)).getText().toString());

        android.view.View icon = list.getChildAt(1).findViewById(com.music.mp3cutter.moreapp.R.id.iv_app);
        // Before a listener is set, a tap starts no animation.
        icon.performClick();
        assertNull(icon.getAnimation());
        List<String> links = new ArrayList<>();
        // links::add as the listener records just the link string passed.
        adapter.setListener(links::add);
        icon.performClick();
        assertEquals(Arrays.asList("market://two"), links);
        // With a listener, a tap delivers the row's link and starts an animation on the icon.
        assertNotNull(icon.getAnimation());
    }

    @Test
    public void prefsReadBackSavedValueOrDefault() {
        Context context = RuntimeEnvironment.getApplication();
        // PrefsHelper takes a context on each call, while Prefs below is used through static
        // methods without one.
        PrefsHelper.saveLong(context, "launches", 7L);
        PrefsHelper.saveString(context, "link", "market://one");
        assertEquals(7L, PrefsHelper.loadLong(context, "launches", 0L));
        assertEquals("market://one", PrefsHelper.loadString(context, "link", null));
        // A missing key returns the default supplied by the caller.
        assertEquals(-1L, PrefsHelper.loadLong(context, "absent", -1L));
        assertEquals("none", PrefsHelper.loadString(context, "absent", "none"));

        Prefs.putInt("tab", 3);
        Prefs.putBoolean("rated", true);
        assertEquals(3, Prefs.getInt("tab", 0));
        assertTrue(Prefs.getBoolean("rated", false));
        assertEquals(9, Prefs.getInt("absent", 9));
        assertFalse(Prefs.getBoolean("absent", false));
    }

    @Test
    public void soundLoaderFiltersByExtensionLengthAndAlbum() throws Exception {
        // General albums use IS_MUSIC 1; the app's own four albums use 0.
        song("/m/b.mp3", "B", 5001, "Album", 1);
        // The upper-case .WAV is still counted as audio, so extension matching ignores case.
        song("/m/a.WAV", "A", 6000, "Album", 1);
        // Exactly 5000 ms is left out while 5001 is kept: a song must be longer than 5 s.
        song("/m/short.mp3", "Short", 5000, "Album", 1);
        song("/m/notes.txt", "Notes", 6000, "Album", 1);
        song("/m/t.mp3", "Trimmed", 6000, Prefs.AlbumNames.trimmedAlbum, 0);
        song("/m/j.mp3", "Joined", 6000, Prefs.AlbumNames.joinedAlbum, 0);
        song("/m/r.mp3", "Recorded", 6000, Prefs.AlbumNames.recordingAlbum, 0);
        song("/m/c.wav", "Converted", 6000, Prefs.AlbumNames.convertedAlbum, 0);

        // All music: audio files longer than 5 s, by title.
        assertEquals(Arrays.asList("A", "B"), load(4, null));
        // getMp3Extensions keeps b.mp3 and drops a.WAV.
        assertEquals(Arrays.asList("B"), load(4, SoundLoader.getMp3Extensions()));
        // A caller's extension list replaces the default audio set, so the .txt row shows.
        assertEquals(Arrays.asList("Notes"), load(4, new String[]{".txt"}));
        String[] types = {"Trimmed", "Joined", "Recorded", "Converted"};
        // Types 0 to 3 each return only the song of their own album, in the order trimmed, joined,
        // recording, converted, even with IS_MUSIC 0.
        for (int type = 0; type < 4; type++) {
            assertEquals(Arrays.asList(types[type]), load(type, null));
        }
    }

    private static void song(String path, String title, long duration, String album, int music) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, "Synth");
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.IS_MUSIC, music);
        // Inserted through the app's content resolver into the Robolectric media store.
        MainApplication.instance.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static List<String> load(int type, String[] extensions) throws Exception {
        List<String> titles = new ArrayList<>();
        // A one-element array, so the lambda can set the flag while the local stays effectively
        // final.
        boolean[] done = {false};
        SoundLoader.loadSounds(type, extensions, sounds -> {
            for (SoundDetail sound : sounds) titles.add(sound.getTitle());
            done[0] = true;
        });
        // titles is complete only after the callback has set done[0].
        TestHost.waitFor(() -> done[0]);
        return titles;
    }
}
