/*
 * Holds one image status: a display name, the file path that the image pager loads, and a time in
 * milliseconds. It also keeps selection and downloaded flags, which are set only through their
 * setters. Instances fill the shared Constants.mRecentImageList.
 */
package com.evreno.statussaver.model;

public class ImageModel {
    private String name;
    private String path;
    private long mediaTakenMilli;
    private boolean selected;
    private boolean isdownloaded;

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

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIsdownloaded(boolean isdownloaded) {
        this.isdownloaded = isdownloaded;
    }
}
