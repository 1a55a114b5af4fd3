/*
 * Serializable holder for two thumbnail entries, one high quality and one medium quality, each
 * read and replaced through its own getter and setter; either stays null until it is set.
 */
package com.app.a121tv.model.youtubePlaylist;

import java.io.Serializable;

public class ThumbnailImages implements Serializable
{
    private HighQuality high;
    private MediumQuality medium;

    public MediumQuality getMedium() {
        return this.medium;
    }

    public void setMedium(MediumQuality medium) {
        this.medium = medium;
    }

    public HighQuality getHigh() {
        return this.high;
    }

    public void setHigh(HighQuality high) {
        this.high = high;
    }
}
