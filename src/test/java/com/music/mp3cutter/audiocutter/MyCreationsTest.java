/*
 * Drives the MyCreations screen under Robolectric with real audio files made by ffmpeg and rows in
 * the media provider that TestHost registers. Each test seeds sounds with song, opens the screen
 * with open, and then acts through helpers. The helpers reach a tab's page, list and visible rows,
 * a row's popup menu, the selection mode's menu and the latest dialog, and each one ends with
 * settle so queued main-looper work runs before the assertions. open sets the controller and
 * activity fields; tearDown and the recreate step use them. Tabs 0 to 3 hold the trimmed, joined,
 * recording and converted albums in that order.
 */
package com.music.mp3cutter.audiocutter;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.database.Cursor;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cylaro.musicplayer.MusicPlayer;
import com.cylaro.musicplayer.model.SoundDetail;
import com.music.mp3cutter.audiocutter.activity.MainActivity;
import com.music.mp3cutter.audiocutter.activity.MyCreations;
import com.music.mp3cutter.audiocutter.util.Prefs;
import com.music.mp3cutter.audiocutter.util.Prefs.AlbumNames;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreationsTest {

    /**
     * Holds the generated audio files; JUnit gives each test a fresh folder, so no test sees
     * another's files.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by open. tearDown shuts it down and the ringtone test recreates the activity through it,
     * so it stays null when a test never opens the screen.
     */
    private ActivityController<MyCreations> controller;
    private MyCreations activity;

    @Before
    public void setUp() {
        // Must run before any screen starts, because the lists query the media provider it
        // registers and playback needs the MediaPlayer durations it supplies.
        TestHost.setUp();
    }

    @After
    public void tearDown() {
        // Unregisters the lists from the static EventBus.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void startedOnTabThreeListsTheConvertedFileAndClearsBadges() throws Exception {
        // A 6 s wav file, which is why the row's subtitle is expected to read 00:06 | wav.
        song("Wave", AlbumNames.convertedAlbum, ".wav");
        // Both badges start non-zero so the test can show that only the displayed tab's count
        // resets: converted drops to 0 while joined keeps 2 until its tab is shown.
        Prefs.putInt("converted_badge_count", 4);
        Prefs.putInt("joined_badge_count", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Started from a real MainActivity; the intent it fires is taken from the shadow and
        // replayed through open, so the tab number arrives in the form the app sends it.
        MyCreations.start(main, 3);
        open(shadowOf(main).getNextStartedActivity());

        assertEquals("Converted", activity.getSupportActionBar().getTitle().toString());
        assertEquals(3, pager().getCurrentItem());
        assertEquals(List.of("Wave"), titles(3));
        assertEquals("00:06 | wav", ((TextView) row(3, 0).findViewById(R.id.song_artist_and_duration)).getText().toString());
        assertEquals(0, Prefs.getInt("converted_badge_count", -1));
        assertEquals(2, Prefs.getInt("joined_badge_count", -1));

        // Moving to tab 1 and settling is what updates the title and clears the joined badge.
        pager().setCurrentItem(1);
        settle();
        assertEquals("Joined", activity.getSupportActionBar().getTitle().toString());
        assertEquals(0, Prefs.getInt("joined_badge_count", -1));
    }

    @Test
    public void eachTabListsItsAlbumAndATapPlays() throws Exception {
        // Index i of this array is the album that tab i is expected to list.
        String[] albums = {AlbumNames.trimmedAlbum, AlbumNames.joinedAlbum,
                AlbumNames.recordingAlbum, AlbumNames.convertedAlbum};
        SoundDetail[] songs = new SoundDetail[4];
        for (int i = 0; i < 4; i++) songs[i] = song("Song" + i, albums[i], ".mp3");
        // A song outside the four albums, so each tab listing exactly one title shows that it was
        // filtered out.
        song("Other", "Other album", ".mp3");
        open(null);

        assertEquals(0, pager().getCurrentItem());
        for (int i = 0; i < 4; i++) assertEquals(List.of("Song" + i), titles(i));

        // A tap on the row and the popup's play item both start MusicPlayer with that row's
        // SoundDetail.
        row(0, 0).performClick();
        assertPlays(songs[0]);
        popup(2, 0, R.id.action_play);
        assertPlays(songs[2]);
    }

    @Test
    public void popupSharesAndDeletes() throws Exception {
        SoundDetail alpha = song("Alpha", AlbumNames.trimmedAlbum, ".mp3");
        song("Beta", AlbumNames.joinedAlbum, ".mp3");
        open(null);

        popup(0, 0, R.id.action_share);
        // Share starts a chooser, and the ACTION_SEND it wraps is read from EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.parse(alpha.getSongUri()), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // No keeps the file; Yes deletes the file, its media row and its list row.
        popup(0, 0, R.id.action_delete);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(alpha.getPath()).exists());
        assertEquals(List.of("Alpha"), titles(0));
        popup(0, 0, R.id.action_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(alpha.getPath()).exists());
        // Two songs were seeded and one was deleted, so one media row remains; tab 0 shows its
        // empty view while Beta stays on tab 1.
        assertEquals(1, mediaRows());
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.empty_content).getVisibility());
        assertEquals(List.of("Beta"), titles(1));
    }

    @Test
    public void setsRingtoneAndAlarmWithTheWriteSettingsGrant() throws Exception {
        // Rows 0 and 1 of the recording tab are expected to be Ring and Wake.
        SoundDetail ring = song("Ring", AlbumNames.recordingAlbum, ".mp3");
        SoundDetail wake = song("Wake", AlbumNames.recordingAlbum, ".mp3");
        open(new Intent(MainApplication.instance, MyCreations.class).putExtra("current_tab", 2));
        ShadowActivity shadow = shadowOf(activity);

        // No grant: the write-settings screen opens; back still without it, nothing is set.
        allowWriteSettings(false);
        popup(2, 0, R.id.action_set_ringone);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), request.intent.getDataString());
        // The settings screen comes back cancelled either way. The tone is set only when the grant
        // is present on return, as the next attempt shows.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(tone(RingtoneManager.TYPE_RINGTONE));

        popup(2, 0, R.id.action_set_ringone);
        request = shadow.getNextStartedActivityForResult();
        allowWriteSettings(true);
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(ring.getSongUri(), tone(RingtoneManager.TYPE_RINGTONE));
        assertEquals(activity.getString(R.string.msg_change_ringtone_successful), ShadowToast.getTextOfLatestToast());
        assertNull(tone(RingtoneManager.TYPE_ALARM));

        allowWriteSettings(false);
        popup(2, 1, R.id.action_set_alramtone);
        request = shadow.getNextStartedActivityForResult();
        allowWriteSettings(true);
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(wake.getSongUri(), tone(RingtoneManager.TYPE_ALARM));
        assertEquals(activity.getString(R.string.msg_change_alarm_sound_successful), ShadowToast.getTextOfLatestToast());

        // With the grant the tone is set at once.
        popup(2, 1, R.id.action_set_ringone);
        // With the grant in place, no settings screen is requested.
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals(wake.getSongUri(), tone(RingtoneManager.TYPE_RINGTONE));

        // Rebuilt while the screen is open, the list still knows which sound to set.
        allowWriteSettings(false);
        popup(2, 0, R.id.action_set_alramtone);
        request = shadow.getNextStartedActivityForResult();
        // Recreated while the settings screen is pending. The old request code is then delivered
        // to the new activity, and row 0's sound (Ring) becomes the alarm, so the pending choice
        // survives recreation.
        activity = controller.recreate().get();
        settle();
        allowWriteSettings(true);
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(ring.getSongUri(), tone(RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void longPressSelectsSharesAndDeletes() throws Exception {
        List<SoundDetail> songs = new ArrayList<>();
        for (String title : new String[]{"A", "B", "C"}) songs.add(song(title, AlbumNames.trimmedAlbum, ".mp3"));
        open(null);

        // A long press on row 1 (B) starts selection mode with a count of 1, and the mode's title
        // is that count.
        row(0, 1).performLongClick();
        settle();
        assertEquals("1", count());
        // In selection mode rows show a checkbox instead of the more-options button.
        assertEquals(View.VISIBLE, row(0, 0).findViewById(R.id.checkbox).getVisibility());
        assertEquals(View.GONE, row(0, 0).findViewById(R.id.more_option).getVisibility());
        // A tap toggles selection instead of playing: 1 to 2, then back to 1, and no activity
        // starts.
        row(0, 0).performClick();
        settle();
        assertEquals("2", count());
        row(0, 0).performClick();
        settle();
        assertEquals("1", count());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Sharing in the mode sends ACTION_SEND_MULTIPLE with only B's uri and then ends the mode,
        // hiding the checkboxes.
        action(R.id.action_share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(List.of(Uri.parse(songs.get(1).getSongUri())),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertEquals(View.GONE, row(0, 0).findViewById(R.id.checkbox).getVisibility());

        // Another tab ends the mode.
        row(0, 0).performLongClick();
        pager().setCurrentItem(1);
        settle();
        assertEquals(View.GONE, row(0, 0).findViewById(R.id.checkbox).getVisibility());

        pager().setCurrentItem(0);
        row(0, 0).performLongClick();
        // Select all counts all 3 rows; a confirmed delete then removes every file and every media
        // row.
        action(R.id.action_select_all);
        assertEquals("3", count());
        action(R.id.action_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        for (SoundDetail song : songs) assertFalse(new File(song.getPath()).exists());
        assertEquals(0, mediaRows());
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.empty_content).getVisibility());
    }

    /** A 6 s sound of the album, in the media store. */
    private SoundDetail song(String title, String album, String extension) throws Exception {
        // The id is parsed from the uri returned by the insert, so this SoundDetail can equal the
        // one the app passes to the player.
        File file = TestHost.tone(new File(folder.getRoot(), title + extension), 6);
        Uri uri = TestHost.addSong(file, title, "Me", album);
        return new SoundDetail((int) ContentUris.parseId(uri), "Me", title, file.getPath(), TestHost.duration(file));
    }

    private void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(MyCreations.class, intent).setup();
        activity = controller.get();
        // The lists get their adapters from background work posted back to the main looper;
        // waitFor keeps pumping it until all four tabs have one, or fails after 60 s.
        TestHost.waitFor(() -> IntStream.range(0, 4).allMatch(i -> list(i).getAdapter() != null));
        settle();
    }

    private void settle() {
        // Advances the main looper by 1 s, running posted and delayed tasks due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.view_pager);
    }

    private View page(int tab) {
        // Needs the tab's fragment to have been created; open waits until all four tabs have
        // lists.
        return ((FragmentPagerItemAdapter) pager().getAdapter()).getPage(tab).getView();
    }

    private RecyclerView list(int tab) {
        return page(tab).findViewById(R.id.recycler_view);
    }

    private View row(int tab, int index) {
        // Indexes laid-out children, not adapter positions, so a row index matches the list only
        // while every row fits on screen.
        return list(tab).getLayoutManager().getChildAt(index);
    }

    private List<String> titles(int tab) {
        List<String> titles = new ArrayList<>();
        // Collects only the rows that are laid out.
        for (int i = 0; i < list(tab).getLayoutManager().getChildCount(); i++) {
            titles.add(((TextView) row(tab, i).findViewById(R.id.song_name)).getText().toString());
        }
        return titles;
    }

    private void popup(int tab, int index, int item) {
        row(tab, index).findViewById(R.id.more_option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly, as a tap on that menu item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        settle();
    }

    private ActionMode mode() {
        // Reads the activity's private actionMode field; with no mode active it is null and count
        // fails.
        return ReflectionHelpers.getField(activity, "actionMode");
    }

    private String count() {
        return mode().getTitle().toString();
    }

    private void action(int item) {
        // Goes through the mode's callback, as a tap on the action item would.
        mode().getMenu().performIdentifierAction(item, 0);
        settle();
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    private void assertPlays(SoundDetail song) {
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(song, play.getParcelableExtra("song_detail"));
    }

    private int mediaRows() {
        try (Cursor cursor = activity.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private void allowWriteSettings(boolean allowed) {
        // Sets the write-settings app op for this app's uid and package.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private String tone(int type) {
        // Reads the default the app set for this tone type; null when nothing has been set.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, type);
        return uri == null ? null : uri.toString();
    }
}
