package com.music.mp3cutter.audiocutter.listener;

import android.view.View;

/**
 * A simple callback interface that used to inform {@link android.support.v7.widget.RecyclerView.Adapter}
 * has an item long-pressed event.
 */
public interface OnItemLongClickListener {
    /**
     * Called when the {@link android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int) item view} is long-clicked.
     *
     * @param view     The view that was clicked
     * @param position The data position of that clicked item.
     * @return True if the callback consumed the long click, false otherwise.
     */
    boolean onItemLongClick(View view, int position);
}
