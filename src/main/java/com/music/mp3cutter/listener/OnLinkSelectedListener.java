/*
 * Callback through which a list row passes the link of the item the user tapped.
 */
package com.music.mp3cutter.listener;

public interface OnLinkSelectedListener {
    void onLinkSelected(String link);
}
