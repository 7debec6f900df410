package com.music.mp3cutter.audiocutter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a song's levels, one peak per FRAME_MS frame, with the selection and the play position.
 * Zoom level 0 fits the whole song into the view's width; each level in doubles the scale, and
 * offset is the waveform pixel shown at the view's left edge.
 */
public class WaveformView extends View {

    public static final int FRAME_MS = 10;

    private final Paint levelPaint = new Paint();
    private final Paint selectionPaint = new Paint();
    private final Paint playbackPaint = new Paint();

    private int[] levels;
    private int maxLevel;
    private int zoomLevel;
    private int offset;
    private int selectionStart, selectionEnd;
    private int playback = -1;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        levelPaint.setColor(Color.LTGRAY);
    }

    public void setColors(int selectionColor, int playbackColor) {
        selectionPaint.setColor(selectionColor);
        playbackPaint.setColor(playbackColor);
        invalidate();
    }

    /**
     * Shows new levels at zoom level 0. The song's length is levels.length * FRAME_MS.
     */
    public void setLevels(int[] levels) {
        this.levels = levels;
        // 1, not 0, so a silent song draws flat instead of dividing by zero.
        maxLevel = 1;
        for (int level : levels) {
            maxLevel = Math.max(maxLevel, level);
        }
        zoomLevel = 0;
        offset = 0;
        invalidate();
    }

    public boolean isReady() {
        return levels != null;
    }

    public int getDuration() {
        return levels.length * FRAME_MS;
    }

    private double msPerPixel(int zoom) {
        return (double) getDuration() / Math.max(getWidth(), 1) / (1 << zoom);
    }

    /**
     * Zooming in stops once a pixel would cover less than half a frame.
     */
    public boolean canZoomIn() {
        return isReady() && msPerPixel(zoomLevel + 1) >= FRAME_MS / 2.0;
    }

    public boolean canZoomOut() {
        return zoomLevel > 0;
    }

    public void zoomIn(int centreMs) {
        zoomLevel++;
        centreOn(centreMs);
    }

    public void zoomOut(int centreMs) {
        zoomLevel--;
        centreOn(centreMs);
    }

    private void centreOn(int ms) {
        offset = msToPixels(ms) - getWidth() / 2;
        offset = Math.max(0, Math.min(offset, msToPixels(getDuration()) - getWidth()));
        invalidate();
    }

    /**
     * Scrolls just enough for the given time to be inside the view.
     */
    public void makeVisible(int ms) {
        int px = msToPixels(ms);
        if (px < offset) {
            offset = px;
        } else if (px > offset + getWidth()) {
            offset = px - getWidth();
        }
        invalidate();
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Waveform pixel of a time at the current zoom; subtract getOffset() for the view's x.
     */
    public int msToPixels(int ms) {
        return (int) (ms / msPerPixel(zoomLevel));
    }

    /**
     * Length in ms of a distance in pixels at the current zoom; negative distances give negative
     * lengths.
     */
    public int pixelsToMs(int px) {
        return (int) (px * msPerPixel(zoomLevel));
    }

    public void setSelection(int startMs, int endMs) {
        selectionStart = startMs;
        selectionEnd = endMs;
        invalidate();
    }

    /**
     * A negative time draws no play position.
     */
    public void setPlayback(int ms) {
        playback = ms;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (levels == null) {
            return;
        }
        double msPerPixel = msPerPixel(zoomLevel);
        int middle = getHeight() / 2;
        for (int x = 0; x < getWidth(); x++) {
            double ms = (offset + x) * msPerPixel;
            int from = (int) (ms / FRAME_MS);
            if (from >= levels.length) {
                break;
            }
            // The peak of every frame this pixel covers, at least the one it starts in.
            int to = Math.min(Math.max((int) ((ms + msPerPixel) / FRAME_MS), from + 1), levels.length);
            int peak = 0;
            for (int i = from; i < to; i++) {
                peak = Math.max(peak, levels[i]);
            }
            int half = (int) ((long) peak * middle / maxLevel);
            Paint paint = ms >= selectionStart && ms < selectionEnd ? selectionPaint : levelPaint;
            canvas.drawLine(x, middle - half, x, middle + half + 1, paint);
        }
        if (playback >= 0) {
            int x = msToPixels(playback) - offset;
            canvas.drawLine(x, 0, x, getHeight(), playbackPaint);
        }
    }
}
