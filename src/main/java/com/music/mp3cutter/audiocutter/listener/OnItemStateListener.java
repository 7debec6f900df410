package com.music.mp3cutter.audiocutter.listener;

/**
 * An interface that may implement for {@link android.support.v7.widget.RecyclerView.ViewHolder}
 * to receive callback from Callback that a change in the user interaction state,
 * Use this in conjunction with {@link SwipeMoveCallback}.
 */
public interface OnItemStateListener {
    /**
     * When overriding {@link SwipeMoveCallback#onSelectedChanged(android.support.v7.widget.RecyclerView.ViewHolder, int)}
     * in {@see SwipeMoveCallback}, use this callback to notify change to
     * the {@link android.support.v7.widget.RecyclerView.ViewHolder} has receive an user interaction event.
     */
    void onItemSelected();

    /**
     * When overriding {@link SwipeMoveCallback#clearView(android.support.v7.widget.RecyclerView, android.support.v7.widget.RecyclerView.ViewHolder)}
     * in {@see SwipeMoveCallback}, use this callback to notify change to
     * the {@link android.support.v7.widget.RecyclerView.ViewHolder} returned
     * to idle or settling state from an interacted state.
     */
    void onItemCleared();
}
