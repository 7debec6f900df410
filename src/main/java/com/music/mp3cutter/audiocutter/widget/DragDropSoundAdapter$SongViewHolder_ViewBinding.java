/*
 * Connects the drag handle, the two text views and the checkbox of one draggable song row to the
 * fields of a DragDropSoundAdapter.SongViewHolder, and clears them again on unbind.
 */
package com.music.mp3cutter.audiocutter.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.mp3cutter.audiocutter.R;

public class DragDropSoundAdapter$SongViewHolder_ViewBinding implements Unbinder {
  private DragDropSoundAdapter.SongViewHolder target;

  public DragDropSoundAdapter$SongViewHolder_ViewBinding(DragDropSoundAdapter.SongViewHolder target,
      View source) {
    this.target = target;

    // Lookups run against the inflated row; a missing id or wrong view type makes
    // findRequiredViewAsType throw, naming the quoted field.
    target.dragIcon = Utils.findRequiredViewAsType(source, R.id.drag_icon, "field 'dragIcon'", ImageView.class);
    target.songName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'songName'", TextView.class);
    target.songArtistAndDuration = Utils.findRequiredViewAsType(source, R.id.song_artist_and_duration, "field 'songArtistAndDuration'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    DragDropSoundAdapter.SongViewHolder target = this.target;
    // Clearing this.target after the check makes unbind single-use: a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dragIcon = null;
    target.songName = null;
    target.songArtistAndDuration = null;
    target.checkBox = null;
  }
}
