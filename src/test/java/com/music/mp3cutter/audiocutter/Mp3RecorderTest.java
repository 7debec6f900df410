/*
 * Exercises the recorder screen against a fake microphone and the real MP3 encoder. setUp installs
 * an AudioRecord source that sends a 440 Hz sine at the speed a real 44.1 kHz microphone would.
 * Time-based rules in the activity, such as the minimum take length, therefore see real elapsed
 * time. start builds the activity, tapMic starts a take, and stop ends it after just over 5 s and
 * waits for the encoder. The tests then save, refuse actions or delete the take, and check the
 * file, its tags, its media-store row and the badge.
 */
package com.music.mp3cutter.audiocutter;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.music.mp3cutter.audiocutter.activity.Mp3Recorder;
import com.music.mp3cutter.audiocutter.util.Prefs;
import com.music.mp3cutter.audiocutter.util.SoundLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import ws.schild.jave.MultimediaObject;
import ws.schild.jave.info.MultimediaInfo;
import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Mp3RecorderTest {

    /** Samples the microphone has given so far. */
    private final AtomicInteger fed = new AtomicInteger();
    private Mp3Recorder activity;
    /**
     * Wall-clock time at which the recorder showed its stop prompt; stop measures its 5 s from
     * here.
     */
    private long tapped;

    @Before
    public void setUp() {
        TestHost.setUp();
        // The microphone hears a 440 Hz tone, in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Set on the first read, so pacing counts from when recording actually began.
            private long began;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                if (began == 0) {
                    began = System.currentTimeMillis();
                }
                try {
                    // Sleeps until fed samples' worth of time has passed since began. For example,
                    // once 44100 samples have been given, the next read waits until 1000 ms after
                    // the start.
                    Thread.sleep(Math.max(0, began + fed.get() * 1000L / 44100 - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                for (int i = 0; i < size; i++) {
                    // sin(PI * 880 * n / 44100) is a 440 Hz wave at 44.1 kHz, with peaks of 8000
                    // out of 32767.
                    data[offset + i] = (short) (8000 * Math.sin(Math.PI * 880 * fed.getAndIncrement() / 44100));
                }
                return size;
            }
        });
    }

    @Test
    public void savesTakeIntoRecordingsWithRowAndBadge() throws Exception {
        // Seeds the badge with 2, so a saved take must raise it to exactly 3.
        Prefs.putInt("recorded_badge_count", 2);
        start();
        assertEquals("2", badge());
        tapMic();
        stop();
        // recordFile is static, so the take is read from the class; its size is kept to show later
        // that saving moved the bytes and did not re-encode them.
        File take = Mp3Recorder.recordFile;
        long size = take.length();
        assertTrue(menu().findItem(R.id.action_save).isVisible());

        menu().performIdentifierAction(R.id.action_save, 0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("FileSaveDialogFragment");
        ((EditText) dialog.getDialog().findViewById(R.id.file_name_input)).setText("take1");
        dialog.getDialog().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File saved = new File(SoundLoader.getOutputDir(2), "take1.mp3");
        // The take must be gone from its temporary place and appear in folder 2 with the same
        // length.
        assertFalse(take.exists());
        assertEquals(size, saved.length());
        MultimediaInfo info = new MultimediaObject(saved).getInfo();
        assertEquals("mp3", info.getFormat());
        // A 5 s take must decode to at least 4900 ms; the duration is passed as the message in
        // case this fails.
        assertTrue(String.valueOf(info.getDuration()), info.getDuration() >= 4900);
        // jave's info leaves out these tags: ffmpeg prints them all.
        Process ffmpeg = new ProcessBuilder(new DefaultFFMPEGLocator().getExecutablePath(), "-i", saved.getPath(),
                "-f", "ffmetadata", "-").redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String tags = new String(ffmpeg.getInputStream().readAllBytes());
        assertTrue(tags, tags.contains("\nartist=" + Prefs.AlbumNames.artistName + "\n"));
        assertTrue(tags, tags.contains("\nalbum=" + Prefs.AlbumNames.recordingAlbum + "\n"));
        // The take must also be in the media store under the recording album, with the typed name
        // as its title and at least 5000 ms.
        try (Cursor row = activity.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                new String[]{Media.DATA, Media.TITLE, Media.DURATION}, Media.ALBUM + " = ?",
                new String[]{Prefs.AlbumNames.recordingAlbum}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(saved.getPath(), row.getString(0));
            assertEquals("take1", row.getString(1));
            assertTrue(row.getLong(2) >= 5000);
        }
        assertFalse(menu().findItem(R.id.action_save).isVisible());
        assertEquals("3", badge());
    }

    @Test
    public void refusesEarlyStopAndSaveWithoutTakeAndDeletesTake() throws Exception {
        start();
        // Before any take exists, save only warns that no recorded file was found.
        menu().performIdentifierAction(R.id.action_save, 0);
        assertEquals(activity.getString(R.string.msg_recorded_file_not_found), ShadowToast.getTextOfLatestToast());

        tapMic();
        // A second tap right after starting falls under the minimum length, so recording goes on
        // and the prompt still says tap to stop.
        activity.findViewById(R.id.recorder_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.msg_cannot_stop_recorder), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.tap_to_stop_recorder), text(R.id.recorder_desc));
        // Saving in the middle of a take is refused with a "recording" message.
        menu().performIdentifierAction(R.id.action_save, 0);
        assertEquals(activity.getString(R.string.msg_recording), ShadowToast.getTextOfLatestToast());

        stop();
        activity.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Mp3Recorder.recordFile.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_delete).getVisibility());
        assertEquals(activity.getString(R.string.record_default_timer), text(R.id.recorder_timer));
    }

    private void start() {
        // A fresh activity per test reads the badge count seeded in Prefs; idling lets any posted
        // setup work run.
        activity = Robolectric.buildActivity(Mp3Recorder.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapMic() throws Exception {
        activity.findViewById(R.id.recorder_icon).performClick();
        // Recording begins on another thread, so the test waits for the visible stop prompt before
        // it starts the clock.
        TestHost.waitFor(() -> activity.getString(R.string.tap_to_stop_recorder).equals(text(R.id.recorder_desc)));
        tapped = System.currentTimeMillis();
    }

    /**
     * Taps the mic once 5 s have passed (real time: the guard reads System.currentTimeMillis), then
     * waits for the encoder to finish and for the next timer tick.
     */
    private void stop() throws Exception {
        // Sleeps until 5050 ms after tapped, 50 ms past the 5 s guard, because the guard uses real
        // time, not the looper clock.
        Thread.sleep(Math.max(0, tapped + 5050 - System.currentTimeMillis()));
        activity.findViewById(R.id.recorder_icon).performClick();
        // recordDuration becomes positive once the take is finished, so waiting on it means the
        // file is complete.
        TestHost.waitFor(() -> (long) ReflectionHelpers.getField(activity, "recordDuration") > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.tap_to_start_recorder), text(R.id.recorder_desc));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** The count drawn over the my-files icon. */
    private String badge() {
        // Layer 1 of the icon's LayerDrawable is the count layer; its text field is read by
        // reflection.
        LayerDrawable icon = (LayerDrawable) menu().findItem(R.id.open_my_files).getIcon();
        return ReflectionHelpers.getField(icon.getDrawable(1), "text");
    }
}
