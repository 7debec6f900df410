/*
 * Assigns a MultiSelectionHolder's thumbnail, name and artist/duration views from its row by id,
 * and nulls them again on unbind.
 */
package com.music.mp3cutter.audiocutter.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.mp3cutter.audiocutter.R;

public class MultiSelectionHolder_ViewBinding implements Unbinder {
  private MultiSelectionHolder target;

  public MultiSelectionHolder_ViewBinding(MultiSelectionHolder target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes findRequiredViewAsType throw, with the quoted field
    // name in its message.
    target.songThumb = Utils.findRequiredViewAsType(source, R.id.img_song_thumb, "field 'songThumb'", ImageView.class);
    target.songName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'songName'", TextView.class);
    target.songArtistAndDuration = Utils.findRequiredViewAsType(source, R.id.song_artist_and_duration, "field 'songArtistAndDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    MultiSelectionHolder target = this.target;
    // Clearing target makes unbind usable once per binding; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songThumb = null;
    target.songName = null;
    target.songArtistAndDuration = null;
  }
}
