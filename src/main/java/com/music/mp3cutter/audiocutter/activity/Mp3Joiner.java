package com.music.mp3cutter.audiocutter.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.music.mp3cutter.audiocutter.R;
import com.music.mp3cutter.audiocutter.fragment.FileSaveDialog;
import com.music.mp3cutter.audiocutter.listener.OnItemMoveListener;
import com.music.mp3cutter.audiocutter.listener.OnSoundCheckedListener;
import com.music.mp3cutter.audiocutter.listener.OnSoundClickListener;
import com.music.mp3cutter.audiocutter.listener.OnSoundLongClickListener;
import com.music.mp3cutter.audiocutter.listener.OnStartDragListener;
import com.music.mp3cutter.audiocutter.listener.SwipeMoveCallback;
import com.music.mp3cutter.audiocutter.util.Prefs;
import com.music.mp3cutter.audiocutter.util.SoundLoader;
import com.music.mp3cutter.audiocutter.util.StringListBuilder;
import com.music.mp3cutter.audiocutter.widget.DragDropSoundAdapter;
import com.cylaro.badge.BadgeDrawables;
import com.cylaro.badge.BadgeFactory;
import com.cylaro.badge.BadgeHelper;
import com.cylaro.musicplayer.model.SoundDetail;

import java.io.File;
import java.util.List;

/**
 * Joins MP3 songs into one file in list order. Songs come from Mp3Selector's multi pick; the drag
 * handle reorders them, a swipe removes one, and a long press starts a selection mode that can
 * remove several.
 */
