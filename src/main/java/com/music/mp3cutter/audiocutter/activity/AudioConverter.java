/*
 * Converts one picked audio file to another format with FFmpeg. A file comes either from a
 * file-picker dialog or from the Mp3Selector screen; either path checks that it is at least 5000
 * ms long, stores it in selectedFile and shows its details. Saving goes through FileSaveDialog to
 * onSaved, which builds the FFmpeg command for the format checked in the radio group and shows a
 * progress dialog. On success insertIntoMediaStore registers the output, raises the badge counter
 * kept in Prefs and offers to set the file as ringtone, which on Android M and later can first
 * detour through the write-settings screen (request code 14). An interstitial ad is shown on back
 * press and shortly after each successful conversion, each time only if it is loaded.
 */
package com.music.mp3cutter.audiocutter.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.music.mp3cutter.audiocutter.R;
import com.music.mp3cutter.audiocutter.fragment.FileSaveDialog;
import com.music.mp3cutter.audiocutter.util.Prefs;
import com.music.mp3cutter.audiocutter.util.SoundLoader;
import com.music.mp3cutter.audiocutter.util.StringListBuilder;
import com.cylaro.badge.BadgeDrawables;
import com.cylaro.badge.BadgeFactory;
import com.cylaro.badge.BadgeHelper;
import com.cylaro.musicplayer.model.SoundDetail;
import com.cylaro.util.TimeFormatter;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;

import java.io.File;

/**
 * Acts as its own listener for preference changes (badge), file-picker selections and save-dialog
 * results.
 */
