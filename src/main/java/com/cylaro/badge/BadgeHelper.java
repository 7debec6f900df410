package com.cylaro.badge;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MenuItem;

/**
 * Puts count badges on menu item icons.
 */
public final class BadgeHelper {

    private BadgeHelper() { }

    /**
     * Returns a badge for the item's icon; its count shows once {@link Badge#setCount(int)} is
     * called. Attaching again to a badged item replaces the old badge.
     */
    public static Badge attach(MenuItem item, BadgeFactory.Style style) {
        return new Badge(item, style);
    }

    public static class Badge {
        private final MenuItem item;
        private final BadgeFactory.Style style;
        private final Drawable icon; // The item's icon without any badge

        Badge(MenuItem item, BadgeFactory.Style style) {
            this.item = item;
            this.style = style;
            Drawable current = item.getIcon();
            icon = current instanceof BadgedIcon ? ((BadgedIcon) current).icon : current;
        }

        /**
         * Sets the item's icon to its plain icon with the count badge drawn over it.
         */
        public void setCount(int count) {
            item.setIcon(new BadgedIcon(icon, BadgeFactory.create(style, count)));
        }
    }

    /**
     * The icon as the bottom layer and the badge on top.
     */
    private static class BadgedIcon extends LayerDrawable {
        final Drawable icon;

        BadgedIcon(Drawable icon, Drawable badge) {
            super(new Drawable[]{icon, badge});
            this.icon = icon;
        }
    }
}