public class Mp3Joiner extends ToolbarActivity implements OnStartDragListener, OnItemMoveListener,
        SharedPreferences.OnSharedPreferenceChangeListener, FileSaveDialog.SaveListener {

    @BindView(R.id.recycler_view)
    RecyclerView mSongList;

    private DragDropSoundAdapter adapter;
    private SwipeMoveCallback swipeMoveCallback;
    private ItemTouchHelper itemTouchHelper;
    private ActionMode actionMode;

    private ProgressDialog progressDialog;
    private AlertDialog exitDialog;
    private File outputFile;
    private Uri ringtoneUri;
    private MenuItem openFilesItem;
    private BadgeFactory.Style badgeStyle;

    /**
     * Used while the action mode is active: a tap toggles selection.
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
     * A long press outside the action mode starts it, with the pressed song as first selection.
     */
    private OnSoundLongClickListener longClickListener = new OnSoundLongClickListener() {
        @Override
        public boolean onSoundLongClick(View v, SoundDetail sound) {
            actionMode = startSupportActionMode(actionModeCallback);
            toggleSelection(sound);
            return true;
        }
    };
    /**
     * Inside the action mode a long press only toggles selection.
     */
    private OnSoundLongClickListener toggleListener = new OnSoundLongClickListener() {
        @Override
        public boolean onSoundLongClick(View v, SoundDetail sound) {
            toggleSelection(sound);
            return true;
        }
    };
    private OnSoundCheckedListener checkListener = new OnSoundCheckedListener() {
        @Override
        public void onSoundChecked(CompoundButton buttonView, boolean isChecked, SoundDetail sound) {
            updateTitle();
        }
    };
    /**
     * Swiping is off while the action mode is active, so no selected song can leave the list
     * before removeSelected runs.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            adapter.setSelectionMode(true);
            adapter.setItemClickListener(selectListener);
            adapter.setItemLongClickListener(toggleListener);
            swipeMoveCallback.setSwipeEnabled(false);

            mode.getMenuInflater().inflate(R.menu.joiner_action_mode, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_select_all:
                    adapter.selectAll(true);
                    updateTitle();
                    return true;
                // Only the list entries go; the files stay where they are.
                case R.id.action_delete:
                    if (!adapter.getSelectedSounds().isEmpty()) {
                        adapter.removeSelected();
                        mode.finish();
                    }
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.setSelectionMode(false);
            adapter.selectAll(false);
            adapter.setItemClickListener(null);
            adapter.setItemLongClickListener(longClickListener);
            swipeMoveCallback.setSwipeEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_joiner);
        setTitle(R.string.title_join);

        adapter = new DragDropSoundAdapter(this);
        adapter.setItemLongClickListener(longClickListener);
        adapter.setCheckedChangeListener(checkListener);
        mSongList.setAdapter(adapter);
        mSongList.setLayoutManager(new LinearLayoutManager(this));

        swipeMoveCallback = new SwipeMoveCallback(this);
        itemTouchHelper = new ItemTouchHelper(swipeMoveCallback);
        itemTouchHelper.attachToRecyclerView(mSongList);

        // Paired with unregisterListener in onDestroy, so badge count changes refresh the menu.
        Prefs.registerListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Prefs.unregisterListener(this);
    }

    @OnClick(R.id.fab)
    protected void addSongs() {
        // 2 is a multi pick: the selector returns a list through its fab.
        Mp3Selector.startWithExtensions(this, 12, 2, SoundLoader.getMp3Extensions());
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        adapter.moveItem(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemSwiped(int position) {
        adapter.removeAt(position);
    }

    private void toggleSelection(SoundDetail sound) {
        adapter.setItemSelected(sound, !adapter.isItemSelected(sound));
        updateTitle();
    }

    /**
     * The title is the number of selected songs, e.g. "3".
     */
    private void updateTitle() {
        actionMode.setTitle(String.valueOf(adapter.getSelectedSounds().size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 12:
                if (resultCode == RESULT_OK) {
                    adapter.insertAll(SoundLoader.getDetailListExtra(data));
                }
                break;
            // Result of the write-settings screen opened from the ringtone prompt.
            case 14:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        setAsRingtone();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mp3_joiner, menu);

        openFilesItem = menu.findItem(R.id.open_my_files);

        //This is a simple badge counter for MyCreations
        badgeStyle = new BadgeFactory.Style(BadgeDrawables.createShape(0.5f, Gravity.TOP | Gravity.END),
                getResources().getColor(R.color.blue), getResources().getColor(R.color.white));
        updateBadge(false);

        return true;
    }

    private void updateBadge(boolean invalidate) {
        int count = Prefs.getInt("joined_badge_count", 0);
        // A zero count attaches no badge. With invalidate set, the menu is rebuilt instead.
        if (count != 0) {
            BadgeHelper.attach(openFilesItem, badgeStyle).setCount(count);
        } else if (invalidate) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                if (adapter.getItemCount() >= 2) {
                    FileSaveDialog dialog = FileSaveDialog.newInstance(1, ".mp3", this);
                    dialog.show(getSupportFragmentManager(), "FileSaveDialog");
                } else {
                    Snackbar.make(mToolbar, R.string.msg_join_need_two_songs, Snackbar.LENGTH_SHORT).show();
                }
                return true;
            case R.id.open_my_files:
                openMyCreations();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaved(String outputPath, final int type) {
        List<SoundDetail> sounds = adapter.getSounds();
        int count = sounds.size();

        // The joined length is the sum of the songs. It becomes the progress maximum and the
        // MediaStore duration.
        long total = 0;
        StringListBuilder cmd = new StringListBuilder();
        cmd.add("-y");
        // Inputs and concat pads in list order: [0:a][1:a]...concat=n=count
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < count; i++) {
            SoundDetail sound = sounds.get(i);
            cmd.add("-i").add(sound.getPath());
            filter.append("[").append(i).append(":a]");
            total += sound.getDuration();
        }
        filter.append("concat=n=").append(count).append(":v=0:a=1[out]");
        final int duration = (int) total;

        outputFile = new File(outputPath);
        // The title tag is the output name without its extension.
        cmd.add("-filter_complex").add(filter.toString())
                .add("-map").add("[out]")
                .add("-f").add("mp3")
                .add("-metadata").add("title=" + outputPath.substring(outputPath.lastIndexOf("/") + 1, outputPath.lastIndexOf(".")))
                .add("-metadata").add("artist=" + Prefs.AlbumNames.artistName)
                .add("-metadata").add("album=" + Prefs.AlbumNames.joinedAlbum)
                .add(outputFile.getPath());

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.joining);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);

        //Cleanup when user cancel the joining
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FFmpeg.getInstance(getApplicationContext()).killRunningProcesses();
                outputFile.delete();
            }
        });
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    confirmExit();
                    return true;
                }
                return false;
            }
        });
        progressDialog.setMax(duration);

        try {
            FFmpeg.getInstance(this).execute(cmd.build(), new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onProgress(String message) {
                    int progress = FFmpeg.parseTime(message);
                    if (progress != 0) {
                        progressDialog.setProgress(progress);
                    }
                }

                @Override
                public void onSuccess(String message) {
                    insertIntoMediaStore(type, duration);
                }

                @Override
                public void onFailure(String message) {
                    Snackbar.make(mToolbar, getString(R.string.save_failed) + "\n"
                            + message, Snackbar.LENGTH_SHORT).show();
                    // cancel() runs the cancel listener, which deletes outputFile.
                    progressDialog.cancel();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Snackbar.make(mToolbar, getString(R.string.save_failed) + "\n"
                    + e, Snackbar.LENGTH_SHORT).show();
            progressDialog.cancel();
        }
    }

    /**
     * type chooses the MediaStore flag: 0 is music, 1 ringtone, 2 alarm.
     */
    private void insertIntoMediaStore(int type, int duration) {
        // Kept for setAsRingtone.
        ringtoneUri = SoundLoader.insertSound(outputFile, Prefs.AlbumNames.joinedAlbum, duration, type);

        Snackbar.make(mToolbar, R.string.save_success, Snackbar.LENGTH_LONG)
                .setAction(R.string.view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMyCreations();
                    }
                })
                .show();

        // Reaches onSharedPreferenceChanged, which updates the badge.
        Prefs.putInt("joined_badge_count",
                Prefs.getInt("joined_badge_count", 0) + 1);

        progressDialog.dismiss();
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.confirm)
                .setMessage(R.string.msg_set_ringtone)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ringtoneUri = null;
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // From M onward, changing the ringtone needs the write-settings
                            // permission. The result returns as request 14.
                            if (!Settings.System.canWrite(getApplicationContext())) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 14);
                            } else {
                                setAsRingtone();
                            }
                        } else {
                            setAsRingtone();
                        }
                    }
                }).show();
    }

    private void setAsRingtone() {
        if (ringtoneUri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
            Snackbar.make(mToolbar, R.string.msg_change_ringtone_successful, Snackbar.LENGTH_SHORT).show();
            ringtoneUri = null;
        }
    }

    private void openMyCreations() {
        MyCreations.start(this, 1);
    }

    private void confirmExit() {
        // Built once and shown again on each later back press.
        if (exitDialog == null) {
            exitDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.msg_confirm_exit)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressDialog.cancel();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        } else {
            exitDialog.show();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("joined_badge_count".equals(key)) {
            updateBadge(true);
        }
    }
}
