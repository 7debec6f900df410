package com.cylaro.musicplayer.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;

/**
 * A white play triangle that morphs into two pause bars. The triangle is split at its middle into
 * two quadrilaterals, and each corner moves in a straight line to its place on one of the bars.
 * The icon fills 40% of the smaller side of its bounds, centred.
 */
public class PlayPauseIcon extends Drawable {
    /**
     * Morph position for ObjectAnimator: 0 is the play triangle, 1 the pause bars.
     */
    private static final Property<PlayPauseIcon, Float> PROGRESS = new Property<PlayPauseIcon, Float>(Float.class, "progress") {
        @Override
        public Float get(PlayPauseIcon object) {
            return object.progress;
        }

        @Override
        public void set(PlayPauseIcon object, Float value) {
            object.progress = value;
            object.invalidateSelf();
        }
    };

    // Corners (x, y pairs) in a unit square, clockwise from top left.
    private static final float[] PLAY_LEFT = {0f, 0f, .5f, .25f, .5f, .75f, 0f, 1f};
    private static final float[] PAUSE_LEFT = {0f, 0f, 1f / 3, 0f, 1f / 3, 1f, 0f, 1f};
    private static final float[] PLAY_RIGHT = {.5f, .25f, 1f, .5f, 1f, .5f, .5f, .75f};
    private static final float[] PAUSE_RIGHT = {2f / 3, 0f, 1f, 0f, 1f, 1f, 2f / 3, 1f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float progress;     // 0 shows play, 1 shows pause
    private boolean playing;    // The state getPausePlayAnimator animates to

    public PlayPauseIcon() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the state the next animator from {@link #getPausePlayAnimator()} goes to: playing shows
     * the pause bars, not playing the play triangle.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Returns an animator that morphs the icon from where it is now to the shape of the state last
     * given to {@link #setPlaying(boolean)}.
     */
    public Animator getPausePlayAnimator() {
        return ObjectAnimator.ofFloat(this, PROGRESS, playing ? 1f : 0f);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height()) * 0.4f;
        float left = bounds.exactCenterX() - size / 2;
        float top = bounds.exactCenterY() - size / 2;

        path.reset();
        addShape(PLAY_LEFT, PAUSE_LEFT, left, top, size);
        addShape(PLAY_RIGHT, PAUSE_RIGHT, left, top, size);
        canvas.drawPath(path, paint);
    }

    /**
     * Adds to {@link #path} the quadrilateral between the play and pause corners at the current
     * progress, scaled to size and moved to (left, top).
     */
    private void addShape(float[] play, float[] pause, float left, float top, float size) {
        for (int i = 0; i < play.length; i += 2) {
            float x = left + size * (play[i] + (pause[i] - play[i]) * progress);
            float y = top + size * (play[i + 1] + (pause[i + 1] - play[i + 1]) * progress);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
