/*
 * Focusable image that turns touches, focus changes, draws and D-pad presses into MarkerListener
 * callbacks. A touch gives press, drag and release with raw screen X; gaining focus reports
 * focused; each draw reports drawn. Holding left or right reports a nudge count that grows with
 * the repeat count, and any key release resets that count.
 */
package com.music.mp3cutter.audiocutter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

 /** Custom focusable ImageView that represents a marker and reports its events to a listener. */
 public class MarkerView extends ImageView {

     private MarkerListener listener;
     /**
      * Counts onKeyDown calls since the last key release, including the auto-repeats of a held
      * key.
      */
     private int keyRepeatCount;

     public interface MarkerListener {
         void onMarkerDrawn();
         void onMarkerPressed(MarkerView markerView, float x);
         void onMarkerFocused(MarkerView markerView);
         void onMarkerDragged(MarkerView markerView, float x);
         void onMarkerReleased(MarkerView markerView);
         void onMarkerConfirmed(MarkerView markerView);
         void onMarkerNudgedLeft(MarkerView markerView, int nudgeCount);
         void onMarkerNudgedRight(MarkerView markerView, int nudgeCount);
         void onKeyReleased();
     }

    /**
     * Being focusable lets D-pad key events reach this view.
     */
    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        keyRepeatCount = 0;
        listener = null;
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // setListener must be called before touches arrive, because these calls do not check for
        // null. Raw X is in screen coordinates, so it does not depend on where the marker
        // currently sits.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                listener.onMarkerPressed(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMarkerDragged(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                 listener.onMarkerReleased(this);
                break;
        }
        // Consuming every event, even unhandled ones, keeps the rest of the gesture's MOVE and UP
        // events coming to this view.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus && listener != null) {
            listener.onMarkerFocused(this);
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            listener.onMarkerDrawn();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        keyRepeatCount++;
        // Counts 1 and 2 give sqrt(1) = 1, count 6 gives sqrt(4) = 2, and count 16 gives sqrt(9) =
        // 3; the integer division and the int cast truncate the values in between.
        int increasedRepeatAndSqrInc = (int) Math.sqrt((keyRepeatCount / 2) + 1); //every 2 key presses nudge the marker increasing at a decreasing rate

        if(listener != null) {
            switch(keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    listener.onMarkerConfirmed(this);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    listener.onMarkerNudgedRight(this, increasedRepeatAndSqrInc);
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    listener.onMarkerNudgedLeft(this, increasedRepeatAndSqrInc);
                    return true;
            }
        }
        // Unhandled keys, and any key when there is no listener, fall back to ImageView handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        keyRepeatCount = 0;
        if (listener != null) {
            listener.onKeyReleased();
        }
        return super.onKeyUp(keyCode, event);
    }
}
