/*
 * Holds one listed media file: its path, shown title and last-modified timestamp, which
 * VideoAdapter either takes as seconds or trims down from milliseconds.
 */
package com.mirorel.likeedownloader.Videos;

public class ModelVideos {
    private String url;
    private String title;
    private Long lastModifed;

    public ModelVideos(String url, String title, Long lastModifed) {
        this.url = url;
        this.title = title;
        this.lastModifed = lastModifed;
    }

    public String getFilePath() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public Long getLastModifed() {
        return lastModifed;
    }

    public void setLastModifed(Long lastModifed) {
        this.lastModifed = lastModifed;
    }
}
