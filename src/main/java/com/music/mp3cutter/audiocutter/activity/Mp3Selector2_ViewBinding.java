/*
 * Binds Mp3Selector2's song list and FAB after the superclass has bound the toolbar, and clears
 * both on unbind before calling the superclass unbind last.
 */
package com.music.mp3cutter.audiocutter.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.music.mp3cutter.audiocutter.R;

public class Mp3Selector2_ViewBinding extends ToolbarActivity_ViewBinding {

  private Mp3Selector2 target;

  public Mp3Selector2_ViewBinding(Mp3Selector2 target, View view) {
    super(target, view);
    this.target = target;

    target.mListSongFull = Utils.findRequiredViewAsType(view, R.id.list_songs_full, "field 'mListSongFull'", RecyclerView.class);
    target.mFab = Utils.findRequiredViewAsType(view, R.id.fab, "field 'mFab'", FloatingActionButton.class);
  }

  @Override public void unbind() {
    Mp3Selector2 target = this.target;
    // target is cleared on the first unbind, so a second call throws IllegalStateException instead
    // of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListSongFull = null;
    target.mFab = null;

    super.unbind();
  }
}
