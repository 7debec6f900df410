package com.music.mp3cutter.audiocutter.listener;

import android.view.View;

/**
 * A simple callback interface that used to inform {@link android.support.v7.widget.RecyclerView.Adapter}
 * has item single clicked event.
 */
public interface OnItemClickListener {
    /**
     * Called when the {@link android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int) item view} is clicked.
     *
     * @param view     The view that was clicked
     * @param position The data position of that clicked item.
     */
    void onItemClick(View view, int position);
}
