/*
 * Holds the image address of one thumbnail size, read from the JSON key url. It is Serializable,
 * so it can go into an Intent extra.
 */
package com.app.a121tv.model.youtubePlaylist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HighQuality implements Serializable {

    @SerializedName("url")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
