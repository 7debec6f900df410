package com.cylaro.badge;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Shapes for menu icon badges.
 */
public final class BadgeDrawables {

    private BadgeDrawables() { }

    /**
     * Creates a round badge whose side is sizeRatio of the icon's smaller side, placed at the
     * gravity corner of the icon (for example Gravity.TOP | Gravity.END).
     */
    public static BadgeShape createShape(float sizeRatio, int gravity) {
        return new BadgeShape(sizeRatio, gravity);
    }

    /**
     * An oval that also knows its size and place on the icon.
     */
    public static class BadgeShape extends ShapeDrawable {
        final float sizeRatio;
        final int gravity;

        BadgeShape(float sizeRatio, int gravity) {
            super(new OvalShape());
            this.sizeRatio = sizeRatio;
            this.gravity = gravity;
        }
    }
}
