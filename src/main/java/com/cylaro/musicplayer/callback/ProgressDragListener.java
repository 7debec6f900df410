package com.cylaro.musicplayer.callback;

/**
 * Receives the position, in milliseconds, that the user drags the progress ring to.
 */
public interface ProgressDragListener {
    /**
     * The ring was dragged to the given position; also called once when the finger lifts.
     */
    void onProgressDragged(int ms);

    /**
     * A drag starts at the given position.
     */
    void onProgressDragStart(int ms);
}
