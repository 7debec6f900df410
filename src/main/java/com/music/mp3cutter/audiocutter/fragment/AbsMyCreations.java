/*
 * Lists saved sounds of one kind, chosen by a subclass through getType, and lets the user play,
 * share, delete or set them as ringtone or alarm sound. SoundLoader hands the sounds to a
 * CreationAdapter. A long click starts an action mode: taps then toggle selection, the title shows
 * the count, and ending the mode restores the normal listeners. Deletes are confirmed in a dialog,
 * remove the files and media store rows, then are posted on the default EventBus, and the list
 * drops them only when that event arrives. On API level M and later, setting a tone may first need
 * the write-settings screen, finished in onActivityResult.
 */
package com.music.mp3cutter.audiocutter.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.music.mp3cutter.audiocutter.R;
import com.music.mp3cutter.audiocutter.activity.MyCreations;
import com.music.mp3cutter.audiocutter.listener.OnSoundCheckedListener;
import com.music.mp3cutter.audiocutter.listener.OnSoundClickListener;
import com.music.mp3cutter.audiocutter.listener.OnSoundLongClickListener;
import com.music.mp3cutter.audiocutter.util.SoundLoader;
import com.music.mp3cutter.audiocutter.widget.CreationAdapter;
import com.cylaro.musicplayer.MusicPlayer;
import com.cylaro.musicplayer.model.SoundDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbsMyCreations extends Fragment {


    Context context;
    @BindView(R.id.recycler_view)
    RecyclerView mSoundList;
    @BindView(R.id.empty_content)
    TextView mEmptyContent;
    /**
     * Host activity cast in onCreate; used to start action modes, launch the player, build dialogs
     * and reach the content resolver.
     */
    protected MyCreations activity;
    /**
     * Created in the SoundLoader callback in setupList; every listener and event handler below
     * reads it.
     */
    private CreationAdapter adapter;
    /**
     * Sound last picked in the popup menu, kept in saved state so onActivityResult knows which
     * sound to apply after the settings screen.
     */
    private SoundDetail selectedSound;
    /**
     * Set when a long click starts the selection mode; updateTitle writes the selected count into
     * its title.
     */
    private ActionMode actionMode;
    /**
     * Normal-mode item listener: a tap plays the sound, the overflow button opens the popup menu.
     */
    private OnSoundClickListener itemListener = new OnSoundClickListener() {
        @Override
        public void onSoundClick(View v, SoundDetail sound) {
            MusicPlayer.launch(activity, sound);
        }

        @Override
        public void onSoundMenuClick(View v, SoundDetail sound) {
            showPopupMenu(v, sound);
        }
    };
    /**
     * Selection-mode item listener: a tap toggles the sound, and the overflow button does nothing.
     */
    private OnSoundClickListener selectListener = new OnSoundClickListener() {
        @Override
        public void onSoundClick(View v, SoundDetail sound) {
            toggleSelection(sound);
        }

        @Override
        public void onSoundMenuClick(View v, SoundDetail sound) {

        }
    };
    /**
     * Normal-mode long click: starts the action mode, hands it to the activity, and selects the
     * pressed sound as the first item.
     */
    private OnSoundLongClickListener longClickListener = new OnSoundLongClickListener() {
        @Override
        public boolean onSoundLongClick(View v, SoundDetail sound) {
            actionMode = activity.startSupportActionMode(actionModeCallback);
            activity.setActionMode(actionMode);
            toggleSelection(sound);
            return true;
        }
    };


    /**
     * Selection-mode long click only toggles, so a second long press does not start another action
     * mode.
     */
    private OnSoundLongClickListener toggleListener = new OnSoundLongClickListener() {
        @Override
        public boolean onSoundLongClick(View v, SoundDetail sound) {
            toggleSelection(sound);
            return true;
        }
    };
    /**
     * Keeps the title count in step when a row's checkbox is changed directly.
     */
    private OnSoundCheckedListener checkListener = new OnSoundCheckedListener() {
        @Override
        public void onSoundChecked(CompoundButton buttonView, boolean isChecked, SoundDetail sound) {
            updateTitle();
        }
    };
    /**
     * Swaps the adapter's listeners on entry and back on exit, so the same rows act as selectors
     * only while the mode is open.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            adapter.setSelectionMode(true);
            adapter.setItemClickListener(selectListener);
            adapter.setItemLongClickListener(toggleListener);

            mode.getMenuInflater().inflate(R.menu.creation_action_mode, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False: the menu inflated in onCreateActionMode is never changed afterwards.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    if (!adapter.getSelectedSounds().isEmpty()) {
                        shareSounds(adapter.getSelectedSounds());
                        // Sharing ends the mode at once; with nothing selected the tap is ignored
                        // and the mode stays open.
                        mode.finish();

                    }
                    return true;
                case R.id.action_select_all:

                    // Selects every row but keeps the mode open, so the user can still deselect or
                    // act on them.
                    adapter.selectAll(true);
                    updateTitle();
                    return true;
                case R.id.action_delete:
                    // The mode is not finished here: it ends in onEvent(ArrayList) after the user
                    // confirms, and stays open if they cancel.
                    if (!adapter.getSelectedSounds().isEmpty()) {
                        deleteSounds(adapter.getSelectedSounds());
                    }
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the selection before restoring the listeners leaves no sound marked once
            // the list is back in normal mode.
            adapter.setSelectionMode(false);
            adapter.selectAll(false);
            adapter.setItemClickListener(itemListener);
            adapter.setItemLongClickListener(longClickListener);
        }
    };

    /**
     * Flips the sound's selected state and refreshes the count: with two selected, tapping a third
     * sets the title to 3, tapping one of the two sets it to 1.
     */
    private void toggleSelection(SoundDetail sound) {
        if (!adapter.isItemSelected(sound)) {
            adapter.setItemSelected(sound, true);
        } else {
            adapter.setItemSelected(sound, false);
        }
        updateTitle();
    }
    /**
     * Title is only the number of selected sounds as a string.
     */
    private void updateTitle() {
        actionMode.setTitle(String.valueOf(adapter.getSelectedSounds().size()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be MyCreations; any other activity fails this cast.
        activity = (MyCreations) getActivity();
        setHasOptionsMenu(true);
        context = getContext();
        // A fragment rebuilt while the write-settings screen was open gets back its sound.
        if (savedInstanceState != null) {
            selectedSound = savedInstanceState.getParcelable("selected_sound");
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // SoundDetail goes in as a Parcelable; null is stored when no sound has been picked yet.
        outState.putParcelable("selected_sound", selectedSound);
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("9302D886511FEC7C795CE81E9EED0F9F").build();
        interstitialAd.loadAd(adRequest);

    }

    InterstitialAd interstitialAd;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abs_my_creations, container, false);
        ButterKnife.bind(this, view);
        // setupList needs the bound views, so it runs after ButterKnife.bind.
        setupList();
        // Paired with unregister in onDestroyView; EventBus rejects registering the same
        // subscriber twice, so each view lifetime must register exactly once.
        EventBus.getDefault().register(this);
        return view;
    }

    private void setupList() {
        // getType picks which sounds to load; the adapter and its listeners are set up only inside
        // the callback, once the list is known.
        SoundLoader.loadSounds(getType(), null, new SoundLoader.SoundListCallback() {
            @Override
            public void onSoundsLoaded(List<SoundDetail> sounds) {
                adapter = new CreationAdapter(sounds);
                adapter.setItemClickListener(itemListener);
                adapter.setItemLongClickListener(longClickListener);
                adapter.setCheckedChangeListener(checkListener);
                mSoundList.setAdapter(adapter);
                updateEmptyView();
            }
        });
        mSoundList.setLayoutManager(new LinearLayoutManager(activity));
        mSoundList.setHasFixedSize(true);

    }

    /**
     * Exactly one of list and empty message is visible: an empty adapter hides the list and shows
     * the message.
     */
    private void updateEmptyView() {
        mSoundList.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        mEmptyContent.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Receives the single sound posted by confirmDelete, on the main thread; every registered
     * fragment of this kind gets it, not only the one that deleted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SoundDetail sound) {
        adapter.remove(sound);
        updateEmptyView();
    }

    /**
     * Receives the list posted by deleteSounds; the action mode is finished if a long click ever
     * started one, since its selected rows are gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ArrayList<SoundDetail> sounds) {
        adapter.removeAll(sounds);
        if (actionMode != null) {
            actionMode.finish();
        }
        updateEmptyView();
    }

    private void shareSound(SoundDetail sound) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(sound.getSongUri()));
        shareIntent.setType("audio/*");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    /**
     * Several sounds need ACTION_SEND_MULTIPLE with an ArrayList of Uris under EXTRA_STREAM, each
     * parsed from the sound's song URI string.
     */
    private void shareSounds(ArrayList<SoundDetail> sounds) {
        ArrayList<Uri> uris = new ArrayList<>(sounds.size());
        for (SoundDetail sound : sounds) {
            uris.add(Uri.parse(sound.getSongUri()));
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.setType("audio/*");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    /**
     * The prompt ends with the sound's title and a question mark; yes removes the file and then
     * posts the sound so each list drops it, no just closes.
     */
    private void confirmDelete(final SoundDetail sound) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.confirm)
                .setMessage(getString(R.string.msg_confirm_delete_audio) + " " + sound.getTitle() + "?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFile(sound);
                        EventBus.getDefault().post(sound);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Yes deletes every selected file, then posts the whole list once, so each fragment removes
     * them in one update and the action mode closes.
     */
    private void deleteSounds(final ArrayList<SoundDetail> sounds) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.confirm)
                .setMessage(R.string.msg_confirm_delete_audios)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (SoundDetail sound : sounds) {
                            deleteFile(sound);
                        }
                        EventBus.getDefault().post(sounds);


                        Log.d("appdev", "delete My Creations 12");

                        Log.d("appdev", "delete My Creations 12");

                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * The media store row is removed only if the file is now gone, whether deleted here or already
     * missing. The internal store is tried only when the external delete removes no row. The path
     * is matched exactly.
     */
    private void deleteFile(SoundDetail sound) {
        File file = new File(sound.getPath());

        // Remove the media store entry once the file is gone
        if (file.delete() || !file.exists()) {
            String[] selectionArgs = new String[]{sound.getPath()};
            if (activity.getContentResolver().delete(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media.DATA + " = ?",
                    selectionArgs) == 0) {
                activity.getContentResolver().delete(
                        MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                        MediaStore.Audio.Media.DATA + " = ?",
                        selectionArgs);
            }
        }
    }

    /**
     * Per-row overflow menu anchored to the tapped view; every choice acts on detail.
     */
    public void showPopupMenu(View v, final SoundDetail detail) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.more_option, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Stored before any branch, since the ringtone and alarm paths may leave for the
                // settings screen and finish in onActivityResult.
                selectedSound = detail;
                switch (item.getItemId()) {

                    case R.id.action_play:
                        MusicPlayer.launch(activity, detail);

                        break;

                    case R.id.action_delete: {
                        confirmDelete(detail);
                    }
                    break;

                    case R.id.action_share:
                        shareSound(detail);
                        break;
                    case R.id.action_set_ringone: {
                        // From API level M, writing system settings needs the user's grant;
                        // without it this app's settings page opens with request code 2, and break
                        // leaves the switch so nothing is set yet.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.System.canWrite(getContext())) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:" + activity.getPackageName()));
                                startActivityForResult(intent, 2);

                                break;


                            }
                            setRingtone(detail.getSongUri());
                        } else {
                            // Below API level M no runtime check is made.
                            setRingtone(detail.getSongUri());
                        }
                    }
                    break;


                    case R.id.action_set_alramtone: {
                        // Same flow as the ringtone case, with request code 3 so onActivityResult
                        // sets the alarm sound instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.System.canWrite(getContext())) {

                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:" + activity.getPackageName()));
                                startActivityForResult(intent, 3);
                                break;


                            }
                            setAlarmTone(detail.getSongUri());
                        } else {
                            setAlarmTone(detail.getSongUri());
                        }
                    }
                    break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Makes the song URI the system default ringtone and confirms with a toast; a null URI string
     * does nothing.
     */
    private void setRingtone(String path) {
        if (path != null) {
            RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_RINGTONE, Uri.parse(path));
            Toast.makeText(getContext(), R.string.msg_change_ringtone_successful, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as setRingtone, but for the default alarm sound.
     */
    private void setAlarmTone(String path) {
        if (path != null) {
            RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_ALARM, Uri.parse(path));
            Toast.makeText(getContext(), R.string.msg_change_alarm_sound_successful, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the write-settings screen: 2 for ringtone, 3 for alarm tone
        switch (requestCode) {
            case 2:
                // The result code is not read; the grant is checked again, and if it is still
                // missing nothing is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(getContext())) {
                        setRingtone(selectedSound.getSongUri());
                    }
                }
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(getContext())) {
                        setAlarmTone(selectedSound.getSongUri());
                    }
                }
                break;
        }
    }

    /**
     * Chooses which saved sounds this fragment lists; passed straight to SoundLoader.loadSounds.
     */
    protected abstract int getType();
}
