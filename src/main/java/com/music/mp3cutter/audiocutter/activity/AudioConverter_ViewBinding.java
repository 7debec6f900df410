package com.music.mp3cutter.audiocutter.activity;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.mp3cutter.audiocutter.R;

/**
 * Binds the converter's info fields and format group, and wires the choose-audio button to
 * showSelectChooserDialog.
 */
public class AudioConverter_ViewBinding extends ToolbarActivity_ViewBinding {

  private AudioConverter target;

  private View chooseAudioView;

  public AudioConverter_ViewBinding(final AudioConverter target, View source) {
    super(target, source);
    this.target = target;

    target.mAudioTitleTextView = Utils.findRequiredViewAsType(source, R.id.audio_title, "field 'mAudioTitleTextView'", TextView.class);
    target.mAudioArtistTextView = Utils.findRequiredViewAsType(source, R.id.audio_artist, "field 'mAudioArtistTextView'", TextView.class);
    target.mAudioDurationTextView = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mAudioDurationTextView'", TextView.class);
    target.mFormatRadioGroup = Utils.findRequiredViewAsType(source, R.id.format_radiogroup, "field 'mFormatRadioGroup'", RadioGroup.class);
    target.mAudioPathTextView = Utils.findRequiredViewAsType(source, R.id.audio_path, "field 'mAudioPathTextView'", TextView.class);
    chooseAudioView = Utils.findRequiredView(source, R.id.btn_choose_audio, "method 'showSelectChooserDialog'");
    chooseAudioView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.showSelectChooserDialog();
      }
    });
  }

  @Override public void unbind() {
    AudioConverter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAudioTitleTextView = null;
    target.mAudioArtistTextView = null;
    target.mAudioDurationTextView = null;
    target.mFormatRadioGroup = null;
    target.mAudioPathTextView = null;

    chooseAudioView.setOnClickListener(null);
    chooseAudioView = null;

    super.unbind();
  }
}
