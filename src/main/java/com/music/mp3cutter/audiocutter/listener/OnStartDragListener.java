package com.music.mp3cutter.audiocutter.listener;

import android.support.v7.widget.RecyclerView;

/**
 * A callback interface for {@link android.support.v7.widget.RecyclerView.Adapter}'s items
 * that wants to be received {@link android.support.v7.widget.helper.ItemTouchHelper#startDrag(RecyclerView.ViewHolder)} event
 *
 * Use {@link android.support.v7.widget.helper.ItemTouchHelper#startDrag(RecyclerView.ViewHolder)} to trigger the drag action.
 */
public interface OnStartDragListener {
    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param holder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder holder);
}
