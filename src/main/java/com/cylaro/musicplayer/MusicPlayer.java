package com.cylaro.musicplayer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.cylaro.musicplayer.callback.ProgressDragListener;
import com.cylaro.musicplayer.model.SoundDetail;
import com.cylaro.musicplayer.widget.MaskProgressView;
import com.cylaro.musicplayer.widget.PlayPauseView;
import com.cylaro.widget.MarqueeTextView;

import java.io.File;

/**
 * A {@linkplain MusicPlayer} is an activity which plays a single audio file.
 */

public class MusicPlayer extends AppCompatActivity implements
        AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnCompletionListener,
        View.OnClickListener,
        ProgressDragListener {
    private MediaPlayer     mediaPlayer;    // MediaPlayer instance
    private PlayPauseView   playPauseView;  // Play Pause button of the player
    private boolean         resumeOnResume; // Playback was paused by onPause and resumes in onResume
    private MaskProgressView maskProgressView;
    private AudioManager    audioManager;   // For managing audio focus of device

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);

        final SoundDetail soundDetail = getIntent().getParcelableExtra("song_detail");
        // On failure mediaPlayer stays null and audioManager is never assigned. onDestroy relies
        // on that null check, and the views below are not set up.
        if (createPlayer(soundDetail)) {

            mediaPlayer.setOnCompletionListener(this);

            /*
            Setup Mask Progress View
             */
            maskProgressView = findViewById(R.id.mask_progress_view);
            maskProgressView.setCoverImage(soundDetail.getAlbumArtUrl());
            // The progress view works in milliseconds, the same unit that onProgressDragged passes
            // to seekTo. Durations above Integer.MAX_VALUE ms do not fit this int cast.
            maskProgressView.setMaxMillis((int) soundDetail.getDuration());
            maskProgressView.setOnProgressDraggedListener(this);
            ((MarqueeTextView) findViewById(R.id.track_name)).setText(soundDetail.getTitle());
            ((MarqueeTextView) findViewById(R.id.track_artist)).setText(soundDetail.getArtist());

            /*
            Setup Play Pause View
             */
            playPauseView = findViewById(R.id.mp_button);
            playPauseView.setOnClickListener(this);

            // play() also drives maskProgressView and playPauseView, so both must be assigned
            // before this call.
            play();

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            (audioManager = (AudioManager) getSystemService(AUDIO_SERVICE))
                    .requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            Toast.makeText(this, R.string.msg_error_create_player, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Create a new {@link #mediaPlayer}, using one of two ways depending upon the type of song selected.
     *
     * @param soundDetail  {@link SoundDetail} of this song.
     *
     * @return true or false depending if Media player has been created successfully or not.
     */
    private boolean createPlayer(SoundDetail soundDetail) {
        // -1 marks a sound with no media store entry, so its file path is used instead of a
        // content URI.
        if (soundDetail.getSongId() == -1) {
            /*
            Song has no media store id, create player using file directly
             */
            mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(soundDetail.getPath())));
        } else {
            /*
            Song is a song from External Media, create player using its URI
             */
            mediaPlayer = MediaPlayer.create(this, Uri.parse(soundDetail.getSongUri()));
        }
        // MediaPlayer.create returns null when the source cannot be opened or prepared.
        return mediaPlayer != null;
    }

    @Override
    public void onProgressDragged(int progress) {
        // progress is in milliseconds, matching setMaxMillis.
        mediaPlayer.seekTo(progress);
    }

    @Override
    public void onProgressDragStart(int progress) { }

    @Override
    public void onClick(View v) {
        if (mediaPlayer.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set only when onPause stopped active playback, so a pause made by the user
        // is not undone here.
        if (resumeOnResume && !mediaPlayer.isPlaying()) {
            play();
            resumeOnResume = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer.isPlaying()) {
            pause();
            resumeOnResume = true;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reaching the end closes the screen; onDestroy then releases the player.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // 0, 0 turns off the exit animation, including after playback completes.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Null only when creation failed, and then audioManager was never assigned either.
        if (mediaPlayer != null) {
            audioManager.abandonAudioFocus(this);
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Start media player
     */
    private void play() {
        mediaPlayer.start();
        maskProgressView.startProgress();
        playPauseView.play();
    }

    /**
     * Pause media player
     */
    private void pause() {
        mediaPlayer.pause();
        maskProgressView.pauseProgress();
        playPauseView.pause();
    }

    /**
     * Launch {@linkplain MusicPlayer} with the given {@link SoundDetail}.
     *
     * @param context       {@link Context}
     * @param soundDetail   {@link SoundDetail}
     */
    public static void launch(Context context, SoundDetail soundDetail) {
        // The extra key must match the one read in onCreate.
        context.startActivity(new Intent(context, MusicPlayer.class).putExtra("song_detail", soundDetail));
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus losses (permanent, transient and duck) are negative and gains positive. Playback
        // is not resumed when focus returns.
        if (focusChange <= 0 && mediaPlayer != null && mediaPlayer.isPlaying()) {
            pause();
        }
    }
}
