/*
 * Tests the trimmer on a real 10 s tone passed in as a SoundDetail. setUp waits for the waveform,
 * then places the markers at 2 s and 5 s. It drags each marker by the waveform's pixel distance
 * and uses d-pad nudges until its label shows the whole second. The save test runs FFmpeg through
 * the save dialog and checks the trimmed file and its media-store row. The playback test checks
 * that play, forward, rewind and playing on all stay between the markers.
 */
package com.music.mp3cutter.audiocutter;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cylaro.musicplayer.model.SoundDetail;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.music.mp3cutter.audiocutter.activity.Mp3Trimmer;
import com.music.mp3cutter.audiocutter.util.Prefs;
import com.music.mp3cutter.audiocutter.util.SoundLoader;
import com.music.mp3cutter.audiocutter.widget.MarkerView;
import com.music.mp3cutter.audiocutter.widget.WaveformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Mp3TrimmerTest {

    private Mp3Trimmer activity;
    private WaveformView waveform;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        // A 10 s tone leaves room for a 2-5 s selection, and its measured duration goes into the
        // SoundDetail.
        File song = TestHost.tone(new File(SoundLoader.getCacheDir(), "song.mp3"), 10);
        SoundDetail detail = new SoundDetail(1, "Artist", "Song", song.getPath(), TestHost.duration(song));
        activity = Robolectric.buildActivity(Mp3Trimmer.class, new Intent(MainApplication.instance, Mp3Trimmer.class)
                .putExtras(SoundLoader.createDetailIntent(detail))).setup().get();
        waveform = activity.findViewById(R.id.waveform);
        // Markers can be placed only once the waveform has its data, so setUp blocks until it is
        // ready.
        TestHost.waitFor(waveform::isReady);
        // The user drags the start marker to 2 s and the end marker to 5 s.
        moveMarker(R.id.marker_start, R.id.count_start, 0, 2000);
        // The end marker starts at the song's end, so its drag starts from waveform.getDuration().
        moveMarker(R.id.marker_end, R.id.count_end, waveform.getDuration(), 5000);
    }

    /** Drags a marker by the distance the waveform shows, then nudges it with the d-pad until its label reads the second. */
    private void moveMarker(int markerId, int labelId, int fromMs, int toMs) {
        MarkerView marker = activity.findViewById(markerId);
        TextView label = activity.findViewById(labelId);
        // x 150 is just the touch point; dx converts the time gap into the waveform's pixels at
        // its zoom.
        float x = 150, dx = waveform.msToPixels(toMs) - waveform.msToPixels(fromMs);
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, 10, 0));
        // 2000 ms gives "00:02". This format holds only under a minute, which the 10 s song keeps
        // to.
        String want = String.format("00:%02d", toMs / 1000);
        // At most three nudges: a drag that lands more than that far off fails the assertion and
        // is not corrected.
        for (int i = 0; i < 3 && !want.equals(label.getText().toString()); i++) {
            // The labels share one fixed-width format, so string order equals time order and picks
            // the direction to nudge.
            int key = label.getText().toString().compareTo(want) < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
            marker.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
            marker.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals(want, label.getText().toString());
    }

    @Test
    public void savesTheSelectionAsATrimmedSong() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_save);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FileSaveDialog");
        dialog.getDialog().findViewById(R.id.btn_yes).performClick();
        // The trim runs in FFmpeg off the main thread; the check waits until no command is
        // running.
        TestHost.waitFor(() -> !FFmpeg.getInstance(activity).isFFmpegCommandRunning());

        // Output folder 0 holds trimmed songs; one .mp3 is expected.
        File[] saved = SoundLoader.getOutputDir(0).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp3"));
        // The markers at 2 s and 5 s give 3000 ms, allowing 150 ms for cutting and encoding.
        assertEquals(3000, TestHost.duration(saved[0]), 150);

        // The trimmed tab's row (SoundLoader itself lists only songs over 5 s).
        try (Cursor row = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.Audio.Media.DURATION},
                MediaStore.Audio.Media.ALBUM + " like ?", new String[]{Prefs.AlbumNames.trimmedAlbum}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(saved[0].getPath(), row.getString(0));
            assertEquals(3000, row.getLong(1), 150);
        }
    }

    @Test
    public void playbackStaysWithinTheSelection() {
        // The marker positions set in setUp.
        int start = 2000, end = 5000;
        // Idling runs the play button's animation, which moves the clock on by about 200 ms.
        click(R.id.btn_play_pause);
        MediaPlayer player = ReflectionHelpers.getField(activity, "mPlayer");
        assertTrue(player.isPlaying());
        // Playing begins at the start marker, not at 0; 300 ms covers the animation time noted
        // above.
        assertEquals(start, player.getCurrentPosition(), 300);
        click(R.id.btn_play_pause);
        assertFalse(player.isPlaying());

        click(R.id.btn_play_pause);
        click(R.id.btn_forward);
        // Forward jumps to the end marker and rewind to the start marker, both while playing.
        assertEquals(end, player.getCurrentPosition(), 300);
        click(R.id.btn_rewind);
        assertEquals(start, player.getCurrentPosition(), 300);
        // Playing on stops at the end marker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(player.isPlaying());
        assertEquals(end, player.getCurrentPosition(), 300);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