public class AudioConverter extends ToolbarActivity
        implements
        SharedPreferences.OnSharedPreferenceChangeListener, DialogSelectionListener, FileSaveDialog.SaveListener {

    @BindView(R.id.audio_title)
    TextView mAudioTitleTextView;
    @BindView(R.id.audio_artist)
    TextView mAudioArtistTextView;
    @BindView(R.id.duration)
    TextView mAudioDurationTextView;
    @BindView(R.id.format_radiogroup)
    RadioGroup mFormatRadioGroup;
    @BindView(R.id.audio_path)
    TextView mAudioPathTextView;
    /**
     * Shown only when isLoaded() is true: from onBackPressed and from showAdTask after a
     * conversion.
     */
    InterstitialAd interstitialAd;
    /**
     * Becomes equal to finishAction only when back is pressed while interstitialAd.isLoaded() is
     * true. The listener's onAdClosed() then finishes the activity.
     */
    int pendingAction = 0;
    int finishAction = 1;
    /**
     * Built on the first showSelectChooserDialog call and reused afterwards, so its button
     * listeners are wired only once.
     */
    private AlertDialog chooserDialog;
    /**
     * Recreated on every onSaved call; its cancel listener kills FFmpeg and deletes outputFile.
     */
    private ProgressDialog progressDialog;
    /**
     * Built lazily by confirmExit and reused for later back presses during conversion.
     */
    private AlertDialog exitDialog;

    /**
     * selectedFile is null while no valid file is picked, and the save action then shows
     * need_add_file; outputFile is set in onSaved and read by the cancel cleanup and by
     * insertIntoMediaStore.
     */
    private File selectedFile, outputFile;
    private FilePickerDialog filePickerDialog;
    /**
     * Set after a successful conversion and cleared when the user declines or after setAsRingtone
     * uses it; it stays set across the trip to the write-settings screen.
     */
    private Uri ringtoneUri;
    private MenuItem openFilesItem, saveItem;
    private BadgeFactory.Style badgeStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_converter);
        // After rotation a save dialog that is still open saves the file picked before.
        if (savedInstanceState != null) {
            selectedFile = (File) savedInstanceState.getSerializable("selected_file");
        }

        // Runs on every onCreate, including recreation, so the chooser opens right away each time.
        showSelectChooserDialog();
        // Paired with unregisterListener in onDestroy; while registered, badge count changes reach
        // onSharedPreferenceChanged.
        Prefs.registerListener(this);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
        // Closing the ad finishes the activity only when onBackPressed set pendingAction; a close
        // after the post-conversion ad leaves the activity open.
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                if (pendingAction == finishAction) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Counterpart of the restore in onCreate; null is stored as well when nothing is picked.
        outState.putSerializable("selected_file", selectedFile);
    }

    @Override
    public void onBackPressed() {
        // While an ad is loaded, back shows it instead of leaving; the activity then finishes when
        // the ad closes.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            pendingAction = finishAction;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Prefs.unregisterListener(this);
    }

    @OnClick(R.id.btn_choose_audio)
    protected void showSelectChooserDialog() {
        // The first call builds and shows the dialog; later calls show the same instance again.
        if (chooserDialog == null) {
            chooserDialog = new AlertDialog.Builder(this)
                    .setView(R.layout.dialog_select_chooser)
                    .show();

            // The views are looked up after show(), which creates the dialog's content; before
            // that these lookups would find nothing.
            final ImageView fileBrowserButton = chooserDialog.findViewById(R.id.file_browser);
            final ImageView galleryButton = chooserDialog.findViewById(R.id.gallery);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons share one listener, which tells them apart by identity; any
                    // view other than the file-browser button opens Mp3Selector.
                    if (v == fileBrowserButton) {
                        openFilePicker();
                    } else {
                        // A result arriving with request code 13 is handled in onActivityResult,
                        // which reads the picked sound's details.
                        Mp3Selector.start(AudioConverter.this, 13, 1);
                    }
                    chooserDialog.dismiss();
                }
            };

            fileBrowserButton.setOnClickListener(listener);
            galleryButton.setOnClickListener(listener);

        } else {
            chooserDialog.show();
        }
    }

    private void openFilePicker() {
        // Built once: single selection, files only, filtered to the extensions SoundLoader lists;
        // this activity receives the result in onSelectedFilePaths.
        if (filePickerDialog == null) {
            DialogProperties properties = new DialogProperties();
            properties.selection_mode = DialogConfigs.SINGLE_MODE;
            properties.selection_type = DialogConfigs.FILE_SELECT;
            properties.error_dir = new File(DialogConfigs.DEFAULT_DIR);
            properties.extensions = SoundLoader.getAudioExtensions();

            filePickerDialog = new FilePickerDialog(this, properties);
            filePickerDialog.setTitle(R.string.pick_a_audio_file);
            filePickerDialog.setDialogSelectionListener(this);
        }

        filePickerDialog.show();
    }

    /**
     * Receives the paths picked in filePickerDialog, which registered this activity through
     * setDialogSelectionListener(this). Only the first path is used.
     */
    @Override
    public void onSelectedFilePaths(String[] files) {
        // Only the first path is looked at; a null first entry leaves the current selection
        // untouched.
        if (files[0] != null) {
            selectedFile = new File(files[0]);
            // MediaPlayer.create returns null when it cannot prepare the file, so the call both
            // checks that the file is readable and provides its duration; the player is released
            // at once.
            MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.fromFile(selectedFile));
            if (mediaPlayer == null) {
                selectedFile = null;
                Snackbar.make(mToolbar, R.string.msg_can_not_load_file, Snackbar.LENGTH_SHORT).show();
                showInfo("", "", "", "");
                return;
            }
            int duration = mediaPlayer.getDuration();
            mediaPlayer.release();
            // Clips shorter than 5000 ms are rejected; for example a 4900 ms file fails, and
            // clearing selectedFile makes a later save show need_add_file.
            if (duration < 5000) {
                selectedFile = null;
                Snackbar.make(mToolbar, R.string.msg_converter_support_file_duration, Snackbar.LENGTH_SHORT).show();
                showInfo("", "", "", "");
                return;
            }

            mAudioPathTextView.setText(getString(R.string.audio_path) + " " + selectedFile.getParent());

            // When SoundLoader has no details for the path, the title is cut from the file name:
            // "/sdcard/Music/song.mp3" gives "song", and the duration comes from MediaPlayer.
            SoundDetail sound = SoundLoader.getSoundDetailByPath(files[0]);
            if (sound != null) {
                showInfo(sound.getTitle(),
                        sound.getArtist(),
                        TimeFormatter.format(sound.getDuration()),
                        selectedFile.getParent());
            } else {
                showInfo(files[0].substring(files[0].lastIndexOf("/") + 1, files[0].lastIndexOf(".")),
                        getString(R.string.unknown),
                        TimeFormatter.format(duration),
                        selectedFile.getParent());
            }
            // saveItem is null until the options menu exists; onCreateOptionsMenu then sets
            // visibility from selectedFile instead.
            if (saveItem != null) {
                saveItem.setVisible(true);
            }
        }
    }

    /**
     * Calling it with four empty strings clears the panel after a rejected pick.
     */
    private void showInfo(CharSequence name, CharSequence artist, CharSequence duration, CharSequence path) {
        mAudioTitleTextView.setText(name);
        mAudioArtistTextView.setText(artist);
        mAudioDurationTextView.setText(duration);
        mAudioPathTextView.setText(path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 13 is the Mp3Selector result; 14 is the return from the write-settings screen opened by
        // the ringtone prompt.
        switch (requestCode) {
            case 13:
                if (resultCode == RESULT_OK) {
                    // Applies the same 5000 ms rule but to the reported duration; whether the file
                    // can actually be read is checked later in onSaved.
                    SoundDetail detail = SoundLoader.getDetailExtra(data);
                    long duration = detail.getDuration();
                    if (duration < 5000) {
                        selectedFile = null;
                        Snackbar.make(mToolbar, R.string.msg_converter_support_file_duration, Snackbar.LENGTH_SHORT).show();
                        showInfo("", "", "", "");
                        return;
                    }
                    selectedFile = new File(detail.getPath());
                    showInfo(detail.getTitle(), detail.getArtist(), TimeFormatter.format(duration), selectedFile.getParent());
                    if (saveItem != null) {
                        saveItem.setVisible(true);
                    }
                }
                break;
            // resultCode is not used; the permission is checked again with canWrite, and the
            // pending ringtoneUri is applied only when it was granted.
            case 14:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        setAsRingtone();
                    }
                }
                break;
        }
    }

    /**
     * Called from the FFmpeg success callback with the type from FileSaveDialog and the source
     * duration measured in onSaved.
     */
    private void insertIntoMediaStore(int type, int duration) {
        // Register the converted file in the MediaStore. Kept for setAsRingtone. insert may return
        // null, and setAsRingtone then does nothing.
        ringtoneUri = SoundLoader.insertSound(outputFile, Prefs.AlbumNames.convertedAlbum, duration, type);

        //Show snackbar to notify user that the converting is success
        Snackbar.make(mToolbar, R.string.save_success, Snackbar.LENGTH_LONG)
                .setAction(R.string.view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMyCreations();
                    }
                })
                .show();

        // The ad attempt waits 1000 ms so the success snackbar appears first.
        new Handler().postDelayed(showAdTask, 1000);
        // Read-then-write increment, for example 2 becomes 3; the key is the one
        // onSharedPreferenceChanged watches to refresh the badge.
        Prefs.putInt("converted_badge_count",
                Prefs.getInt("converted_badge_count", 0) + 1);

        // dismiss() rather than cancel(), so the cancel listener does not delete the finished
        // output.
        progressDialog.dismiss();
        // Not cancelable, so only its two buttons close it and decide whether ringtoneUri gets
        // used or cleared.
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
                        // From Android M on, changing the system ringtone needs the write-settings
                        // permission, which the user grants on a settings screen; the flow resumes
                        // in onActivityResult with code 14.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //Check if the app has write settings system permission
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

    /**
     * Does nothing when ringtoneUri is null, which happens after the user declines, after an
     * earlier use, or when the MediaStore insert returned null; clearing it afterwards prevents a
     * second apply.
     */
    private void setAsRingtone() {
        if (ringtoneUri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
            Snackbar.make(mToolbar, R.string.msg_change_ringtone_successful, Snackbar.LENGTH_SHORT).show();
            ringtoneUri = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.audio_converter, menu);

        openFilesItem = menu.findItem(R.id.open_my_files);
        saveItem = menu.findItem(R.id.action_save);

        // The menu can be created after a pick has already happened, so visibility follows
        // selectedFile here.
        saveItem.setVisible(selectedFile != null);

        //This is a simple badge counter for MyCreations
        badgeStyle = new BadgeFactory.Style(BadgeDrawables.createShape(0.5f, Gravity.TOP | Gravity.END),
                getResources().getColor(R.color.blue), getResources().getColor(R.color.white));
        // false because invalidateOptionsMenu would call onCreateOptionsMenu again, which would
        // call updateBadge again; with a count of 0 that would repeat without end.
        updateBadge(false);

        return true;
    }

    /**
     * A positive count attaches a badge with that number; a count of 0 with invalidate set
     * rebuilds the menu, whose freshly inflated item has no badge.
     */
    private void updateBadge(boolean invalidate) {
        int count = Prefs.getInt("converted_badge_count", 0);
        if (count != 0) {
            BadgeHelper.attach(openFilesItem, badgeStyle).setCount(count);
        } else if (invalidate) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_save:
                if (selectedFile != null) {
                    // The extension comes from the checked format; the dialog reports the chosen
                    // path back through onSaved.
                    FileSaveDialog dialog = FileSaveDialog.newInstance(3, getSelectedExtension(), this);
                    dialog.show(getSupportFragmentManager(), "FileSaveDialog");
                } else {
                    Snackbar.make(mToolbar, R.string.need_add_file, Snackbar.LENGTH_SHORT).show();
                }
                return true;
            case R.id.open_my_files:
                // Ignored while an FFmpeg command is running, so My Creations cannot open in the
                // middle of a conversion.
                if (!FFmpeg.getInstance(this).isFFmpegCommandRunning()) {
                    openMyCreations();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * With no button checked, or with mp3 checked, this returns ".mp3".
     */
    private String getSelectedExtension() {
        switch (mFormatRadioGroup.getCheckedRadioButtonId()) {
            case R.id.format_aac:
                return ".aac";
            case R.id.format_m4a:
                return ".m4a";
            case R.id.format_wav:
                return ".wav";
            default:
                return ".mp3";
        }
    }

    @Override
    public void onSaved(String outputPath, final int type) {
        MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.fromFile(selectedFile));
        // A gallery pick was never opened before, so a file MediaPlayer cannot read is refused here.
        if (mediaPlayer == null) {
            Snackbar.make(mToolbar, R.string.msg_can_not_load_file, Snackbar.LENGTH_SHORT).show();
            return;
        }
        // The duration in milliseconds becomes the progress maximum and is passed on to the
        // MediaStore insert.
        final int duration = mediaPlayer.getDuration();
        mediaPlayer.release();

        // Index of the file extension
        int index = outputPath.lastIndexOf(".");
        StringListBuilder cmd = new StringListBuilder();
        // -y lets FFmpeg overwrite an existing output file without asking.
        cmd.add("-y").add("-i").add(selectedFile.getPath());
        // Only m4a and mp3 get explicit flags; for aac and wav FFmpeg picks the format from the
        // output file's extension.
        switch (mFormatRadioGroup.getCheckedRadioButtonId()) {
            case R.id.format_m4a:
                // Encodes with the AAC encoder at 128 kbit/s.
                cmd.add("-c:a").add("aac").add("-b:a").add("128k");
                break;
            case R.id.format_mp3:
                cmd.add("-f").add("mp3");
                break;
        }
        outputFile = new File(outputPath);
        // The output path is added last, after all options, as FFmpeg expects for an output file.
        cmd.add("-metadata").add("title=" + outputPath.substring(outputPath.lastIndexOf("/") + 1, index))
                .add("-metadata").add("artist=" + Prefs.AlbumNames.artistName)
                .add("-metadata").add("album=" + Prefs.AlbumNames.convertedAlbum)
                .add(outputFile.getPath());

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.converting);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Touching outside does not close the dialog; only a cancel ends it.
        progressDialog.setCanceledOnTouchOutside(false);

        //Cleanup when user cancel the conversion
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FFmpeg.getInstance(getApplicationContext()).killRunningProcesses();
                //Delete the file that is still in conversion process
                outputFile.delete();
            }
        });
        // Consuming the back key keeps it from cancelling the dialog directly; confirmExit asks
        // first, and its Yes button cancels.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //When back button is pressed, show a exit confirmation dialog
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    confirmExit();
                    return true;
                }
                return false;
            }
        });
        // The maximum is the source duration from MediaPlayer; onProgress moves the bar by the
        // time FFmpeg.parseTime reads from each output line.
        progressDialog.setMax(duration);

        //Finally, we execute the command
        try {
            // The dialog appears in onStart, once the command has launched; if execute throws, it
            // is never shown.
            FFmpeg.getInstance(this).execute(cmd.build(), new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onProgress(String message) {
                    int progress = FFmpeg.parseTime(message);
                    // A zero from FFmpeg.parseTime(message) leaves the bar where it was.
                    if (progress != 0) {
                        progressDialog.setProgress(progress);
                    }
                }

                @Override
                public void onSuccess(String message) {
                    // Runs only after the command finished successfully, so outputFile is complete
                    // by then.
                    insertIntoMediaStore(type, duration);
                }

                @Override
                public void onFailure(String message) {
                    Snackbar.make(mToolbar, getString(R.string.save_failed) + "\n"
                            + message, Snackbar.LENGTH_SHORT).show();
                    // cancel() rather than dismiss(), so the cancel listener kills the process and
                    // deletes the partial output.
                    progressDialog.cancel();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Snackbar.make(mToolbar, getString(R.string.save_failed) + "\n"
                    + e, Snackbar.LENGTH_SHORT).show();
            // As in onFailure, cancel() triggers the cleanup that deletes outputFile.
            progressDialog.cancel();
        }
    }

    private void openMyCreations() {
        MyCreations.start(this, 3);
    }

    /**
     * The Yes handler reads progressDialog when clicked, so it always cancels the current
     * conversion even though the dialog is built only once; No just closes it.
     */
    private void confirmExit() {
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
        // Other keys are ignored; updateBadge(true) also rebuilds the menu when the count has
        // dropped to 0.
        if ("converted_badge_count".equals(key)) {
            updateBadge(true);
        }
    }

    /**
     * Posted through a Handler from insertIntoMediaStore, so it runs 1000 ms after a successful
     * conversion.
     */
    private Runnable showAdTask = new Runnable() {
        @Override
        public void run() {
            // Calls show() only when interstitialAd.isLoaded() returns true.
            if(interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    };
}
