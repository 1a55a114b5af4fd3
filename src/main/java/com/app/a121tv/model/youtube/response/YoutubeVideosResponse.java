/*
 * Top-level shape of a YouTube search answer. Only the items array is read; Gson ignores any other
 * keys in the body.
 */
package com.app.a121tv.model.youtube.response;

import com.app.a121tv.model.youtube.YoutubeVideos;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YoutubeVideosResponse {

    /**
     * Gson fills this from the JSON "items" array; a body without "items" gives an empty list.
     */
    @SerializedName("items")
    private List<YoutubeVideos> videosList = new ArrayList<>();

    /**
     * Returns the held list itself, which is empty rather than null when no items came back.
     */
    public List<YoutubeVideos> getVideosList() {
        return videosList;
    }
}
