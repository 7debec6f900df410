// Small replacement for the multiselection library (com.yalantis.multiselection.lib), which no
// registry serves: the two-list selector that MultiSelectBuilder builds.
package com.yalantis.multiselection.lib;

import android.support.v7.widget.RecyclerView;

import com.yalantis.multiselection.lib.adapter.BaseLeftAdapter;
import com.yalantis.multiselection.lib.adapter.BaseRightAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves items between the left list and the right sidebar. An item moved back returns to its
 * place in the left list's order at build time.
 */
public class MultiSelect<T> {

    private final BaseLeftAdapter<T, ?> left;
    private final BaseRightAdapter<T, ?> right;
    private final RecyclerView rightList;
    // The left items as they were when the selector was built
    private final List<T> order = new ArrayList<>();

    MultiSelect(BaseLeftAdapter<T, ?> left, BaseRightAdapter<T, ?> right, RecyclerView rightList) {
        this.left = left;
        this.right = right;
        this.rightList = rightList;
        for (int i = 0; i < left.getItemCount(); i++) {
            order.add(left.getItemAt(i));
        }
    }

    /**
     * Moves left item i to the end of the right list and shows it there.
     */
    public void select(int i) {
        T item = left.getItemAt(i);
        left.removeItemAt(i);
        right.add(item, true);
        rightList.scrollToPosition(right.getItemCount() - 1);
    }

    /**
     * Moves right item i back to the left list.
     */
    public void deselect(int i) {
        T item = right.getItemAt(i);
        right.removeItemAt(i);
        // The left items keep the build order, so count those that come before the item.
        int position = 0;
        for (T t : order) {
            if (t.equals(item)) break;
            if (position < left.getItemCount() && t.equals(left.getItemAt(position))) position++;
        }
        left.insert(position, item);
    }

    /**
     * The selected items, in the order selected.
     */
    public List<T> getSelectedItems() {
        List<T> items = new ArrayList<>();
        for (int i = 0; i < right.getItemCount(); i++) {
            items.add(right.getItemAt(i));
        }
        return items;
    }
}
