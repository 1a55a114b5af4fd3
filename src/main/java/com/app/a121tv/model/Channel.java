/*
 * Plain data holder that Gson fills by field name from each channel's JSON. It has no setters, so
 * its values come only from parsing.
 */
package com.app.a121tv.model;

/**
 * One channel of the server's list. channelId is its YouTube channel id (empty for a channel that
 * has playlists only) and liveVideoId the YouTube video that the live tab plays.
 */
public class Channel {

    private int id;
    /**
     * Kept as a String and shown exactly as the server sends it, such as 101 for the first stub
     * channel.
     */
    private String channelno;
    private String name;
    private String image;
    private String channelId;
    /**
     * MainFragment passes this value as the video_id extra when a live-tab row is clicked.
     */
    private String liveVideoId;

    public int getId() {
        return id;
    }

    public String getChannelno() {
        return channelno;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getLiveVideoId() {
        return liveVideoId;
    }
}
