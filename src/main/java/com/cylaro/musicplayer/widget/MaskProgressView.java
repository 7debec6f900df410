package com.cylaro.musicplayer.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.cylaro.musicplayer.R;
import com.cylaro.musicplayer.callback.ProgressDragListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * A round album cover with a progress ring around it. The ring starts at the top and grows
 * clockwise; it runs with time between {@link #startProgress()} and {@link #pauseProgress()}.
 * Touching the view moves the ring to the angle of the finger and reports that position.
 */
public class MaskProgressView extends View {
    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix coverMatrix = new Matrix();
    private final RectF ringBounds = new RectF();
    private final float ringWidth;
    private final int placeholderColor;

    private Bitmap cover;               // Album art, null when it could not be opened
    private int maxMillis;              // Position at a full ring
    private int progressMillis;         // Position the ring shows
    private boolean running;            // Between startProgress and pauseProgress
    private ValueAnimator animator;     // Advances progressMillis while running
    private ProgressDragListener listener;

    public MaskProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = getResources().getDimension(R.dimen.player_ring_width);
        placeholderColor = ContextCompat.getColor(context, R.color.player_cover_placeholder);

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(ringWidth);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.player_ring_track));

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * Loads the cover from the given content uri. When it cannot be opened or decoded, a solid
     * placeholder circle is drawn instead.
     */
    public void setCoverImage(String url) {
        cover = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(Uri.parse(url))) {
            cover = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // No album art: the placeholder is drawn.
        }
        updateCoverShader();
        invalidate();
    }

    /**
     * Sets the position, in milliseconds, of a full ring.
     */
    public void setMaxMillis(int maxMillis) {
        this.maxMillis = maxMillis;
        invalidate();
    }

    public void setOnProgressDraggedListener(ProgressDragListener listener) {
        this.listener = listener;
    }

    /**
     * Advances the ring in real time from its current position to the full ring.
     */
    public void startProgress() {
        running = true;
        runFrom(progressMillis);
    }

    /**
     * Holds the ring where it is.
     */
    public void pauseProgress() {
        running = false;
        stopAnimator();
    }

    private void runFrom(int from) {
        stopAnimator();
        animator = ValueAnimator.ofInt(from, maxMillis);
        animator.setDuration(maxMillis - from);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressMillis = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void stopAnimator() {
        if (animator != null) {
            // cancel leaves progressMillis at the last value the animator set.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int millis = millisAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The ring stops following time while the finger is down.
                stopAnimator();
                if (listener != null) {
                    listener.onProgressDragStart(millis);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                progressMillis = millis;
                invalidate();
                if (listener != null) {
                    listener.onProgressDragged(millis);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP && running) {
                    runFrom(progressMillis);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (running) {
                    runFrom(progressMillis);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The position at the angle of (x, y) around the centre: 0 at the top, growing clockwise.
     */
    private int millisAt(float x, float y) {
        double angle = Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y);
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        return (int) (angle / (2 * Math.PI) * maxMillis);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = Math.min(w, h) / 2f - ringWidth / 2;
        ringBounds.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
        updateCoverShader();
    }

    /**
     * Scales the cover so that it fills the circle inside the ring, cropping the longer side.
     */
    private void updateCoverShader() {
        if (cover == null) {
            coverPaint.setShader(null);
            coverPaint.setColor(placeholderColor);
            return;
        }
        float diameter = Math.min(getWidth(), getHeight()) - 2 * ringWidth;
        float scale = diameter / Math.min(cover.getWidth(), cover.getHeight());
        coverMatrix.setScale(scale, scale);
        coverMatrix.postTranslate((getWidth() - cover.getWidth() * scale) / 2,
                (getHeight() - cover.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(cover, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(coverMatrix);
        coverPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawCircle(centerX, centerY, Math.min(getWidth(), getHeight()) / 2f - ringWidth, coverPaint);
        canvas.drawOval(ringBounds, trackPaint);
        if (maxMillis > 0) {
            canvas.drawArc(ringBounds, -90, 360f * progressMillis / maxMillis, false, ringPaint);
        }
    }
}
