package com.music.mp3cutter.audiocutter.listener;

/**
 * A callback interface that used to inform from {@link android.support.v7.widget.RecyclerView.Adapter}
 * when its items has any moved event.
 */
public interface OnItemMoveListener {
    /**
     * Called from {@link android.support.v7.widget.helper.ItemTouchHelper} while item
     * drag and hover to another item's position.
     *
     * @param fromPosition Dragged item position
     * @param toPosition   Hovered item position
     */
    boolean onItemMoved(int fromPosition, int toPosition);

    /**
     * Called from {@link android.support.v7.widget.helper.ItemTouchHelper} while item
     * swipe to left or right direction.
     *
     * @param position Swiped item position
     */
    void onItemSwiped(int position);
}
