package com.music.mp3cutter.audiocutter.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.mp3cutter.audiocutter.R;

/**
 * Binds Mp3Joiner's song list and the add button's click handler. unbind reverses every binding.
 */
public class Mp3Joiner_ViewBinding extends ToolbarActivity_ViewBinding {

    private Mp3Joiner target;

    private View fabView;

    public Mp3Joiner_ViewBinding(final Mp3Joiner target, View source) {
        super(target, source);
        this.target = target;

        target.mSongList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mSongList'", RecyclerView.class);

        // The fab has no field on the activity. Only its view is kept here so unbind can remove
        // the listener.
        View view = Utils.findRequiredView(source, R.id.fab, "method 'addSongs'");
        fabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.addSongs();
            }
        });
    }

    @Override
    public void unbind() {
        Mp3Joiner target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSongList = null;

        fabView.setOnClickListener(null);
        fabView = null;

        super.unbind();
    }
}
