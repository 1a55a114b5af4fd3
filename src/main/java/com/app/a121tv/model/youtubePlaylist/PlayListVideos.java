/*
 * Maps each item's snippet key onto snippetPlaylist; the video id is reached through that
 * snippet's resourceId.
 */
package com.app.a121tv.model.youtubePlaylist;

import com.app.a121tv.model.youtube.Snippet;
import com.google.gson.annotations.SerializedName;

/**
 * One item of YouTube's playlistItems answer.
 */
public class PlayListVideos {

    @SerializedName("snippet")
    private Snippet snippetPlaylist;

    public Snippet getSnippetPlaylist() {
        return snippetPlaylist;
    }
}
