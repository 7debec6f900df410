/*
 * Robolectric tests that drive AudioConverter through its real views, menu and save dialog and
 * then check the files and MediaStore rows the real ffmpeg produces. pick opens the chooser and
 * passes a path as the file browser would, save and answer go through the menu and FileSaveDialog
 * and then block until FFmpeg reports no running command, and snack searches the window for a
 * message's text. The main looper is idled after each step whose effect is posted, so assertions
 * see the finished work.
 */
package com.music.mp3cutter.audiocutter;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylaro.musicplayer.model.SoundDetail;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.music.mp3cutter.audiocutter.activity.AudioConverter;
import com.music.mp3cutter.audiocutter.util.Prefs;
import com.music.mp3cutter.audiocutter.util.SoundLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;

import ws.schild.jave.MultimediaObject;
import ws.schild.jave.info.MultimediaInfo;
import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioConverterTest {

    private AudioConverter activity;

    @Before
    public void setUp() {
        TestHost.setUp();
        // setup() takes the activity through create, start and resume, so its views and toolbar
        // menu exist before each test.
        activity = Robolectric.buildActivity(AudioConverter.class).setup().get();
    }

    @Test
    public void convertsToChosenFormatWithTagsAndRow() throws Exception {
        // The 6 here passes the length check that the 3 in the next test fails.
        pick(TestHost.tone(new File(SoundLoader.getCacheDir(), "tone.wav"), 6));
        // The title shown is the file name without its extension.
        assertEquals("tone", ((TextView) activity.findViewById(R.id.audio_title)).getText().toString());
        activity.findViewById(R.id.format_m4a).performClick();
        save("My Song");

        // Type 3 is the folder MyCreationsTypeThreeFragment lists.
        File out = new File(SoundLoader.getOutputDir(3), "My Song.m4a");
        MultimediaInfo info = new MultimediaObject(out).getInfo();
        assertEquals("mov", info.getFormat());
        assertTrue(info.getAudio().getDecoder().startsWith("aac"));
        // jave's info leaves out some tags: ffmpeg prints them all.
        Process ffmpeg = new ProcessBuilder(new DefaultFFMPEGLocator().getExecutablePath(), "-i", out.getPath(),
                "-f", "ffmetadata", "-").redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String tags = new String(ffmpeg.getInputStream().readAllBytes());
        // The newlines around each key=value line make the match whole-line, so "title=My Song 2"
        // would not pass.
        assertTrue(tags, tags.contains("\ntitle=My Song\n"));
        assertTrue(tags, tags.contains("\nartist=" + Prefs.AlbumNames.artistName + "\n"));
        assertTrue(tags, tags.contains("\nalbum=" + Prefs.AlbumNames.convertedAlbum + "\n"));
        // Columns come in the projection order from converted: path, title, MIME type, IS_MUSIC.
        try (Cursor row = converted()) {
            assertTrue(row.moveToFirst());
            assertEquals(out.getPath(), row.getString(0));
            assertEquals("My Song", row.getString(1));
            assertEquals("audio/mp4a-latm", row.getString(2));
            assertEquals(1, row.getInt(3));
        }
        // After a save the open_my_files icon is layered; only its type is checked.
        assertTrue(menu().findItem(R.id.open_my_files).getIcon() instanceof LayerDrawable);
    }

    @Test
    public void refusesShortOrUnreadableFilesAndDeletesFailedOutput() throws Exception {
        File dir = SoundLoader.getCacheDir();
        pick(TestHost.tone(new File(dir, "short.mp3"), 3));
        // snack idles the looper first, so a posted snackbar is already on screen.
        assertTrue(snack(R.string.msg_converter_support_file_duration));
        File junk = new File(dir, "junk.mp3");
        // Plain text under an .mp3 name gets past the extension and fails only at loading.
        Files.write(junk.toPath(), "not audio".getBytes());
        pick(junk);
        assertTrue(snack(R.string.msg_can_not_load_file));
        assertFalse(menu().findItem(R.id.action_save).isVisible());
        // The hidden action is invoked directly, and its handler answers with need_add_file.
        menu().performIdentifierAction(R.id.action_save, 0);
        assertTrue(snack(R.string.need_add_file));

        // A damaged song from the gallery is refused when saving.
        activity.findViewById(R.id.btn_choose_audio).performClick();
        // The gallery choice starts an activity; receiveResult then answers it with RESULT_OK and
        // an intent from SoundLoader.createDetailIntent naming the junk file.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                SoundLoader.createDetailIntent(new SoundDetail(1, "Me", "junk", junk.getPath(), 6000)));
        save("Junk");
        assertTrue(snack(R.string.msg_can_not_load_file));
        // The failed save leaves no output file behind.
        assertFalse(new File(SoundLoader.getOutputDir(3), "Junk.mp3").exists());

        // A 6 s WAV of an unknown codec: ffmpeg makes the output, then fails to decode.
        ByteBuffer wav = ByteBuffer.allocate(44 + 529200).order(ByteOrder.LITTLE_ENDIAN);
        // 44 header bytes then 529200 data bytes, with the RIFF size 36 + 529200; mono 16-bit at
        // 44100 Hz gives a byte rate of 88200, so 529200 / 88200 = 6 s, enough to pass the length
        // check.
        wav.put("RIFF".getBytes()).putInt(36 + 529200).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 0x7777).putShort((short) 1).putInt(44100).putInt(88200)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(529200);
        File odd = new File(dir, "odd.wav");
        Files.write(odd.toPath(), wav.array());
        pick(odd);
        save("Broken");
        // save_failed, not msg_can_not_load_file: this file loads, and only the conversion fails.
        assertTrue(snack(R.string.save_failed));
        assertFalse(new File(SoundLoader.getOutputDir(3), "Broken.mp3").exists());
        // A failed conversion adds no row to the converted album.
        try (Cursor row = converted()) {
            assertEquals(0, row.getCount());
        }
    }

    @Test
    public void savesThroughTheDialogRebuiltAfterRotation() throws Exception {
        // The controller is kept so the same activity can be rebuilt, as on rotation.
        ActivityController<AudioConverter> controller = Robolectric.buildActivity(AudioConverter.class).setup();
        activity = controller.get();
        pick(TestHost.tone(new File(SoundLoader.getCacheDir(), "tone.wav"), 6));
        menu().performIdentifierAction(R.id.action_save, 0);
        // Idling lets the save dialog's fragment commit before the activity is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity; answer finds the restored dialog by its tag
        // and saves through it.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        answer("Turned");
        // At least 5900 shows the whole 6 s input reached the output, with a little slack.
        assertTrue(TestHost.duration(new File(SoundLoader.getOutputDir(3), "Turned.mp3")) >= 5900);
    }

    /** Opens the file browser from the chooser, then hands the path on as the picker does. */
    private void pick(File file) {
        activity.findViewById(R.id.btn_choose_audio).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.file_browser).performClick();
        // Called directly, the way the browser reports its selection.
        activity.onSelectedFilePaths(new String[]{file.getPath()});
        // Lets the posted loading work finish before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves through the menu and the save dialog. */
    private void save(String name) throws Exception {
        menu().performIdentifierAction(R.id.action_save, 0);
        shadowOf(Looper.getMainLooper()).idle();
        answer(name);
    }

    /** Names the file in the open save dialog, taps Yes and waits for ffmpeg. */
    private void answer(String name) throws Exception {
        // Looked up by the tag "FileSaveDialog", which finds it both before and after recreation.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FileSaveDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.file_name_input)).setText(name);
        dialog.getDialog().findViewById(R.id.btn_yes).performClick();
        // The output file and its MediaStore row are checked only once this wait ends.
        TestHost.waitFor(() -> !FFmpeg.getInstance(activity).isFFmpegCommandRunning());
    }

    private Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private Cursor converted() {
        // Limits rows to the converted album; the projection fixes the column indexes read in the
        // tests.
        return activity.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                new String[]{Media.DATA, Media.TITLE, Media.MIME_TYPE, Media.IS_MUSIC},
                Media.ALBUM + " = ?", new String[]{Prefs.AlbumNames.convertedAlbum}, null);
    }

    /** Whether a snackbar with that message shows. */
    private boolean snack(int message) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        // Searches every view under the decor view by text, which takes in a showing snackbar.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(message),
                View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
