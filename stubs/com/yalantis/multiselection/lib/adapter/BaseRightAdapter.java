// Small replacement for the multiselection library (com.yalantis.multiselection.lib), which no
// registry serves: base of the right (selected items) adapter.
package com.yalantis.multiselection.lib.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Adapter of the right sidebar, the selected items in the order selected.
 */
public abstract class BaseRightAdapter<T, VH extends RecyclerView.ViewHolder> extends SelectionAdapter<T, VH> {
}
