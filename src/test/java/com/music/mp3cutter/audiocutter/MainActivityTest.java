/*
 * Checks the home screen's cards under Robolectric. The test reads the Trim card's title and
 * summary, then clicks the Join, Record, Convert and My Creations cards and matches each started
 * intent to the expected activity. Trim is tested on its own because it first starts the song
 * picker for a result. The test then feeds that picker a result and expects the trimmer to be
 * started with the same song. TestHost.setUp runs before each test.
 */
package com.music.mp3cutter.audiocutter;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cylaro.musicplayer.model.SoundDetail;
import com.music.mp3cutter.audiocutter.activity.AudioConverter;
import com.music.mp3cutter.audiocutter.activity.MainActivity;
import com.music.mp3cutter.audiocutter.activity.Mp3Joiner;
import com.music.mp3cutter.audiocutter.activity.Mp3Recorder;
import com.music.mp3cutter.audiocutter.activity.Mp3Selector2;
import com.music.mp3cutter.audiocutter.activity.Mp3Trimmer;
import com.music.mp3cutter.audiocutter.activity.MyCreations;
import com.music.mp3cutter.audiocutter.util.SoundLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void eachCardOpensItsScreen() {
        // setup() takes the activity through create, start and resume, so its cards are laid out
        // and clickable.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Each card holds the shared category item layout, so the title and summary are looked up
        // inside the card's own view.
        assertEquals("Trim", ((TextView) activity.findViewById(R.id.card_trim)
                .findViewById(R.id.main_category_item_title)).getText().toString());
        assertEquals(activity.getString(R.string.summary_trim), ((TextView) activity.findViewById(R.id.card_trim)
                .findViewById(R.id.main_category_item_summary)).getText().toString());

        // The two arrays are parallel: cards[i] must open screens[i], so an entry added to one
        // needs its partner at the same index.
        int[] cards = {R.id.card_join, R.id.card_record, R.id.card_convert, R.id.card_my_creations};
        Class<?>[] screens = {Mp3Joiner.class, Mp3Recorder.class, AudioConverter.class, MyCreations.class};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            // Idling the main looper runs whatever the click posted, so the start request is
            // recorded before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the intent off the shadow's queue, so each pass of the
            // loop sees only the one its own click caused.
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        // Trim picks a song first, then hands it to the trimmer.
        activity.findViewById(R.id.card_trim).performClick();
        // Trim is started for a result rather than directly, so it is read from the for-result
        // queue.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Mp3Selector2.class.getName(), pick.intent.getComponent().getClassName());
        SoundDetail song = new SoundDetail(1, "Artist", "Song", "/music/song.mp3", 10000);
        // receiveResult hands the result to the activity's result callback under the picker's
        // request, as if the picker had returned this song.
        shadow.receiveResult(pick.intent, android.app.Activity.RESULT_OK, SoundLoader.createDetailIntent(song));
        Intent trim = shadow.getNextStartedActivity();
        assertEquals(Mp3Trimmer.class.getName(), trim.getComponent().getClassName());
        // The song must arrive in the trimmer's intent unchanged, as read back through
        // SoundLoader's own extra helper.
        assertEquals(song, SoundLoader.getDetailExtra(trim));
    }
}
