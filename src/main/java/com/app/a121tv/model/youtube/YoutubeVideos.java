/*
 * Holds one search result. Gson leaves either part null when the item lacks that key.
 */
package com.app.a121tv.model.youtube;

/**
 * One item of YouTube's search answer: the video id under "id" and its details under "snippet".
 */
public class YoutubeVideos {

    private VideoId id;
    private Snippet snippet;

    public VideoId getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }
}
