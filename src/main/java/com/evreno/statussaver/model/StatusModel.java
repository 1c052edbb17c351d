/*
 * Holds one entry of a mixed image and video list, such as Constants.mRecentStatus: a name, a
 * path, a time in milliseconds, whether the entry is a video, and whether it is currently
 * selected. FavModel extends it without adding fields.
 */
package com.evreno.statussaver.model;

public class StatusModel {
    private String name;
    private String path;
    private long mediaTakenMilli;
    /**
     * This flag is what tells a video entry from an image entry within the same list.
     */
    private boolean video;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getMediaTakenMilli() {
        return mediaTakenMilli;
    }

    public void setMediaTakenMilli(long mediaTakenMilli) {
        this.mediaTakenMilli = mediaTakenMilli;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
