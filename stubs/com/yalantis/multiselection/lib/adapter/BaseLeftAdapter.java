// Small replacement for the multiselection library (com.yalantis.multiselection.lib), which no
// registry serves: base of the left (all items) adapter.
package com.yalantis.multiselection.lib.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Adapter of the left list, the items not selected yet.
 */
public abstract class BaseLeftAdapter<T, VH extends RecyclerView.ViewHolder> extends SelectionAdapter<T, VH> {
}
