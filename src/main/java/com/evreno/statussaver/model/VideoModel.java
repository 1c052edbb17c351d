/*
 * Holds one video status, with its name, file path and millisecond time, and fills
 * Constants.mRecentVideoList.
 */
package com.evreno.statussaver.model;

public class VideoModel {
    private String name;
    private String path;
    private long mediaTakenMilli;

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
}
