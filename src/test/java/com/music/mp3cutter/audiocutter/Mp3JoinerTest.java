/*
 * Drives the join screen through its real list gestures and its save flow, with real audio. Songs
 * reach the list through the add button, which starts Mp3Selector for a result. The add helper
 * answers that request with a list of songs. The swipe helper feeds a stream of touch events so
 * that the list's drag and swipe handling runs. The join test builds a tone and a silent file,
 * reorders them by drag, saves, and waits for the FFmpeg instance to go idle. It then checks the
 * output's length and loudness with the ffmpeg binary that JAVE locates.
 */
package com.music.mp3cutter.audiocutter;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.cylaro.musicplayer.model.SoundDetail;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.music.mp3cutter.audiocutter.activity.Mp3Joiner;
import com.music.mp3cutter.audiocutter.activity.Mp3Selector;
import com.music.mp3cutter.audiocutter.util.SoundLoader;
import com.music.mp3cutter.audiocutter.widget.DragDropSoundAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Mp3JoinerTest {

    /**
     * Rebuilt in setUp for each test: the joiner activity, its song list and the list's adapter,
     * whose getSounds gives the order that gets joined.
     */
    private Mp3Joiner activity;
    private RecyclerView list;
    private DragDropSoundAdapter adapter;

    @Before
    public void setUp() {
        TestHost.setUp();
        activity = Robolectric.buildActivity(Mp3Joiner.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        adapter = (DragDropSoundAdapter) list.getAdapter();
    }

    @Test
    public void joinsTheSongsInTheMovedOrder() throws Exception {
        File dir = SoundLoader.getCacheDir();
        SoundDetail tone = detail(TestHost.tone(new File(dir, "tone.mp3"), 6));
        // Generates 8 s of silence with ffmpeg's lavfi anullsrc source, so the joined file has a
        // quiet part and a loud part whose order can be told apart.
        SoundDetail silence = detail(ffmpeg(new File(dir, "silence.mp3"), "-f", "lavfi", "-i", "anullsrc=r=44100:cl=mono", "-t", "8"));
        // Songs picked together keep their pick order, so the list starts as tone, silence.
        add(tone, silence);
        // The first row's drag handle is dragged below the second row.
        View row = list.getChildAt(0);
        // The press starts 20 px from the left, on the drag handle, halfway down the first row,
        // and moves down one row height plus 10 px so the row crosses the second row's midpoint.
        swipe(20, row.getTop() + row.getHeight() / 2f, 0, row.getHeight() + 10);
        assertEquals(Arrays.asList(silence, tone), adapter.getSounds());

        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FileSaveDialog"))
                .getDialog().findViewById(R.id.btn_yes).performClick();
        TestHost.waitFor(() -> !FFmpeg.getInstance(activity).isFFmpegCommandRunning());

        // Output folder 1 is the joined songs' folder; exactly one file proves a single save.
        File[] saved = SoundLoader.getOutputDir(1).listFiles();
        assertEquals(1, saved.length);
        // 8 s of silence plus the 6 s tone gives 14000 ms, allowing 200 ms for encoder padding.
        assertEquals(14000, TestHost.duration(saved[0]), 200);
        // With silence first, second 1 falls in the silence and second 10 falls in the tone that
        // runs from 8 s to 14 s. Quiet at 1 and loud at 10 proves the moved order was joined.
        assertTrue(peak(saved[0], 1) < 100);
        assertTrue(peak(saved[0], 10) > 1000);

        List<SoundDetail> joined = new ArrayList<>();
        // Results come through the callback, possibly later, so the test blocks in
        // TestHost.waitFor until the list is filled.
        SoundLoader.loadSounds(1, null, joined::addAll);
        TestHost.waitFor(() -> !joined.isEmpty());
        assertEquals(saved[0].getPath(), joined.get(0).getPath());
    }

    @Test
    public void listRules() {
        SoundDetail a = fake(1), b = fake(2), c = fake(3), d = fake(4);
        add(a);
        // One song is not enough to join.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        // With a single song, save must not open the name dialog, because there is nothing to
        // join.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FileSaveDialog"));

        add(b, c, d);
        // A later pick is placed ahead of the songs already in the list, so b, c, d go before a.
        assertEquals(Arrays.asList(b, c, d, a), adapter.getSounds());
        // Swiping the first row away removes it.
        View row = list.getChildAt(0);
        // Starting at x 200, away from the drag handle, and moving 80% of the width sideways makes
        // this a swipe, not a drag.
        swipe(200, row.getTop() + row.getHeight() / 2f, list.getWidth() * 0.8f, 0);
        assertEquals(Arrays.asList(c, d, a), adapter.getSounds());

        // A long press starts selection, a tap adds another; delete removes both.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        activity.findViewById(R.id.action_delete).performClick();
        idle();
        assertEquals(Arrays.asList(d), adapter.getSounds());
    }

    /** Adds songs as the add button does: Mp3Selector's multi pick returns them. */
    private void add(SoundDetail... songs) {
        // Goes through the real fab so that the joiner itself makes the pick request; the test
        // only answers it.
        activity.findViewById(R.id.fab).performClick();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Mp3Selector.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                SoundLoader.createDetailListIntent(new ArrayList<>(Arrays.asList(songs))));
        idle();
    }

    /** A finger pressed on the list at x, y, moved by dx, dy in a few steps and lifted. */
    private void swipe(float x, float y, float dx, float dy) {
        // Every event shares one down time, so the list treats them as a single gesture.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
        // Four moves of a quarter each reach the full offset gradually; one large jump may not be
        // read as a drag or swipe.
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
            idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // A second of looper time lets the drop or swipe-out animation finish before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SoundDetail fake(int id) {
        // Fake songs only need to differ: id, title and path come from the id, and the file need
        // not exist.
        return new SoundDetail(id, "Artist", "Song " + id, "/music/song" + id + ".mp3", 6000);
    }

    private static SoundDetail detail(File file) throws Exception {
        // The id is the name's hashCode, enough to tell two test files apart. The duration is
        // measured so that it matches the real audio.
        return new SoundDetail(file.getName().hashCode(), "Artist", file.getName(), file.getPath(), TestHost.duration(file));
    }

    private static File ffmpeg(File out, String... args) throws Exception {
        // -y overwrites a leftover output, and the output path must come after all the other
        // options, as ffmpeg expects.
        List<String> cmd = new ArrayList<>(Arrays.asList(new DefaultFFMPEGLocator().getExecutablePath(), "-y"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out.getPath());
        // stderr is merged into stdout and both are discarded. Only the exit code 0 is checked, so
        // a failed conversion fails the test.
        assertEquals(0, new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
        return out;
    }

    /** The loudest 16-bit sample in the given second of the file. */
    private static int peak(File file, int second) throws Exception {
        // Cuts one second starting at the given second, downmixes it to one channel and writes raw
        // signed 16-bit little-endian samples.
        File pcm = ffmpeg(new File(file.getParent(), "peak.pcm"), "-ss", String.valueOf(second), "-t", "1",
                "-i", file.getPath(), "-ac", "1", "-f", "s16le");
        byte[] bytes = java.nio.file.Files.readAllBytes(pcm.toPath());
        pcm.delete();
        int peak = 0;
        for (int i = 0; i + 1 < bytes.length; i += 2) {
            // Little-endian: the low byte is masked to 0..255 and the high byte is shifted up 8.
            // Casting to short restores the sign, so bytes 0x00, 0x80 give -32768, whose absolute
            // value as an int is 32768.
            peak = Math.max(peak, Math.abs((short) ((bytes[i] & 0xff) | bytes[i + 1] << 8)));
        }
        return peak;
    }
}
