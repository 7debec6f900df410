// Small replacement for the multiselection library (com.yalantis.multiselection.lib), which no
// registry serves: the list that both sides of the selector share.
package com.yalantis.multiselection.lib.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the items of one side of the selector and tells the list about each change. Subclasses
 * create and bind the rows.
 */
public abstract class SelectionAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> items = new ArrayList<>();

    /**
     * Adds the items at the end.
     */
    public void addAll(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Item at the position.
     */
    public T getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Removes the item at the position.
     */
    public void removeItemAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Index of the item, -1 when absent.
     */
    public int indexOf(T item) {
        return items.indexOf(item);
    }

    /**
     * Adds the item at the end. The flag (scroll and animate) is left to the selector.
     */
    public void add(T item, boolean scroll) {
        insert(items.size(), item);
    }

    /**
     * Inserts the item at the position.
     */
    public void insert(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    @Override public int getItemCount() {
        return items.size();
    }
}
