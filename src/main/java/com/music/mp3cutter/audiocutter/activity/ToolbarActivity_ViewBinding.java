/*
 * Root of the binding chain for the activities here. It binds mToolbar by id, and every subclass
 * calls it first, then undoes it last through super.unbind.
 */
package com.music.mp3cutter.audiocutter.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.music.mp3cutter.audiocutter.R;

public class ToolbarActivity_ViewBinding extends BaseActivity_ViewBinding {

  private ToolbarActivity target;

  public ToolbarActivity_ViewBinding(ToolbarActivity target, View view) {
    super(target, view);
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override public void unbind() {
    ToolbarActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    super.unbind();
  }
}
