/*
 * Connects Mp3Trimmer's waveform, marker, text and button fields to their views, and resolves its
 * colours and sizes from resources. Five clickable views forward to the trimmer's play/pause,
 * zoom-in, zoom-out, rewind and forward methods, each through a DebouncingOnClickListener that
 * filters rapid repeat taps. All five views are kept in this object, because rewind and forward
 * have no field on the target and unbind needs each one to remove its listener. The superclass
 * binds the toolbar first, and its unbind runs last.
 */
package com.music.mp3cutter.audiocutter.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.mp3cutter.audiocutter.R;
import com.music.mp3cutter.audiocutter.widget.MarkerView;
import com.music.mp3cutter.audiocutter.widget.WaveformView;
import com.cylaro.musicplayer.widget.PlayPauseView;

public class Mp3Trimmer_ViewBinding extends ToolbarActivity_ViewBinding {

  private Mp3Trimmer target;

  private View playPauseView;
  private View zoomInView;
  private View zoomOutView;
  private View rewindView;
  private View forwardView;

  public Mp3Trimmer_ViewBinding(final Mp3Trimmer target, View view) {
    super(target, view);
    this.target = target;

    target.mWaveformView = Utils.findRequiredViewAsType(view, R.id.waveform, "field 'mWaveformView'", WaveformView.class);
    target.mStartMarker = Utils.findRequiredViewAsType(view, R.id.marker_start, "field 'mStartMarker'", MarkerView.class);
    target.mEndMarker = Utils.findRequiredViewAsType(view, R.id.marker_end, "field 'mEndMarker'", MarkerView.class);
    target.mInfo = Utils.findRequiredViewAsType(view, R.id.song_info, "field 'mInfo'", TextView.class);
    target.mArtistAndName = Utils.findRequiredViewAsType(view, R.id.song_name_and_artist, "field 'mArtistAndName'", TextView.class);

    // If the view is missing, findRequiredView throws; if it has the wrong type, castView throws.
    // The quoted text names the field and method in that error.
    View playPause = Utils.findRequiredView(view, R.id.btn_play_pause, "field 'mPlayPauseButton' and method 'togglePlayPause'");
    target.mPlayPauseButton = Utils.castView(playPause, R.id.btn_play_pause, "field 'mPlayPauseButton'", PlayPauseView.class);
    this.playPauseView = playPause;

    playPause.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.togglePlayPause();
      }
    });
    View zoomIn = Utils.findRequiredView(view, R.id.zoom_in, "field 'mZoomIn' and method 'waveformZoomIn'");

    target.mZoomIn = Utils.castView(zoomIn, R.id.zoom_in, "field 'mZoomIn'", ImageView.class);

    this.zoomInView = zoomIn;

    zoomInView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.waveformZoomIn();
      }
    });

    View zoomOut = Utils.findRequiredView(view, R.id.zoom_out, "field 'mZoomOut' and method 'waveformZoomOut'");

    target.mZoomOut = Utils.castView(zoomOut, R.id.zoom_out, "field 'mZoomOut'", ImageView.class);

    this.zoomOutView = zoomOut;

    zoomOutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.waveformZoomOut();
      }
    });

    target.text_tips = Utils.findRequiredViewAsType(view, R.id.text_tips, "field 'text_tips'", TextView.class);
    target.count_start = Utils.findRequiredViewAsType(view, R.id.count_start, "field 'count_start'", TextView.class);
    target.count_end = Utils.findRequiredViewAsType(view, R.id.count_end, "field 'count_end'", TextView.class);

    // Rewind and forward are bound only for their click handlers, so they are looked up without a
    // cast and stored only in this object.
    this.rewindView = Utils.findRequiredView(view, R.id.btn_rewind, "method 'rewind5Seconds'");

    rewindView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.rewind5Seconds();
      }
    });

    this.forwardView = Utils.findRequiredView(view, R.id.btn_forward, "method 'forward5Seconds'");

    forwardView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.forward5Seconds();
      }
    });

    Context context = view.getContext();
    Resources res = context.getResources();

    // ContextCompat.getColor gives the same colour lookup on every supported API level.
    target.mColorAccent = ContextCompat.getColor(context, R.color.colorAccent);
    target.mTextColorPrimary = ContextCompat.getColor(context, R.color.textColorPrimary);
    // getDimensionPixelSize rounds to whole pixels, and a nonzero size never becomes 0.
    target.mMarkerSize = res.getDimensionPixelSize(R.dimen.marker_size);
    target.mDefaultMargin = res.getDimensionPixelSize(R.dimen.default_margin);
  }

  @Override public void unbind() {
    Mp3Trimmer target = this.target;
    // target is cleared on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWaveformView = null;
    target.mStartMarker = null;
    target.mEndMarker = null;
    target.mInfo = null;
    target.mArtistAndName = null;
    target.mPlayPauseButton = null;
    target.mZoomIn = null;
    target.mZoomOut = null;
    target.text_tips = null;
    target.count_start = null;
    target.count_end = null;

    // Removing the listeners drops the anonymous classes that capture target, so these views no
    // longer hold a reference to the trimmer.
    playPauseView.setOnClickListener(null);
    playPauseView = null;
    zoomInView.setOnClickListener(null);
    zoomInView = null;
    zoomOutView.setOnClickListener(null);
    zoomOutView = null;
    rewindView.setOnClickListener(null);
    rewindView = null;
    forwardView.setOnClickListener(null);
    forwardView = null;

    super.unbind();
  }
}
