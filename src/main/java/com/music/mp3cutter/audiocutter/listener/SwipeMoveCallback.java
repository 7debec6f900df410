package com.music.mp3cutter.audiocutter.listener;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import static android.support.v7.widget.helper.ItemTouchHelper.*;

/**
 * A {@link ItemTouchHelper.Callback Callback} implementation that
 * enabled an {@link RecyclerView}'s items
 * moving, swiping and dragging worked.
 * <p>
 * To enables an {@link RecyclerView}'s items
 * moving, swiping and dragging, simply create a new instance of {@link SwipeMoveCallback}
 * by passing it an {@link OnItemMoveListener}, after that pass the instance to
 * an {@link ItemTouchHelper}, and pass it to your {@link RecyclerView}.
 * <p>
 * If you need items drag listener, implement {@link OnStartDragListener} to
 * your {@link RecyclerView.Adapter}. When
 * your item need to drag, use {@link ItemTouchHelper#startDrag(RecyclerView.ViewHolder)}
 * / {@link RecyclerView.ViewHolder#itemView}.setOnTouchListener({@link android.view.View.OnTouchListener}).
 * <p>
 * If you need state change listener, implement {@link OnItemStateListener} to
 * your {@link RecyclerView.ViewHolder}
 */
public class SwipeMoveCallback extends ItemTouchHelper.Callback {
    /**
     * Must not be null, because onMove and onSwiped call it without a check.
     */
    private final OnItemMoveListener listener;
    private boolean swipeEnabled = true;
    /**
     * Never set to true in this class, so drags start only through ItemTouchHelper.startDrag.
     */
    private boolean longPressDragEnabled = false;

    public SwipeMoveCallback(OnItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // In a grid, items drag in all four directions and cannot be swiped. Other layouts drag
        // only up and down and swipe toward start or end.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(LEFT | RIGHT | UP | DOWN, 0);
        } else {
            return makeMovementFlags(UP | DOWN, START | END);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Moves between different view types are refused, so rows only reorder among rows of the
        // same type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder source, int direction) {
        listener.onItemSwiped(source.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls linearly with swipe distance. On a 400 px row, dX = -100 gives 0.75, and
            // a full-width swipe gives 0.
            final float alpha = 1f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only non-idle states are reported here. The return to idle is reported from clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof OnItemStateListener) {
            ((OnItemStateListener) viewHolder).onItemSelected();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets the alpha set while swiping. Without this, a recycled view would stay faded.
        viewHolder.itemView.setAlpha(1f);

        if (viewHolder instanceof OnItemStateListener) {
            ((OnItemStateListener) viewHolder).onItemCleared();
        }
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
