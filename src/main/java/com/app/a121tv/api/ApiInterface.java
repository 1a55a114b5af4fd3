/*
 * Lists the Retrofit calls: a GET for the channel list, two GETs that take a full URL, and a form
 * POST for playlists.
 */
package com.app.a121tv.api;

import com.app.a121tv.model.response.ChannelPlaylistResponse;
import com.app.a121tv.model.response.ChannelResponse;
import com.app.a121tv.model.youtube.response.YoutubeVideosResponse;
import com.app.a121tv.model.youtubePlaylist.response.PlayListVideosResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {

    //latest channel api
    @GET("list")
    Call<ChannelResponse> getLatestChannels();

    @GET
    Call<YoutubeVideosResponse> latestYoutubeVideos(@Url String url);

    @GET
    Call<PlayListVideosResponse> videoList(@Url String url);

    //latest channel api Playlist
    @FormUrlEncoded
    @POST("playlist")
    Call<ChannelPlaylistResponse> getLatestChannelPlaylists(@FieldMap Map<String, String> params);
}
