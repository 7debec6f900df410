// Small replacement for the multiselection library (com.yalantis.multiselection.lib), which no
// registry serves: the builder of the two-list selector.
package com.yalantis.multiselection.lib;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yalantis.multiselection.lib.adapter.BaseLeftAdapter;
import com.yalantis.multiselection.lib.adapter.BaseRightAdapter;

/**
 * Mounts the left list and the right sidebar side by side on the mount point and returns the
 * selector over them.
 */
public class MultiSelectBuilder<T> {

    private Activity activity;
    private ViewGroup mountPoint;
    private float sidebarWidthDp;
    private BaseLeftAdapter<T, ?> left;
    private BaseRightAdapter<T, ?> right;

    public MultiSelectBuilder(Class<T> itemClass) {
    }

    public MultiSelectBuilder<T> withContext(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MultiSelectBuilder<T> mountOn(ViewGroup mountPoint) {
        this.mountPoint = mountPoint;
        return this;
    }

    /**
     * Width of the right sidebar in dp.
     */
    public MultiSelectBuilder<T> withSidebarWidth(float sidebarWidthDp) {
        this.sidebarWidthDp = sidebarWidthDp;
        return this;
    }

    public MultiSelectBuilder<T> withLeftAdapter(BaseLeftAdapter<T, ?> left) {
        this.left = left;
        return this;
    }

    public MultiSelectBuilder<T> withRightAdapter(BaseRightAdapter<T, ?> right) {
        this.right = right;
        return this;
    }

    /**
     * The left list takes the width the sidebar leaves at the right edge.
     */
    public MultiSelect<T> build() {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.HORIZONTAL);

        RecyclerView leftList = new RecyclerView(activity);
        leftList.setLayoutManager(new LinearLayoutManager(activity));
        leftList.setAdapter(left);
        container.addView(leftList, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));

        RecyclerView rightList = new RecyclerView(activity);
        rightList.setLayoutManager(new LinearLayoutManager(activity));
        rightList.setAdapter(right);
        // A light shade sets the sidebar apart from the left list.
        rightList.setBackgroundColor(0x14000000);
        int sidebarWidth = Math.round(sidebarWidthDp * activity.getResources().getDisplayMetrics().density);
        container.addView(rightList, new LinearLayout.LayoutParams(sidebarWidth,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mountPoint.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new MultiSelect<>(left, right, rightList);
    }
}
