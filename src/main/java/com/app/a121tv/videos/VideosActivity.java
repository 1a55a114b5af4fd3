/*
 * Shows one channel's videos as rows of horizontal strips. The channel is chosen from a JSON list
 * of channels and a position passed in the intent. A channel with a YouTube channel id first loads
 * its latest videos and then its playlists. Any other channel loads only its playlists. The
 * playlist answer builds a HorizontalAdapter that holds both lists and receives this screen's
 * progress bar, which the adapter hides once its own playlist requests are answered.
 */
package com.app.a121tv.videos;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.a121tv.R;
import com.app.a121tv.api.ApiClient;
import com.app.a121tv.api.ApiInterface;
import com.app.a121tv.helper.Utils;
import com.app.a121tv.model.Channel;
import com.app.a121tv.model.ChannelPlaylist;
import com.app.a121tv.model.response.ChannelPlaylistResponse;
import com.app.a121tv.model.youtube.YoutubeVideos;
import com.app.a121tv.model.youtube.response.YoutubeVideosResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VideosActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private HorizontalAdapter horizontalAdapter;
    private List<Channel> channelList = new ArrayList<>();
    private CoordinatorLayout snackView;
    /**
     * Index into channelList of the channel shown; 0 when the intent has no "position" extra.
     */
    private int position;
    /**
     * Starts empty, so a channel without a channel id, or a failed video request, gives an adapter
     * with playlist rows only.
     */
    private List<YoutubeVideos> videosList = new ArrayList<>();
    private List<ChannelPlaylist> playlistList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so Calligraphy can apply its fonts to the views of this screen.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        snackView = findViewById(R.id.snackView);

        String data = getIntent().getStringExtra("data");
        position = getIntent().getIntExtra("position", 0);
        channelList = new Gson().fromJson(data, new TypeToken<List<Channel>>() {
        }.getType());

        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // The title and every request below read the same entry, so position must be a valid index
        // into the parsed list.
        toolbarTitle.setText(channelList.get(position).getName().toUpperCase());
        if (!TextUtils.isEmpty(channelList.get(position).getChannelId())) {
            fetchVideos();
        } else {
            fetchPlayLists();
        }
    }

    private void fetchVideos() {
        // Shown for the chain of requests; fetchPlayLists shows it again, and HorizontalAdapter
        // hides it in the end.
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The URL is built from string resources around the channel id and passed whole to the API
        // call.
        Call<YoutubeVideosResponse> call = apiInterface.latestYoutubeVideos(getString(R.string.youtube_fetch1) + channelList.get(position).getChannelId() + getString(R.string.youtube_fetch2) + getString(R.string.youtube_fetchKey) + getString(R.string.google_maps_key));
        call.enqueue(new retrofit2.Callback<YoutubeVideosResponse>() {
            @Override
            public void onResponse(@NonNull Call<YoutubeVideosResponse> call, @NonNull Response<YoutubeVideosResponse> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        videosList = response.body().getVideosList();
                    }
                    // Playlists are requested only after the videos answer, because the adapter
                    // needs both lists when it is built.
                    fetchPlayLists();
                } else {
                    // On an unsuccessful answer the chain stops here and no playlists are
                    // requested.
                    Utils.showSnackView(getString(R.string.error_occurred), snackView);
                }
            }

            @Override
            public void onFailure(@NonNull Call<YoutubeVideosResponse> call, @NonNull Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                Utils.showSnackView(getString(R.string.network_connection), snackView);
                // A network failure still loads playlists, with videosList still empty, so the
                // screen shows playlists only.
                fetchPlayLists();
            }
        });
    }

    private void fetchPlayLists() {
        progressBar.setVisibility(View.VISIBLE);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> stringMap = new HashMap<>();
        // The playlist request sends the channel's numeric id as the "channel" value, not its
        // YouTube channel id.
        stringMap.put("channel", String.valueOf(channelList.get(position).getId()));
        Call<ChannelPlaylistResponse> call = apiInterface.getLatestChannelPlaylists(stringMap);
        call.enqueue(new retrofit2.Callback<ChannelPlaylistResponse>() {
            @Override
            public void onResponse(@NonNull Call<ChannelPlaylistResponse> call, @NonNull Response<ChannelPlaylistResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        playlistList = response.body().getChannelPlaylistResponseList();
                        // An adapter is built when either list has content; HorizontalAdapter adds
                        // a titleless row when there are videos but no playlists.
                        if (playlistList.size() > 0 || videosList.size() > 0) {
                            // The progress bar stays visible here; the adapter hides it after its
                            // playlist requests are answered.
                            horizontalAdapter = new HorizontalAdapter(VideosActivity.this, videosList, playlistList, progressBar);
                            recyclerView.setAdapter(horizontalAdapter);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            Utils.showSnackView(getString(R.string.no_data), snackView);
                        }
                    } else {
                        // An empty body only hides the bar, without a message.
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    Utils.showSnackView(getString(R.string.error_occurred), snackView);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ChannelPlaylistResponse> call, @NonNull Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                Utils.showSnackView(getString(R.string.network_connection), snackView);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts as the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
