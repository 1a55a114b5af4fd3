/*
 * Read-only holder for a playlist's title and id; Gson fills both fields by their names.
 */
package com.app.a121tv.model;

/**
 * One playlist of a channel, as the server's playlist call gives it.
 */
public class ChannelPlaylist {

    private String title;
    private String playListId;

    public String getTitle() {
        return title;
    }

    public String getPlayListId() {
        return playListId;
    }
}
