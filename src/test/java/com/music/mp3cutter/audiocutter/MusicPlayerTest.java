/*
 * Tests the music player screen: it plays a song as soon as it launches, tap toggles pause,
 * dragging the ring seeds, and a file that will not open ends the screen. The song is added to the
 * media store, and the launch intent is taken from MusicPlayer.launch. The choreographer is paused
 * so that animation frames run only when frame moves the looper clock by 20 ms. The MediaPlayer
 * and the button's playing flag are read by reflection and compared with the shadow's state.
 */
package com.music.mp3cutter.audiocutter;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cylaro.musicplayer.MusicPlayer;
import com.cylaro.musicplayer.model.SoundDetail;
import com.cylaro.musicplayer.widget.MaskProgressView;
import com.cylaro.musicplayer.widget.PlayPauseView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void playsPausesOnTapAndSeeksOnDrag() throws Exception {
        File file = TestHost.tone(new File(folder.getRoot(), "tone.mp3"), 8);
        Uri uri = TestHost.addSong(file, "Tone", "Synth", "Album");
        // The media store id from the returned uri becomes the song's id, so the player sees a
        // song the store knows.
        SoundDetail song = new SoundDetail((int) ContentUris.parseId(uri), "Synth", "Tone", file.getPath(),
                TestHost.duration(file));
        // Frames run only as the clock moves, so the ring's animation does not run the song to its end.
        ShadowChoreographer.setPaused(true);
        MusicPlayer player = Robolectric.buildActivity(MusicPlayer.class, launched(song)).setup().get();
        frame();

        MediaPlayer mp = ReflectionHelpers.getField(player, "mediaPlayer");
        ShadowMediaPlayer shadow = shadowOf(mp);
        PlayPauseView button = player.findViewById(R.id.mp_button);
        // The player starts in STARTED right after launch, so playing begins without a tap; the
        // button must agree.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        // The player's duration matches the measured one to within 1 ms.
        assertEquals(song.getDuration(), mp.getDuration(), 1);
        assertTrue(playing(button));

        // Each tap flips both the MediaPlayer state and the button's playing flag.
        button.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadow.getState());
        assertFalse(playing(button));
        button.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        assertTrue(playing(button));

        // The ring's angle is the position: right of the centre a quarter, below it a half.
        MaskProgressView ring = player.findViewById(R.id.mask_progress_view);
        int w = ring.getWidth(), h = ring.getHeight();
        assertTrue(w > 0);
        // Press at the top-centre of the ring.
        touch(ring, MotionEvent.ACTION_DOWN, w / 2f, h / 4f);
        touch(ring, MotionEvent.ACTION_MOVE, w * 3 / 4f, h / 2f);
        // Moving to the right of the centre is a quarter turn: an 8000 ms tone seeks to 2000,
        // within 40 ms.
        assertEquals(song.getDuration() / 4, mp.getCurrentPosition(), 40);
        touch(ring, MotionEvent.ACTION_UP, w / 2f, h * 3 / 4f);
        // Lifting below the centre is half a turn, 4000 ms here, and playback carries on in
        // STARTED.
        assertEquals(song.getDuration() / 2, mp.getCurrentPosition(), 40);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
    }

    @Test
    public void soundThatCannotPlayShowsErrorAndFinishes() throws Exception {
        // id -1 and a path that was never written, so creating the player fails.
        SoundDetail song = new SoundDetail(-1, "Nobody", "Gone", new File(folder.getRoot(), "gone.mp3").getPath(), 9000);
        // Only create runs: the failure must already finish the activity and show the error toast
        // at that point.
        ActivityController<MusicPlayer> controller = Robolectric.buildActivity(MusicPlayer.class, launched(song)).create();
        assertTrue(controller.get().isFinishing());
        assertEquals(controller.get().getString(R.string.msg_error_create_player), ShadowToast.getTextOfLatestToast());
        // Destroys the half-built activity so it does not outlive the test.
        controller.destroy();
    }

    /** The intent MusicPlayer.launch starts. */
    private static Intent launched(SoundDetail song) {
        // Any plain activity works as the launcher; only the intent it starts is kept.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MusicPlayer.launch(caller, song);
        return shadowOf(caller).getNextStartedActivity();
    }

    private static boolean playing(PlayPauseView button) {
        return ReflectionHelpers.getField(button, "playing");
    }

    private static void touch(MaskProgressView view, int action, float x, float y) {
        // Each touch gets fresh down and event times, the same for both.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycling returns the event to its pool once the view has handled it; it must not be
        // used afterwards.
        event.recycle();
        frame();
    }

    /** Runs the next frame (the clock moves 20 ms). */
    private static void frame() {
        // With the choreographer paused, this is what lets one animation frame and any posted seek
        // or progress work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
