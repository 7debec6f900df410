/*
 * Records microphone audio to an MP3 in the cache directory and lets the user play, delete or save
 * the take, then optionally set it as the ringtone. A tap on the recorder icon starts a worker
 * thread that reads 44.1 kHz mono 16-bit PCM from AudioRecord, encodes it with LAME and appends it
 * to recordFile. Meanwhile a UI-thread timer task polls the volatile recording flag once a second
 * to update the clock and the controls. Saving renames the cache file through FileSaveDialog,
 * registers it through SoundLoader and bumps a badge count in Prefs, whose change listener redraws
 * the menu badge.
 */
package com.music.mp3cutter.audiocutter.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.music.mp3cutter.audiocutter.R;
import com.music.mp3cutter.audiocutter.fragment.FileSaveDialog;
import com.music.mp3cutter.audiocutter.util.Prefs;
import com.music.mp3cutter.audiocutter.util.SoundLoader;
import com.music.mp3cutter.audiocutter.util.ToastUtil;
import com.cylaro.badge.BadgeDrawables;
import com.cylaro.badge.BadgeFactory;
import com.cylaro.badge.BadgeHelper;
import com.cylaro.util.TimeFormatter;
import com.cylaro.musicplayer.MusicPlayer;
import com.phunv.androidlame.AndroidLame;
import com.phunv.androidlame.LameBuilder;
import com.skyfishjy.library.RippleBackground;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder extends ToolbarActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
    FileSaveDialog.SaveListener{

    /**
     * Static so the path is shared, and onCreate points it into the cache directory. The rest of
     * the activity treats the file's existence as meaning an unsaved take is present.
     */
    public static File recordFile;
    
    @BindView(R.id.recorder_timer)
    TextView mRecordTimeTextView;
    @BindView(R.id.recorder_desc)
    TextView mRecordDesc;
    @BindView(R.id.ripple_background)
    RippleBackground mRippleBackground;
    @BindView(R.id.btn_play_stop)
    ImageView mBtnPlayStop;
    @BindView(R.id.btn_delete)
    ImageView mBtnDelete;
    
    /**
     * Minimum AudioRecord buffer size in bytes for 44.1 kHz mono 16-bit input. The recorder is
     * built with twice this, and each read asks for this many samples.
     */
    private static final int bufferSize = AudioRecord.getMinBufferSize(44100,
        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    /**
     * Held by the recording thread for its whole run, from creating the recorder to releasing it.
     * onDestroy takes it so that it waits until that run has finished.
     */
    private final Object lock = new Object();
    private AudioRecord audioRecord;
    private AndroidLame encoder;
    private FileOutputStream outputStream;

    /**
     * Volatile because the worker loop, the timer task and the click handlers read it on different
     * threads. Clearing it is what ends a recording.
     */
    private volatile boolean recording;
    /**
     * Length of the last take in ms, written by the worker after its loop ends. Saving is refused
     * below 5000.
     */
    private long recordDuration;
    /**
     * Set on the UI thread once AudioRecord has started. It drives both the clock text and the
     * 5-second minimum before a stop is allowed.
     */
    private long startTime;

    private Handler handler = new Handler();
    private MenuItem saveItem;
    private MenuItem openFilesItem;
    private BadgeFactory.Style badgeStyle;
    /**
     * Media Uri of the last saved file. It is kept only until the ringtone question is answered or
     * applied, then set back to null.
     */
    private Uri savedUri;



    InterstitialAd interstitialAd;

    /**
     * Mp3RecorderAdListener finishes this activity after an ad closes only when currentState
     * equals finishState.
     */
    int currentState = 0;
    int finishState = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mp3_recorder);
        // the recorded file will be removed
        // at onDestroy() method
        recordFile = new File(SoundLoader.getCacheDir(), "audio-recorded.mp3");
        // Removes a take left from an earlier run, so updateControls starts with play, delete and
        // save hidden.
        if (recordFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            recordFile.delete();
        }
        // Registered so onSharedPreferenceChanged can refresh the badge; onDestroy unregisters it.
        Prefs.registerListener(this);


    }

    private void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mp3_recorder, menu);

        saveItem = menu.findItem(R.id.action_save);
        openFilesItem = menu.findItem(R.id.open_my_files);
        // Badge drawn at the top end corner of the my-files item. It is kept in a field because
        // updateBadge reuses it whenever the count changes.
        badgeStyle = new BadgeFactory.Style(BadgeDrawables.createShape(0.5f, Gravity.TOP | Gravity.END),
                getResources().getColor(R.color.blue), getResources().getColor(R.color.white));
        // The menu items only exist from this point on, so the badge and the save item's
        // visibility are set here rather than in onCreate.
        updateBadge(false);
        updateControls();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 14 is the request code used when the ringtone dialog sends the user to the
        // write-settings screen. The permission is checked again because the user may return
        // without granting it.
        if (requestCode == 14 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                applyRingtone();
            }
        }
    }

    /**
     * Reads the saved-recordings count and attaches a non-zero count as a badge. A zero count with
     * showAtOnce rebuilds the menu instead, which runs onCreateOptionsMenu and so
     * updateBadge(false) again.
     */
    private void updateBadge(boolean showAtOnce) {
        int filesCount = Prefs.getInt("recorded_badge_count", 0);
        if (filesCount != 0) {
            BadgeHelper.attach(openFilesItem, badgeStyle).setCount(filesCount);
        } else if (showAtOnce) {
            invalidateOptionsMenu();
        }

    }

    private void updateControls() {
        // Play, delete and save are shown only when idle with a take on disk. saveItem is null
        // until onCreateOptionsMenu has run.
        if (recording || recordFile == null || !recordFile.exists()) {
            mBtnPlayStop.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.GONE);
            if (saveItem != null) {
                saveItem.setVisible(false);
            }
        } else {
            mBtnPlayStop.setVisibility(View.VISIBLE);
            mBtnDelete.setVisibility(View.VISIBLE);
            if (saveItem != null) {
                saveItem.setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            if (recording) {
                ToastUtil.showShort(R.string.msg_recording);
            } else {
                if (recordFile != null && recordFile.exists()) {

                    // recordDuration is in ms, so a take shorter than five seconds, e.g. 4200, is
                    // rejected before the dialog opens.
                    if (recordDuration < 5000) {
                        ToastUtil.showShort(R.string.msg_recorder_not_support_file_duration);
                        return true;
                    }

                    // This activity is passed as the SaveListener, so a confirmed name comes back
                    // through onSaved.
                    FileSaveDialog dialogFragment = FileSaveDialog.newInstance(2, ".mp3", this);
                    dialogFragment.show(getSupportFragmentManager(), "FileSaveDialogFragment");
                } else {
                    ToastUtil.showShort(R.string.msg_recorded_file_not_found);
                }
            }
            return true;
        } else if (id == R.id.open_my_files) {
            MyCreations.start(this, 2);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaved(String newFilePath, int saveMode) {

        // Moves the cache file to the chosen path. If the rename fails, nothing is registered and
        // the take stays in the cache.
        if (recordFile.renameTo(new File(newFilePath))) {
            mRecordTimeTextView.setText(R.string.record_default_timer);
            savedUri = SoundLoader.insertSound(new File(newFilePath), Prefs.AlbumNames.recordingAlbum, recordDuration, saveMode);

            // this file should be removed after saved
            recordFile.delete();

            // After the rename the cache file no longer exists, so this hides play, delete and
            // save.
            updateControls();

            ToastUtil.showShort(R.string.save_success);


            // Writing this key fires onSharedPreferenceChanged, which redraws the menu badge with
            // the new count.
            Prefs.putInt("recorded_badge_count", Prefs.getInt("recorded_badge_count", 0) + 1);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false).setTitle(R.string.confirm).setMessage(R.string.msg_set_ringtone)
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            savedUri = null;
                        }
                    }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // From Android M, setting the ringtone needs the write-settings permission.
                    // Without it the user is sent to the system screen, and onActivityResult
                    // completes the change under request code 14.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(getApplicationContext())) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 14);
                        } else {
                            applyRingtone();
                        }
                    } else {
                        applyRingtone();
                    }
                }
            }).show();
        } else {
            ToastUtil.showShort(R.string.msg_unable_to_rename_this_file);
        }

    }
    /**
     * Does nothing when savedUri is null, e.g. after the user answered no. It clears the Uri after
     * use, so a later return from settings cannot apply it twice.
     */
    private void applyRingtone() {
        if (savedUri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, savedUri);
            Snackbar.make(mToolbar, R.string.msg_change_ringtone_successful, Snackbar.LENGTH_SHORT).show();
            savedUri = null;
        }
    }
    /**
     * Shown on back while recording. Finishing leads to onDestroy, which ends the capture loop and
     * deletes the cache file.
     */
    private void confirmExit() {
        new AlertDialog.Builder(this).setTitle(R.string.confirm).setMessage(R.string.msg_confirm_exit).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setNegativeButton(R.string.no, null).show();
    }

    /**
     * With a take already on disk, starting again asks first, because the new take overwrites it.
     * While recording, a stop within 5000 ms of startTime is refused with a message.
     */
    @OnClick
    protected void toggleRecorder() {
        if (!recording) {
            if (recordFile != null && recordFile.exists()) {
                new AlertDialog.Builder(this).setTitle(R.string.confirm)
                        .setMessage(R.string.msg_confirm_delete_recording_file)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startRecording();
                            }
                        }).setNegativeButton(R.string.no, null).show();
            } else {
                startRecording();
            }
        } else {
            if (System.currentTimeMillis() - startTime < 5000) {
                ToastUtil.showShort(R.string.msg_cannot_stop_recorder);
            } else {
                stopRecording();
            }
        }
    }

    private void startRecording() {
        // Set before the thread starts, so a second tap already sees a recording in progress and
        // takes the stop branch.
        recording = true;
        new Thread() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
                        // 441000 samples is ten seconds at 44.1 kHz, but each read only fills the
                        // first bufferSize entries.
                        short[] buffer = new short[441000];
                        // Sized from the sample buffer: 441000 * 2 * 1.25 = 1,102,500, plus 7200,
                        // gives 1,109,700 bytes. That is well above LAME's worst case of 1.25
                        // bytes per sample plus 7200 for one encode call.
                        byte[] mp3buffer = new byte[(int) (7200 + buffer.length * 2 * 1.25)];

                        // Deleting first lets a confirmed restart replace the previous take.
                        if (recordFile.exists()) {
                            recordFile.delete();
                        }

                        outputStream = new FileOutputStream(recordFile);
                        // Encodes 44.1 kHz mono input to 44.1 kHz mono MP3 at 128 kbps, taking the
                        // album and artist tags from Prefs.
                        encoder = new LameBuilder().setInSampleRate(44100)
                                .setOutChannels(1)
                                .setOutBitrate(128)
                                .setOutSampleRate(44100)
                                .setId3tagAlbum(Prefs.AlbumNames.recordingAlbum)
                                .setId3tagArtist(Prefs.AlbumNames.artistName)
                                .build();

                        audioRecord.startRecording();
                        // Views are touched through runOnUiThread because this code runs on the
                        // worker. startTime is set here, after capture has begun, so the clock and
                        // the 5-second rule count real recording time.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startTime = System.currentTimeMillis();
                                mRippleBackground.startRippleAnimation();
                                mRecordDesc.setText(R.string.tap_to_stop_recorder);
                                handler.post(timerTask);
                                updateControls();
                            }
                        });
                        // Loops until stopRecording, onDestroy or an error clears recording. The
                        // same buffer is passed as both left and right input for the mono stream,
                        // and reads that return zero or an error code are skipped.
                        while (recording) {
                            int readSize = audioRecord.read(buffer, 0, bufferSize);
                            if (readSize > 0) {
                                int encodedSize = encoder.encode(buffer, buffer, readSize, mp3buffer);
                                if (encodedSize > 0) {
                                    outputStream.write(mp3buffer, 0, encodedSize);
                                }
                            }
                        }

                        // Flushing writes the final MP3 frames still held by the encoder once the
                        // loop has ended.
                        int flushSize = encoder.flush(mp3buffer);
                        if (flushSize > 0) {
                            outputStream.write(mp3buffer, 0, flushSize);
                            outputStream.close();
                        }

                        audioRecord.stop();
                        audioRecord.release();
                        encoder.close();
                        encoder = null;

                        // Measured after the flush and the release, so it runs slightly past the
                        // captured audio. onOptionsItemSelected checks it against 5000 ms.
                        recordDuration = System.currentTimeMillis() - startTime;
                        recording = false;

                    } catch (Exception e) {
                        // On any failure the partial file is removed, which makes the timer task
                        // report an error once it sees recording is false.
                        recording = false;
                        recordFile.delete();
                        // A failed take lets go of the microphone and the encoder too.
                        if (audioRecord != null) {
                            audioRecord.release();
                        }
                        if (encoder != null) {
                            encoder.close();
                            encoder = null;
                        }
                    } finally {
                        // The stream is closed here on every path, including after an exception.
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }.start();
    }
    /**
     * Only clears the flag. The worker notices it after its current read, finishes the file and
     * releases the recorder, and the timer task updates the UI on its next tick.
     */
    private void stopRecording() {
        recording = false;
    }

    @OnClick
    protected void onBtnPlayClicked() {
        if (recording) {
            ToastUtil.showShort(R.string.msg_recording);
            return;
        }
        // If the file has gone, the controls are refreshed so the stale buttons are hidden.
        if (recordFile != null && recordFile.exists()) {
            MusicPlayer.launch(this, SoundLoader.getSoundDetailByPath(recordFile.getPath()));
        } else {
            updateControls();
        }
    }

    @OnClick
    protected void deleteRecorded() {
        if (recordFile != null && recordFile.exists()) {
            showDeleteConfirm();
        }
    }


    @Override
    public void onBackPressed() {
        // Leaving while recording, or with an unsaved take, asks first, since onDestroy deletes
        // the cache file.
        if (recording) {
            confirmExit();
        } else {
            if (recordFile.exists()) {
                showBackConfirm();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Runs on the UI thread, first through handler.post in startRecording and then once a second.
     * It keeps rescheduling while recording; on the first tick after the flag clears, it resets
     * the ripple, the text and the controls.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            mRecordTimeTextView.setText(TimeFormatter.format(System.currentTimeMillis() - startTime));
            if (!recording) {
                handler.removeCallbacks(timerTask);
                mRippleBackground.stopRippleAnimation();
                mRecordDesc.setText(R.string.tap_to_start_recorder);

                // The worker deletes the file when it fails, so a missing file here is reported as
                // a recording error.
                if (!recordFile.exists()) {
                    ToastUtil.showShort(R.string.msg_record_error);
                }

                updateControls();

            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the clock first so that no tick touches views after the activity goes away.
        handler.removeCallbacks(timerTask);

        // Ends the capture loop and waits for its thread, which stops and releases the recorder
        // itself, so the recorder is never released under a read.
        recording = false;
        synchronized (lock) {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }

        // this file should always be removed
        if (recordFile != null && recordFile.exists()) {
            recordFile.delete();
        }

        Prefs.unregisterListener(this);

        super.onDestroy();
    }



    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the badge key is handled. Passing true lets updateBadge rebuild the menu when the
        // count reaches zero.
        if ("recorded_badge_count".equals(key)) {
            updateBadge(true);
        }
    }


    /**
     * Colors the status bar on Lollipop and later. Translucency is cleared and system bar
     * backgrounds are enabled so that setStatusBarColor takes effect.
     */
    @SuppressLint("NewApi")
    public void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.my_statusbar_color));
        }
    }

    /**
     * After confirmation, deletes the cached take, hides its controls and resets the timer text.
     * The dialog cannot be dismissed except through its buttons.
     */
    public void showDeleteConfirm() {
        AlertDialog.Builder deleteConfirm = new AlertDialog.Builder(this);
        deleteConfirm.setTitle(getString(R.string.confirm));
        deleteConfirm.setMessage(getString(R.string.msg_not_saved_recorder));
        deleteConfirm.setCancelable(false);
        deleteConfirm.setPositiveButton(getString(R.string.delete), (dialogInterface, i) -> {
            recordFile.delete();
            updateControls();
            mRecordTimeTextView.setText(R.string.record_default_timer);

        });
        deleteConfirm.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        deleteConfirm.create().show();
    }

    /**
     * Confirms leaving with an unsaved take. Finishing leads to onDestroy, which removes the cache
     * file.
     */
    public void showBackConfirm() {
        AlertDialog.Builder backConfirm = new AlertDialog.Builder(this);
        backConfirm.setTitle(getString(R.string.confirm));
        backConfirm.setMessage(getString(R.string.msg_not_saved_recorder2));
        backConfirm.setCancelable(false);
        backConfirm.setPositiveButton(getString(R.string.back), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            finish();
        });
        backConfirm.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        backConfirm.create().show();
    }
}
