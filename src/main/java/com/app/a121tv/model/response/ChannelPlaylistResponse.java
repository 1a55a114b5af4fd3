/*
 * Gson model for the playlist response: the JSON "playlists" array maps onto the list field. If
 * that key is missing, the field keeps its starting empty list, so the getter returns an empty
 * list rather than null.
 */
package com.app.a121tv.model.response;

import com.app.a121tv.model.ChannelPlaylist;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChannelPlaylistResponse {

    @SerializedName("playlists")
    private List<ChannelPlaylist> channelPlaylistResponseList = new ArrayList<>();

    public List<ChannelPlaylist> getChannelPlaylistResponseList() {
        return channelPlaylistResponseList;
    }

    public void setChannelPlaylistResponseList(List<ChannelPlaylist> channelPlaylistResponseList) {
        this.channelPlaylistResponseList = channelPlaylistResponseList;
    }
}
