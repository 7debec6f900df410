/*
 * Fills Mp3Selector's bound fields from the inflated view: the mount point, the full song list,
 * the FAB and the sidebar width. The superclass binds the toolbar first. The FAB's click goes to
 * resultSelectedList through a DebouncingOnClickListener, and the FAB view is kept here so that
 * unbind can remove that listener as well as null the fields.
 */
package com.music.mp3cutter.audiocutter.activity;

import android.content.res.Resources;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.mp3cutter.audiocutter.R;

public class Mp3Selector_ViewBinding extends ToolbarActivity_ViewBinding {

  private Mp3Selector target;

  private View fabView;

  public Mp3Selector_ViewBinding(final Mp3Selector target, View view) {
    super(target, view);
    this.target = target;

    target.mMountPoint = Utils.findRequiredViewAsType(view, R.id.mount_point, "field 'mMountPoint'", RelativeLayout.class);
    target.mListSongFull = Utils.findRequiredViewAsType(view, R.id.list_songs_full, "field 'mListSongFull'", RecyclerView.class);

    // The view is looked up once, then cast into mFab and wired to resultSelectedList; the quoted
    // text names the field and method in the error raised if the id is missing.
    View view1 = Utils.findRequiredView(view, R.id.fab, "field 'mFab' and method 'resultSelectedList'");
    target.mFab = Utils.castView(view1, R.id.fab, "field 'mFab'", FloatingActionButton.class);
    this.fabView = view1;

    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.resultSelectedList();
      }
    });

    Resources res = view.getContext().getResources();

    // Stored in whole pixels; Mp3Selector divides it by the screen density before passing it to
    // the sidebar.
    target.mSidebarWidth = res.getDimensionPixelSize(R.dimen.selector_sidebar_width);
  }

  @Override public void unbind() {
    Mp3Selector target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMountPoint = null;
    target.mListSongFull = null;
    target.mFab = null;

    this.fabView.setOnClickListener(null);
    this.fabView = null;

    super.unbind();
  }
}
