package com.meltarex.model;

/**
 * One downloaded file: the media it belongs to, its thumbnail and title, and where it is saved.
 */
public class DownloadedFiles {
    String id, thumbnail, title, path;
    public DownloadedFiles(String id, String thumbnail, String title, String path) {
        this.id = id;
        this.thumbnail = thumbnail;
        this.title = title;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
