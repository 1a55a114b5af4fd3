/*
 * Gson target for a playlist-items answer: the JSON array under "items" fills the list that
 * HorizontalAdapter reads. The list starts empty, so an answer without that key leaves an empty
 * list instead of null.
 */
package com.app.a121tv.model.youtubePlaylist.response;

import com.app.a121tv.model.youtubePlaylist.PlayListVideos;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PlayListVideosResponse {

    @SerializedName("items")
    private List<PlayListVideos> playListVideosList = new ArrayList<>();

    public List<PlayListVideos> getPlayListVideosList() {
        return playListVideosList;
    }

    public void setPlayListVideosList(List<PlayListVideos> playListVideosList) {
        this.playListVideosList = playListVideosList;
    }
}
