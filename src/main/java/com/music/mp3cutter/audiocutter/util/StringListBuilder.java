/*
 * Collects strings through chained add calls and returns them as a new array from build, which can
 * be called repeatedly.
 */
package com.music.mp3cutter.audiocutter.util;

import java.util.ArrayList;

public class StringListBuilder {

    private ArrayList<String> items = new ArrayList<>();

    public StringListBuilder add(String item) {
        items.add(item);
        return this;
    }

    public String[] build() {
        return items.toArray(new String[items.size()]);
    }
}
