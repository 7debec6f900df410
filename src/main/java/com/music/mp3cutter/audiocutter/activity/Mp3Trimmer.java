/*
 * Decodes the intent's song with ffmpeg into 8 kHz mono 16-bit PCM and reduces it to one peak
 * level per waveform frame, then lets the user pick a span with a start and an end marker. Marker
 * callbacks feed moveMarker, which clamps mStartMs and mEndMs and calls updateDisplay to redraw
 * the selection, markers and labels. Playback uses a lazily created MediaPlayer polled by
 * playbackTask through the handler. Saving runs a second ffmpeg command from onSaved and, on
 * success, registers the file and raises a badge count in Prefs, which comes back through
 * onSharedPreferenceChanged.
 */
package com.music.mp3cutter.audiocutter.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.music.mp3cutter.audiocutter.R;
import com.music.mp3cutter.audiocutter.fragment.FileSaveDialog;
import com.music.mp3cutter.audiocutter.util.Prefs;
import com.music.mp3cutter.audiocutter.util.SoundLoader;
import com.music.mp3cutter.audiocutter.util.StringListBuilder;
import com.music.mp3cutter.audiocutter.util.ToastUtil;
import com.music.mp3cutter.audiocutter.widget.MarkerView;
import com.music.mp3cutter.audiocutter.widget.WaveformView;
import com.cylaro.badge.BadgeDrawables;
import com.cylaro.badge.BadgeFactory;
import com.cylaro.badge.BadgeHelper;
import com.cylaro.musicplayer.model.SoundDetail;
import com.cylaro.musicplayer.widget.PlayPauseView;
import com.cylaro.util.TimeFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Locale;

/**
 * Shows the song from the intent's SoundDetail as a waveform with a start and an end marker, plays
 * the part between them and saves it as a new file in the trimmed album.
 */
