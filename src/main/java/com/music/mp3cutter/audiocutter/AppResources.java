package com.music.mp3cutter.audiocutter;

/**
 * Attribute arrays read by index. aapt orders R.styleable.MainCategoryItem by attribute id (icon,
 * title, summary), so this array keeps the order that MainCategoryItem reads: icon 0, summary 1,
 * title 2.
 */
public final class AppResources {

    public static final class Styleable {
        public static final int[] MainCategoryItem = {R.attr.icon, R.attr.summary, R.attr.title};
    }
}
