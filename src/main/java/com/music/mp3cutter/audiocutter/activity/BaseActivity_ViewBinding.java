package com.music.mp3cutter.audiocutter.activity;

import android.view.View;

import butterknife.Unbinder;

/**
 * Root of the screen bindings. It binds no view of its own; a repeated unbind throws.
 */
public class BaseActivity_ViewBinding implements Unbinder {

  private BaseActivity target;

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;
  }

  @Override public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
