/*
 * One holder serves the snippet objects of both YouTube answers, search results and playlist
 * items, so each caller reads only the fields its answer carries. All fields are filled by name
 * and have no setters.
 */
package com.app.a121tv.model.youtube;

import com.app.a121tv.model.youtubePlaylist.ThumbnailImages;

/**
 * The "snippet" of a search item or of a playlist item. Only playlist items have a resourceId,
 * and a private video's playlist item has no thumbnails.
 */
public class Snippet {

    private String title;
    private String publishedAt;
    private ThumbnailImages thumbnails;
    /**
     * A search item carries its video id in YoutubeVideos.getId instead, so callers pick the id
     * source by answer type.
     */
    private VideoId resourceId;

    public String getTitle() {
        return title;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public ThumbnailImages getThumbnails() {
        return thumbnails;
    }

    public VideoId getResourceId() {
        return resourceId;
    }
}
