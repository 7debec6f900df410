/*
 * Robolectric tests of FileSaveDialog shown over a fresh MainActivity, recording each listener
 * call as "path audioType" in saved so one string checks both values. They cover cancelling, the
 * audio type spinner, whitespace clean-up of the name, refusal of an empty or already-taken name,
 * and the extension being added just once.
 */
package com.music.mp3cutter.audiocutter;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.music.mp3cutter.audiocutter.activity.MainActivity;
import com.music.mp3cutter.audiocutter.fragment.FileSaveDialog;
import com.music.mp3cutter.audiocutter.util.SoundLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileSaveDialogTest {

    /**
     * Stays empty while the dialog refuses or is cancelled.
     */
    private final List<String> saved = new ArrayList<>();
    private FileSaveDialog dialog;

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void handsTheCleanedNameTypeAndFolderToTheListener() {
        show(3, ".m4a");
        // btn_no closes the dialog without calling the listener.
        dialog.getDialog().findViewById(R.id.btn_no).performClick();
        idle();
        assertFalse(dialog.isAdded());
        assertTrue(saved.isEmpty());

        show(3, ".m4a");
        Spinner type = dialog.getDialog().findViewById(R.id.audio_type);
        // The spinner starts at 0; choosing 2 shows up as the trailing " 2" in the saved string.
        assertEquals(0, type.getSelectedItemPosition());
        type.setSelection(2);
        // Outer whitespace is trimmed and inner runs of spaces and tabs collapse to one: "  my
        // new \t song " becomes "my new song", then ".m4a" is appended.
        save("  my   new \t song ");
        assertEquals(SoundLoader.getOutputDir(3) + "/my new song.m4a 2", saved.get(0));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void refusesAnEmptyOrTakenNameAndAddsTheExtensionOnce() throws Exception {
        // A file made beforehand in the type 1 folder, so the name "taken" with ".mp3" added
        // collides.
        assertTrue(new File(SoundLoader.getOutputDir(1), "taken.mp3").createNewFile());
        show(1, ".mp3");

        save("   ");
        // Blank input is cleared to "" and refused with a toast.
        assertEquals("", input().getText().toString());
        assertEquals(MainApplication.instance.getString(R.string.msg_file_name_is_not_empty), ShadowToast.getTextOfLatestToast());
        save("taken");
        assertEquals(MainApplication.instance.getString(R.string.msg_file_already_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(saved.isEmpty());

        // A name already ending in ".mp3" is not given a second one; the type is the default 0.
        save("song.mp3");
        assertEquals(SoundLoader.getOutputDir(1) + "/song.mp3 0", saved.get(0));
    }

    private void show(int type, String extension) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Arguments are the type, the extension and the listener.
        dialog = FileSaveDialog.newInstance(type, extension, (path, audioType) -> saved.add(path + " " + audioType));
        dialog.show(activity.getSupportFragmentManager(), "save");
        idle();
    }

    private EditText input() {
        return dialog.getDialog().findViewById(R.id.file_name_input);
    }

    private void save(String name) {
        input().setText(name);
        dialog.getDialog().findViewById(R.id.btn_yes).performClick();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
