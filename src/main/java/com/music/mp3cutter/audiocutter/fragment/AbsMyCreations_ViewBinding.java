/*
 * Copies the list and empty-message views from an inflated layout onto an AbsMyCreations, throwing
 * if either id is missing or has the wrong type. unbind clears both fields so the fragment drops
 * its view references.
 */
package com.music.mp3cutter.audiocutter.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.mp3cutter.audiocutter.R;

public class AbsMyCreations_ViewBinding implements Unbinder {
    private AbsMyCreations target;

    public AbsMyCreations_ViewBinding(AbsMyCreations target, View source) {
        this.target = target;

        target.mSoundList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mSoundList'", RecyclerView.class);
        target.mEmptyContent = Utils.findRequiredViewAsType(source, R.id.empty_content, "field 'mEmptyContent'", TextView.class);
    }

    @Override
    public void unbind() {
        AbsMyCreations target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSoundList = null;
        target.mEmptyContent = null;
    }
}
