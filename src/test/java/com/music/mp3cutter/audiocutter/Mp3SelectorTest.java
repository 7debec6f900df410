/*
 * Tests both song pickers against three real songs added to the media store: Beta, Alpha and
 * Gamma, where Gamma is a WAV. Each test starts a picker from a plain caller activity. open then
 * rebuilds the picker from the intent the caller sent and waits for its lists to load. Single pick
 * finishes at once with the tapped song. Multi pick moves songs between a left and a right list
 * and returns the right list when the fab is tapped. A search view narrows a full list.
 */
package com.music.mp3cutter.audiocutter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.cylaro.musicplayer.model.SoundDetail;
import com.music.mp3cutter.audiocutter.activity.Mp3Selector;
import com.music.mp3cutter.audiocutter.activity.Mp3Selector2;
import com.music.mp3cutter.audiocutter.util.SoundLoader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Mp3SelectorTest {

    /**
     * Holds the generated song files; JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        song("b.mp3", "Beta");
        song("a.mp3", "Alpha");
        // Added out of name order; the lists come back sorted by title (Alpha, Beta, Gamma), which
        // the row positions below depend on.
        song("c.wav", "Gamma");
    }

    @Test
    public void singlePickReturnsTappedSong() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // This test passes 1 as the last argument for single pick; the multi-pick tests pass 2.
        Mp3Selector.start(caller, 5, 1);
        Activity selector = open(Mp3Selector.class, caller);
        RecyclerView left = side(selector, 0);
        assertEquals(3, left.getAdapter().getItemCount());
        // Row 1 of the title-sorted list is Beta, and a single pick returns it and finishes.
        row(left, 1).performClick();
        assertEquals("Beta", picked(selector).getTitle());

        // Mp3Selector2 shows the full list and picks from it.
        Mp3Selector2.start(caller, 6, 1);
        selector = open(Mp3Selector2.class, caller);
        RecyclerView full = selector.findViewById(R.id.list_songs_full);
        assertEquals(View.VISIBLE, full.getVisibility());
        // Row 2 of the full list is Gamma, the WAV, so Mp3Selector2 lists files that are not MP3s.
        row(full, 2).performClick();
        assertEquals("Gamma", picked(selector).getTitle());
    }

    @Test
    public void multiPickReturnsSelectionInOrderThroughFab() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Mp3Selector.startWithExtensions(caller, 5, 2, SoundLoader.getMp3Extensions());
        Activity selector = open(Mp3Selector.class, caller);
        RecyclerView left = side(selector, 0), right = side(selector, 1);
        // Filtered to MP3 extensions, the WAV drops out and only Alpha and Beta are left.
        assertEquals(2, left.getAdapter().getItemCount());

        // Nothing picked: the fab keeps the screen open.
        click(selector.findViewById(R.id.fab));
        // With nothing picked, the fab neither sets a result nor finishes.
        assertFalse(selector.isFinishing());

        click(row(left, 1));
        // Beta goes first, then Alpha, which is row 0 once Beta has left; both move right and the
        // left list empties.
        click(row(left, 0));
        assertEquals(0, left.getAdapter().getItemCount());
        assertEquals(2, right.getAdapter().getItemCount());
        click(row(right, 0));  // a tap on a picked song puts it back
        click(row(left, 0));
        click(selector.findViewById(R.id.fab));
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // After one song is put back and picked again, the result reads Alpha then Beta.
        assertEquals(titles("Alpha", "Beta"), titles(SoundLoader.getDetailListExtra(shadowOf(selector).getResultIntent())));
    }

    @Test
    public void searchNarrowsListAndTapThereAddsToSelection() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Mp3Selector.start(caller, 5, 2);
        Activity selector = open(Mp3Selector.class, caller);
        click(row(side(selector, 0), 0));

        MenuItem search = ((Toolbar) selector.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        idle();
        RecyclerView full = selector.findViewById(R.id.list_songs_full);
        assertEquals(View.GONE, selector.findViewById(R.id.mount_point).getVisibility());
        assertEquals(View.VISIBLE, full.getVisibility());
        // The search list leaves out songs already picked, so only 2 of the 3 show.
        assertEquals(2, full.getAdapter().getItemCount());  // Alpha is picked already

        ((SearchView) search.getActionView()).setQuery("GAM", false);
        idle();
        assertEquals(1, full.getAdapter().getItemCount());
        click(row(full, 0));
        // A tap in the search list adds the song, closes the search and brings the two-list view
        // back.
        assertFalse(search.isActionViewExpanded());
        assertEquals(View.VISIBLE, selector.findViewById(R.id.mount_point).getVisibility());
        click(selector.findViewById(R.id.fab));
        assertEquals(titles("Alpha", "Gamma"), titles(SoundLoader.getDetailListExtra(shadowOf(selector).getResultIntent())));
    }

    private void song(String name, String title) throws Exception {
        // Each song is a 6 s tone with the same artist and album; only the title and file name
        // differ.
        TestHost.addSong(TestHost.tone(new File(folder.getRoot(), name), 6), title, "Synth", "Album");
    }

    /** Starts the selector with the intent the caller sent and waits until its songs are loaded. */
    private static Activity open(Class<? extends Activity> type, Activity caller) throws Exception {
        ShadowActivity.IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();
        Activity selector = Robolectric.buildActivity(type, sent.intent).setup().get();
        // Songs load off the main thread; the full list gets its adapter only when loading is
        // done, so the test blocks on that first.
        TestHost.waitFor(() -> ((RecyclerView) selector.findViewById(R.id.list_songs_full)).getAdapter() != null);
        idle();
        return selector;
    }

    /** The left (0) or right (1) list of the multi-selector. */
    private static RecyclerView side(Activity selector, int i) {
        // mount_point's first child is the container that holds the left and right lists as its
        // children 0 and 1.
        return (RecyclerView) ((ViewGroup) ((ViewGroup) selector.findViewById(R.id.mount_point)).getChildAt(0)).getChildAt(i);
    }

    private static View row(RecyclerView list, int position) {
        // Works only for rows that are laid out; a row off screen gives null here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SoundDetail picked(Activity selector) {
        // Any pick must finish the picker with RESULT_OK and carry the song in the result intent.
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        return SoundLoader.getDetailExtra(shadowOf(selector).getResultIntent());
    }

    private static List<String> titles(String... titles) {
        return java.util.Arrays.asList(titles);
    }

    private static List<String> titles(List<SoundDetail> songs) {
        List<String> titles = new ArrayList<>();
        for (SoundDetail song : songs) titles.add(song.getTitle());
        return titles;
    }
}
