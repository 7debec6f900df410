package com.music.mp3cutter.moreapp.model;

/**
 * One app of the more-apps row: its icon, its name and the link opened on a tap.
 */
public class AppInfo {
    private final String iconUrl;
    private final String name;
    private final String link;

    public AppInfo(String iconUrl, String name, String link) {
        this.iconUrl = iconUrl;
        this.name = name;
        this.link = link;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
