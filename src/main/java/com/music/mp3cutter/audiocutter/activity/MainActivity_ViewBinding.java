package com.music.mp3cutter.audiocutter.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.mp3cutter.audiocutter.R;

/**
 * Wires the five cards of the launcher to their methods. Every id is required.
 */
public class MainActivity_ViewBinding extends ToolbarActivity_ViewBinding {

  private MainActivity target;

  private View[] cardViews;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);
    this.target = target;

    cardViews = new View[] {
        Utils.findRequiredView(source, R.id.card_trim, "method 'openTrimmer'"),
        Utils.findRequiredView(source, R.id.card_join, "method 'openJoiner'"),
        Utils.findRequiredView(source, R.id.card_record, "method 'openRecorder'"),
        Utils.findRequiredView(source, R.id.card_convert, "method 'openConverter'"),
        Utils.findRequiredView(source, R.id.card_my_creations, "method 'openMyCreations'")};

    // One debounced listener tells the cards apart by id.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        switch (view.getId()) {
          case R.id.card_trim: target.openTrimmer(); break;
          case R.id.card_join: target.openJoiner(); break;
          case R.id.card_record: target.openRecorder(); break;
          case R.id.card_convert: target.openConverter(); break;
          default: target.openMyCreations(); break;
        }
      }
    };
    for (View card : cardViews) {
      card.setOnClickListener(listener);
    }
  }

  @Override public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    for (View card : cardViews) {
      card.setOnClickListener(null);
    }
    cardViews = null;

    super.unbind();
  }
}
