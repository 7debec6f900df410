/*
 * Connects the four child views of one creation-list row to the fields of a
 * CreationAdapter.SongViewHolder, and clears them again on unbind. ButterKnife.bind in the
 * holder's constructor reaches this class through the holder's binary name.
 */
package com.music.mp3cutter.audiocutter.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.mp3cutter.audiocutter.R;

public class CreationAdapter$SongViewHolder_ViewBinding implements Unbinder {
  private CreationAdapter.SongViewHolder target;

  public CreationAdapter$SongViewHolder_ViewBinding(CreationAdapter.SongViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches the inflated row by id and throws if the view is absent or of another
    // type; the quoted field name goes into that error message.
    target.songName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'songName'", TextView.class);
    target.songArtistAndDuration = Utils.findRequiredViewAsType(source, R.id.song_artist_and_duration, "field 'songArtistAndDuration'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.more_option = Utils.findRequiredViewAsType(source, R.id.more_option, "field 'more_option'", ImageView.class);
  }

  @Override
  public void unbind() {
    CreationAdapter.SongViewHolder target = this.target;
    // Reading target into a local before clearing it lets a second unbind fail at once, so each
    // binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songName = null;
    target.songArtistAndDuration = null;
    target.checkBox = null;
    target.more_option = null;
  }
}