public class Mp3Trimmer extends ToolbarActivity implements MarkerView.MarkerListener,
        FileSaveDialog.SaveListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The waveform is read from mono 16-bit PCM at this rate, so one frame holds
     * SAMPLE_RATE * WaveformView.FRAME_MS / 1000 samples.
     */
    private static final int SAMPLE_RATE = 8000;

    @BindView(R.id.waveform)
    WaveformView mWaveformView;
    @BindView(R.id.marker_start)
    MarkerView mStartMarker;
    @BindView(R.id.marker_end)
    MarkerView mEndMarker;
    @BindView(R.id.song_info)
    TextView mInfo;
    @BindView(R.id.song_name_and_artist)
    TextView mArtistAndName;
    @BindView(R.id.btn_play_pause)
    PlayPauseView mPlayPauseButton;
    @BindView(R.id.zoom_in)
    ImageView mZoomIn;
    @BindView(R.id.zoom_out)
    ImageView mZoomOut;
    @BindView(R.id.text_tips)
    TextView text_tips;
    @BindView(R.id.count_start)
    TextView count_start;
    @BindView(R.id.count_end)
    TextView count_end;
    @BindColor(R.color.colorAccent)
    int mColorAccent;
    @BindColor(R.color.textColorPrimary)
    int mTextColorPrimary;
    @BindDimen(R.dimen.marker_size)
    int mMarkerSize;
    /**
     * The waveform's left margin in its frame, which the markers are placed from.
     */
    @BindDimen(R.dimen.default_margin)
    int mDefaultMargin;

    /**
     * Read from the intent in onCreate; its path is the input of both ffmpeg commands and the
     * player's source.
     */
    private SoundDetail mSound;
    /**
     * Created on the first play, kept across pauses and released in onDestroy; null until then or
     * when creation failed.
     */
    private MediaPlayer mPlayer;
    /**
     * Built while the activity is constructed, so it runs playbackTask on that thread's looper;
     * the same instance posts and removes the task.
     */
    private final Handler handler = new Handler();
    /**
     * A new dialog is made for each save; the ffmpeg callbacks show, update, cancel or dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in onSaved before the command runs, so the cancel listener and insertIntoMediaStore act
     * on the latest save's file.
     */
    private File outputFile;
    /**
     * Both set in onCreateOptionsMenu and used by updateBadge to attach the count.
     */
    private MenuItem openFilesItem;
    private BadgeFactory.Style badgeStyle;

    /**
     * The selection and the play position, in ms of the song.
     */
    private int mStartMs, mEndMs, mPlayPos;
    /**
     * Zooming centres on the marker focused last.
     */
    private boolean mEndFocused;
    /**
     * Raw x and marker time where the current drag began.
     */
    private float mTouchStartX;
    private int mTouchStartMs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_trimmer);

        // Must be set before loadWaveform, which reads its path.
        mSound = SoundLoader.getDetailExtra(getIntent());
        mArtistAndName.setText(mSound.getArtist() + " - " + mSound.getTitle());

        mStartMarker.setListener(this);
        mEndMarker.setListener(this);
        mWaveformView.setColors(mColorAccent, mTextColorPrimary);
        // Pixel positions depend on the waveform's width, so the markers are placed again when it
        // changes.
        mWaveformView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a width change moves pixel positions; e.g. a height-only change leaves
                // right - left equal and skips the redraw.
                if (right - left != oldRight - oldLeft) {
                    updateDisplay();
                }
            }
        });
        // Paired with unregisterListener in onDestroy, so badge count changes refresh the menu.
        Prefs.registerListener(this);

        // Runs asynchronously, and mEndMs stays 0 until its onSuccess sets the selection.
        loadWaveform();
    }

    /**
     * Decodes the song to PCM in the cache dir and turns it into one level per frame.
     */
    private void loadWaveform() {
        // One fixed name in the cache dir: -y overwrites a leftover file and the file is deleted
        // once read.
        final File pcmFile = new File(SoundLoader.getCacheDir(), "waveform.pcm");
        // -ac 1, -ar SAMPLE_RATE and -f s16le produce mono little-endian 16-bit samples, the
        // layout readLevels expects.
        String[] cmd = new StringListBuilder()
                .add("-y").add("-i").add(mSound.getPath())
                .add("-ac").add("1").add("-ar").add(String.valueOf(SAMPLE_RATE))
                .add("-f").add("s16le").add(pcmFile.getPath())
                .build();
        text_tips.setText(R.string.trim_loading);
        try {
            FFmpeg.getInstance(this).execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    try {
                        mWaveformView.setLevels(readLevels(pcmFile));
                    } catch (IOException ex) {
                        // An unreadable PCM file is handled like a failed decode. The return skips
                        // the display update, while finally still deletes the file.
                        onFailure(ex.toString());
                        return;
                    } finally {
                        pcmFile.delete();
                    }
                    // The selection starts as the whole song, since mStartMs is still 0; mEndMs is
                    // read only after the levels are set.
                    mEndMs = mWaveformView.getDuration();
                    mWaveformView.setPlayback(mPlayPos);
                    text_tips.setText(R.string.trim_tips);
                    updateDisplay();
                }

                @Override
                public void onFailure(String message) {
                    ToastUtil.showShort(R.string.msg_can_not_load_file);
                    finish();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException ex) {
            // Another ffmpeg command still running also ends the activity.
            ToastUtil.showShort(R.string.msg_can_not_load_file);
            finish();
        }
    }

    /**
     * The peak of each frame of little-endian 16-bit samples.
     */
    private static int[] readLevels(File pcmFile) throws IOException {
        // The whole file is held in memory: at 8000 two-byte samples a second, one minute is
        // 960,000 bytes.
        byte[] bytes = new byte[(int) pcmFile.length()];
        FileInputStream in = new FileInputStream(pcmFile);
        try {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // read returns -1 at end of file; a file that shrank leaves the rest of the array
                // zero.
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        ShortBuffer samples = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int samplesPerFrame = SAMPLE_RATE * WaveformView.FRAME_MS / 1000;
        // Rounds up so a partial last frame gets a level; e.g. 1000 samples at 400 per frame give
        // (1000 + 399) / 400 = 3 levels, the last covering 200 samples.
        int[] levels = new int[(samples.remaining() + samplesPerFrame - 1) / samplesPerFrame];
        // i counts samples, so i / samplesPerFrame is the frame index.
        for (int i = 0; samples.hasRemaining(); i++) {
            // get() widens to int, so Math.abs(-32768) is 32768 and levels range from 0 to 32768.
            int level = Math.abs(samples.get());
            if (level > levels[i / samplesPerFrame]) {
                levels[i / samplesPerFrame] = level;
            }
        }
        // An empty PCM file yields an empty array.
        return levels;
    }

    /**
     * Shows the selection on the waveform, the markers and the labels.
     */
    private void updateDisplay() {
        // A layout change during decoding lands here before the levels exist, so nothing is drawn.
        if (!mWaveformView.isReady()) {
            return;
        }
        mWaveformView.setSelection(mStartMs, mEndMs);
        placeMarker(mStartMarker, mStartMs);
        placeMarker(mEndMarker, mEndMs);
        count_start.setText(TimeFormatter.format(mStartMs));
        count_end.setText(TimeFormatter.format(mEndMs));
        mInfo.setText(getString(R.string.trim_selection_length, TimeFormatter.format(mEndMs - mStartMs)));
        mZoomIn.setEnabled(mWaveformView.canZoomIn());
        mZoomOut.setEnabled(mWaveformView.canZoomOut());
    }

    /**
     * Centres the marker on its time; a marker outside the zoomed view is hidden.
     */
    private void placeMarker(MarkerView marker, int ms) {
        // x is the marker's pixel in the shown part of the waveform: its pixel in the whole
        // waveform minus the view's offset.
        int x = mWaveformView.msToPixels(ms) - mWaveformView.getOffset();
        // Example: margin 16, x 100 and marker size 24 give 16 + 100 - 12 = 104, so the marker's
        // centre sits over x.
        marker.setTranslationX(mDefaultMargin + x - mMarkerSize / 2f);
        marker.setVisibility(x >= 0 && x <= mWaveformView.getWidth() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Moves a marker, keeping the start before the end and both within the song.
     */
    private void moveMarker(MarkerView marker, int ms) {
        if (marker == mStartMarker) {
            // Clamped to [0, mEndMs]; e.g. moving the start to 9000 with the end at 7000 leaves it
            // at 7000, so the selection can reach zero length but never invert.
            mStartMs = Math.max(0, Math.min(ms, mEndMs));
            mWaveformView.makeVisible(mStartMs);
        } else {
            // Clamped to [mStartMs, duration], the mirror of the start's rule.
            mEndMs = Math.min(mWaveformView.getDuration(), Math.max(ms, mStartMs));
            mWaveformView.makeVisible(mEndMs);
        }
        updateDisplay();
    }

    /**
     * Any marker other than the start is taken as the end.
     */
    private int markerMs(MarkerView marker) {
        return marker == mStartMarker ? mStartMs : mEndMs;
    }

    @Override
    public void onMarkerDrawn() {
    }

    @Override
    public void onMarkerPressed(MarkerView markerView, float x) {
        // onMarkerDragged measures from this press, adding the whole pixel distance to the time at
        // the press rather than summing small steps.
        mTouchStartX = x;
        mTouchStartMs = markerMs(markerView);
    }

    @Override
    public void onMarkerFocused(MarkerView markerView) {
        // Each focus overwrites the flag, which then stays until the other marker is focused.
        mEndFocused = markerView == mEndMarker;
    }

    @Override
    public void onMarkerDragged(MarkerView markerView, float x) {
        // Example: pressed at x 200 with the marker at 3000 ms, a drag to x 260 asks for 3000 plus
        // pixelsToMs(60), which moveMarker then clamps.
        moveMarker(markerView, mTouchStartMs + mWaveformView.pixelsToMs((int) (x - mTouchStartX)));
    }

    @Override
    public void onMarkerReleased(MarkerView markerView) {
    }

    @Override
    public void onMarkerConfirmed(MarkerView markerView) {
    }

    @Override
    public void onMarkerNudgedLeft(MarkerView markerView, int nudgeCount) {
        // nudgeCount is treated as pixels, so a nudge covers more time when zoomed out.
        moveMarker(markerView, markerMs(markerView) - mWaveformView.pixelsToMs(nudgeCount));
    }

    @Override
    public void onMarkerNudgedRight(MarkerView markerView, int nudgeCount) {
        moveMarker(markerView, markerMs(markerView) + mWaveformView.pixelsToMs(nudgeCount));
    }

    @Override
    public void onKeyReleased() {
    }

    @OnClick(R.id.btn_play_pause)
    protected void togglePlayPause() {
        if (!mWaveformView.isReady()) {
            return;
        }
        // A playing player is paused; otherwise playback starts or resumes.
        if (mPlayer != null && mPlayer.isPlaying()) {
            pausePlayback();
            return;
        }
        if (mPlayer == null) {
            // A null result leaves mPlayer null, so the next press tries to create it again.
            mPlayer = MediaPlayer.create(this, Uri.fromFile(new File(mSound.getPath())));
            if (mPlayer == null) {
                ToastUtil.showShort(R.string.msg_error_create_player);
                return;
            }
        }
        // Playing starts over from the start marker once the position has left the selection.
        if (mPlayPos < mStartMs || mPlayPos >= mEndMs) {
            mPlayPos = mStartMs;
        }
        // Resumes from mPlayPos, which rewind, forward and the check above may have moved.
        mPlayer.seekTo(mPlayPos);
        mPlayer.start();
        mPlayPauseButton.play();
        // playbackTask runs at once and then reposts itself while playing.
        handler.post(playbackTask);
    }

    private void pausePlayback() {
        mPlayer.pause();
        mPlayPauseButton.pause();
        // Every caller reaches here only with a non-null mPlayer.
        handler.removeCallbacks(playbackTask);
    }

    /**
     * Follows the player on the waveform and stops it at the end marker or the song's end.
     */
    private final Runnable playbackTask = new Runnable() {
        @Override
        public void run() {
            mPlayPos = mPlayer.getCurrentPosition();
            // Stops at the end marker, or when the player stopped by itself, e.g. at the song's
            // end, and resets the position so the next play repeats the selection.
            if (mPlayPos >= mEndMs || !mPlayer.isPlaying()) {
                pausePlayback();
                mPlayPos = mStartMs;
            } else {
                // Polls about 20 times a second.
                handler.postDelayed(this, 50);
            }
            mWaveformView.setPlayback(mPlayPos);
        }
    };

    @OnClick(R.id.btn_rewind)
    protected void rewind5Seconds() {
        movePlayback(-5000);
    }

    @OnClick(R.id.btn_forward)
    protected void forward5Seconds() {
        movePlayback(5000);
    }

    /**
     * Moves the play position within the selection.
     */
    private void movePlayback(int deltaMs) {
        // Example: selection 10000 to 30000 at position 12000, a rewind gives 7000, clamped up to
        // 10000.
        mPlayPos = Math.max(mStartMs, Math.min(mEndMs, mPlayPos + deltaMs));
        // A paused player is not seeked; togglePlayPause seeks to mPlayPos when it resumes.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.seekTo(mPlayPos);
        }
        mWaveformView.setPlayback(mPlayPos);
    }

    @OnClick(R.id.zoom_in)
    protected void waveformZoomIn() {
        if (mWaveformView.canZoomIn()) {
            // Pixel positions change with the zoom, so the markers are placed again.
            mWaveformView.zoomIn(mEndFocused ? mEndMs : mStartMs);
            updateDisplay();
        }
    }

    @OnClick(R.id.zoom_out)
    protected void waveformZoomOut() {
        if (mWaveformView.canZoomOut()) {
            mWaveformView.zoomOut(mEndFocused ? mEndMs : mStartMs);
            updateDisplay();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mp3_trimmer, menu);

        openFilesItem = menu.findItem(R.id.open_my_files);
        // Rebuilt on each menu creation, including after invalidateOptionsMenu.
        badgeStyle = new BadgeFactory.Style(BadgeDrawables.createShape(0.5f, Gravity.TOP | Gravity.END),
                getResources().getColor(R.color.blue), getResources().getColor(R.color.white));
        // Passing true here with a zero count would call invalidateOptionsMenu, which recreates
        // the menu and runs this method again.
        updateBadge(false);
        return true;
    }

    private void updateBadge(boolean invalidate) {
        // The same key that insertIntoMediaStore increments after each save.
        int count = Prefs.getInt("trimmed_badge_count", 0);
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
                // Nothing can be saved before the waveform, and so the selection, exists.
                if (mWaveformView.isReady()) {
                    // The dialog gets the source's extension with a leading dot, and its result
                    // comes back through onSaved.
                    FileSaveDialog dialog = FileSaveDialog.newInstance(0, "." + mSound.getExtension(), this);
                    dialog.show(getSupportFragmentManager(), "FileSaveDialog");
                }
                return true;
            case R.id.open_my_files:
                // Passes 0, as the save snackbar's action does.
                MyCreations.start(this, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private static String seconds(int ms) {
        // Locale.US keeps a dot as the decimal separator ffmpeg parses; e.g. 83450 ms gives
        // 83.450.
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }

    @Override
    public void onSaved(String outputPath, final int type) {
        // Used as the -t length, the progress maximum and the MediaStore duration.
        final int duration = mEndMs - mStartMs;
        // The title is cut between the last slash and this last dot, e.g. /x/my song.mp3 gives my
        // song.
        int index = outputPath.lastIndexOf(".");
        StringListBuilder cmd = new StringListBuilder();
        // -ss before -i seeks the input; -t is the length of the selection.
        cmd.add("-y").add("-ss").add(seconds(mStartMs)).add("-i").add(mSound.getPath())
                .add("-t").add(seconds(duration));
        // ffmpeg otherwise picks the format from the output path's extension.
        if (SoundLoader.isMp3(outputPath)) {
            cmd.add("-f").add("mp3");
        }
        outputFile = new File(outputPath);
        // The title tag is the output name without its extension.
        cmd.add("-metadata").add("title=" + outputPath.substring(outputPath.lastIndexOf("/") + 1, index))
                .add("-metadata").add("artist=" + Prefs.AlbumNames.artistName)
                .add("-metadata").add("album=" + Prefs.AlbumNames.trimmedAlbum)
                .add(outputFile.getPath());

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.trimming);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling stops ffmpeg and deletes the unfinished file.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FFmpeg.getInstance(getApplicationContext()).killRunningProcesses();
                outputFile.delete();
            }
        });
        // The bar's maximum is the selection length in ms.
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
                    // A zero parse result leaves the bar where it was.
                    if (progress != 0) {
                        progressDialog.setProgress(progress);
                    }
                }

                @Override
                public void onSuccess(String message) {
                    // Registers the file, raises the badge count and dismisses the dialog.
                    insertIntoMediaStore(type, duration);
                }

                @Override
                public void onFailure(String message) {
                    Snackbar.make(mToolbar, getString(R.string.save_failed) + "\n"
                            + message, Snackbar.LENGTH_SHORT).show();
                    // cancel, unlike dismiss, fires the cancel listener, which deletes the partial
                    // output.
                    progressDialog.cancel();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Snackbar.make(mToolbar, getString(R.string.save_failed) + "\n"
                    + e, Snackbar.LENGTH_SHORT).show();
            // Same cancel path: the listener stops ffmpeg and deletes the output file.
            progressDialog.cancel();
        }
    }

    /**
     * type chooses the MediaStore flag: 0 is music, 1 ringtone, 2 alarm.
     */
    private void insertIntoMediaStore(int type, int duration) {
        // duration is the selection length, not read back from the new file.
        SoundLoader.insertSound(outputFile, Prefs.AlbumNames.trimmedAlbum, duration, type);

        Snackbar.make(mToolbar, R.string.save_success, Snackbar.LENGTH_LONG)
                .setAction(R.string.view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyCreations.start(Mp3Trimmer.this, 0);
                    }
                })
                .show();

        // Reaches onSharedPreferenceChanged, which updates the badge.
        Prefs.putInt("trimmed_badge_count", Prefs.getInt("trimmed_badge_count", 0) + 1);

        // dismiss does not fire the cancel listener, so the saved file is kept.
        progressDialog.dismiss();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys of the shared preferences are ignored.
        if ("trimmed_badge_count".equals(key)) {
            updateBadge(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses but keeps the player and mPlayPos, so a later play resumes there.
        if (mPlayer != null && mPlayer.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        // A killed command reports nothing more, so no callback reaches the unbound views.
        FFmpeg.getInstance(this).killRunningProcesses();
        // Stops the polling before the player it reads is released.
        handler.removeCallbacks(playbackTask);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        Prefs.unregisterListener(this);
        super.onDestroy();
    }
}
