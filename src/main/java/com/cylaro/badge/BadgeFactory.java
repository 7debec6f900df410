package com.cylaro.badge;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;

/**
 * Makes count badges in a given {@link Style}.
 */
public final class BadgeFactory {

    private BadgeFactory() { }

    /**
     * The look of a badge: its shape, filled with badgeColor, and the colour of the count.
     */
    public static class Style {
        final BadgeDrawables.BadgeShape shape;
        final int textColor;

        public Style(BadgeDrawables.BadgeShape shape, int badgeColor, int textColor) {
            this.shape = shape;
            this.textColor = textColor;
            shape.getPaint().setColor(badgeColor);
        }
    }

    /**
     * Returns a drawable, meant to lie over an icon with the same bounds, that draws the badge
     * with the count at the style's corner.
     */
    static Drawable create(Style style, int count) {
        return new CountDrawable(style, String.valueOf(count));
    }

    private static class CountDrawable extends Drawable {
        private final Style style;
        private final String text;
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect badgeBounds = new Rect();

        CountDrawable(Style style, String text) {
            this.style = style;
            this.text = text;
            textPaint.setColor(style.textColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int size = Math.round(Math.min(bounds.width(), bounds.height()) * style.shape.sizeRatio);
            Gravity.apply(style.shape.gravity, size, size, bounds, badgeBounds,
                    DrawableCompat.getLayoutDirection(this));
            style.shape.setBounds(badgeBounds);
            style.shape.draw(canvas);

            textPaint.setTextSize(size * 0.6f);
            // Centres the digits vertically: the baseline sits half the glyph height below centre.
            float baseline = badgeBounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, badgeBounds.exactCenterX(), baseline, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            textPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            textPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
