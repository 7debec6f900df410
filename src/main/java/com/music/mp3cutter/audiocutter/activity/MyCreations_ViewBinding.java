/*
 * Binds MyCreations' pager and tab strip to their views after the superclass has bound the
 * toolbar, and clears them on unbind.
 */
package com.music.mp3cutter.audiocutter.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.music.mp3cutter.audiocutter.R;
import com.cylaro.widget.SwipeViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class MyCreations_ViewBinding extends ToolbarActivity_ViewBinding {

  private MyCreations target;

  public MyCreations_ViewBinding(MyCreations target, View view) {
    super(target, view);
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'mViewPager'", SwipeViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(view, R.id.tabs, "field 'mTabLayout'", SmartTabLayout.class);
  }

  @Override public void unbind() {
    MyCreations target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared here, so a second unbind throws IllegalStateException.
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;

    // The superclass unbind runs last, so the toolbar field is released after this class's fields.
    super.unbind();
  }
}
