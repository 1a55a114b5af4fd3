/*
 * Wraps the single videoId string so that two differently named JSON objects map to one type.
 */
package com.app.a121tv.model.youtube;

/**
 * A search item's "id" and a playlist item's "resourceId"; both hold the "videoId".
 */
public class VideoId {

    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
