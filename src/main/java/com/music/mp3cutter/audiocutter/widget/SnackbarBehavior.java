/*
 * Keeps the attached view above a Snackbar in a CoordinatorLayout, moving it up as the Snackbar
 * slides in and back down when the Snackbar is removed.
 */
package com.music.mp3cutter.audiocutter.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;

public class SnackbarBehavior extends CoordinatorLayout.Behavior {

    public SnackbarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return (dependency instanceof Snackbar.SnackbarLayout);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // For a 120 px Snackbar, translation 120 (hidden below) gives 0, 60 gives -60, and 0
        // (fully shown) gives -120; min keeps the child from ever moving down.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout coordinatorLayout, View child, View dependency) {
        child.setTranslationY(0);
    }
}
