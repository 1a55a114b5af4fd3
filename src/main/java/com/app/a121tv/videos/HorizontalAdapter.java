/*
 * Builds the vertical list of rows for one channel, each row a title, a "view all" link and a
 * horizontal strip drawn by HorizontalListAdapter. When latest videos exist they take row 0 and
 * playlist rows shift down by one, so row i shows playlist i-1. Binding a playlist row creates its
 * slot in an array of filtered item lists and starts an asynchronous request. The answer fills
 * that slot, and the strip adapter is attached only while the holder still shows the same row. The
 * "view all" link passes the slot's JSON and the row title to VideosListActivity. One progress bar
 * owned by the activity is shared by every request.
 */
package com.app.a121tv.videos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.a121tv.R;
import com.app.a121tv.api.ApiClient;
import com.app.a121tv.api.ApiInterface;
import com.app.a121tv.helper.FontCache;
import com.app.a121tv.helper.Utils;
import com.app.a121tv.model.ChannelPlaylist;
import com.app.a121tv.model.youtube.YoutubeVideos;
import com.app.a121tv.model.youtubePlaylist.PlayListVideos;
import com.app.a121tv.model.youtubePlaylist.response.PlayListVideosResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

    private Activity mActivity;
    private List<YoutubeVideos> videosList;
    private List<ChannelPlaylist> playlistWithVideos;
    /**
     * Holds the item list of the answer being handled; every request callback overwrites it before
     * filtering.
     */
    private List<PlayListVideos> playLists = new ArrayList<>();
    /**
     * One slot per playlist, indexed by playlist and not by row. Each slot is replaced by a new
     * empty list on every bind, then filled by that bind's answer.
     */
    private List<PlayListVideos>[] newPlayListWithoutPrivateVideo;
    /**
     * Owned by VideosActivity; the adapter only hides it.
     */
    private ProgressBar progressBar;
    /** Playlist requests not answered yet; the progress bar hides when none are left. */
    private int pendingRequests;
    private Gson gson;

    HorizontalAdapter(Activity mActivity, List<YoutubeVideos> videosList, List<ChannelPlaylist> playlistWithVideos, ProgressBar progressBar) {
        this.mActivity = mActivity;
        this.videosList = videosList;
        this.playlistWithVideos = playlistWithVideos;
        this.progressBar = progressBar;
        // An empty playlist list only reaches here when there are latest videos. The added entry
        // gives the array below its slot 0, for an extra titleless row, and mutates the caller's
        // list.
        if (playlistWithVideos.isEmpty()) {
            playlistWithVideos.add(new ChannelPlaylist());
        }

        // Sized after the constructor's added entry, so there is always at least one slot.
        newPlayListWithoutPrivateVideo = new ArrayList[playlistWithVideos.size()];
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_horizontal, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {
        // Created on every bind; the click listener reads this field when it serialises the list
        // it hands on.
        gson = new Gson();
        Typeface typeface = FontCache.get(mActivity.getString(R.string.font), mActivity);
        myViewHolder.itemName.setTypeface(typeface, Typeface.BOLD);
        myViewHolder.itemData.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        // A recycled holder may come from a row that hid these or showed other videos.
        myViewHolder.itemName.setVisibility(View.VISIBLE);
        myViewHolder.itemViewAll.setVisibility(View.VISIBLE);
        myViewHolder.itemData.setAdapter(null);

        // The row is read from getAdapterPosition at click time, since a holder is reused for
        // other rows after this bind.
        myViewHolder.itemViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videosList.size() > 0) {
                    // Row 0 is the latest-videos row only when there are latest videos.
                    if (myViewHolder.getAdapterPosition() == 0) {
                        Intent intent = new Intent(mActivity, VideosListActivity.class);
                        intent.putExtra("data", gson.toJson(videosList));
                        intent.putExtra("latest", true);
                        intent.putExtra("title", mActivity.getString(R.string.latest_videos));
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, VideosListActivity.class);
                        // Rows after the first map to playlist row-1. Example: with latest videos
                        // and three playlists, row 2 opens slot 1 and the title of playlist 1.
                        intent.putExtra("data", gson.toJson(newPlayListWithoutPrivateVideo[myViewHolder.getAdapterPosition() - 1]));
                        intent.putExtra("latest", false);
                        intent.putExtra("title", playlistWithVideos.get(myViewHolder.getAdapterPosition() - 1).getTitle());
                        mActivity.startActivity(intent);
                    }

                } else {
                    // Without latest videos the row number is the playlist index.
                    Intent intent = new Intent(mActivity, VideosListActivity.class);
                    intent.putExtra("data", gson.toJson(newPlayListWithoutPrivateVideo[myViewHolder.getAdapterPosition()]));
                    intent.putExtra("latest", false);
                    intent.putExtra("title", playlistWithVideos.get(myViewHolder.getAdapterPosition()).getTitle());
                    mActivity.startActivity(intent);
                }
            }
        });

        // Picks the row type from videosList and position, the same mapping getItemCount and the
        // click listener use.
        if (videosList.size() > 0) {
            if (position == 0) {
                myViewHolder.itemName.setText(R.string.latest_videos);
                try {
                    // The latest-videos adapter reads videosList only, so it gets an unused empty
                    // list; slot 0 belongs to the first playlist.
                    HorizontalListAdapter horizontalListAdapter = new HorizontalListAdapter(mActivity, videosList, new ArrayList<PlayListVideos>(), true);
                    myViewHolder.itemData.setAdapter(horizontalListAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    Utils.showToast(mActivity.getString(R.string.error_occurred), mActivity);
                }
            } else {
                try {
                    // A row without a title, such as the entry added in the constructor, gets no
                    // "view all" link.
                    if (TextUtils.isEmpty(playlistWithVideos.get(position - 1).getTitle())) {
                        myViewHolder.itemViewAll.setVisibility(View.GONE);
                    }

                    // Must happen before fetchPlaylistVideos, which takes this new list as the
                    // target of the answer.
                    newPlayListWithoutPrivateVideo[position - 1] = new ArrayList<>();
                    myViewHolder.itemName.setText(playlistWithVideos.get(position - 1).getTitle());
                    // Without a network, the row keeps its empty slot and gets no inner adapter. A
                    // row without a playlist id, such as the entry added in the constructor, sends
                    // no request.
                    if (TextUtils.isEmpty(playlistWithVideos.get(position - 1).getPlayListId())) {
                        progressBar.setVisibility(View.GONE);
                    } else if (Utils.isNetworkAvailable(mActivity)) {
                        fetchPlaylistVideos(playlistWithVideos.get(position - 1).getPlayListId(), myViewHolder, position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myViewHolder.itemViewAll.setVisibility(View.GONE);
                    myViewHolder.itemName.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }

            }
        } else {
            try {
                // The playlist index equals the row here. This branch does not check for an empty
                // playlist id before fetching.
                newPlayListWithoutPrivateVideo[position] = new ArrayList<>();
                myViewHolder.itemName.setText(playlistWithVideos.get(position).getTitle());
                if (Utils.isNetworkAvailable(mActivity)) {
                    fetchPlaylistVideos(playlistWithVideos.get(position).getPlayListId(), myViewHolder, position);
                }
            } catch (Exception e) {
                e.printStackTrace();
                myViewHolder.itemViewAll.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Utils.showToast(mActivity.getString(R.string.error_occurred), mActivity);
            }

        }
    }

    /**
     * Fetches the items of the playlist at row position asynchronously. The URL is the
     * concatenation of string resources around the playlist id.
     */
    private void fetchPlaylistVideos(String playListId, final MyViewHolder myViewHolder, final int position) {
        // The row's slot is taken when the request is made. When the answer arrives, the holder
        // may show another row, and a row bound again has a new slot.
        final List<PlayListVideos> playListVideos = newPlayListWithoutPrivateVideo[videosList.size() > 0 ? position - 1 : position];
        // Counted before the request is queued so an early answer cannot bring the count to zero
        // while other rows are still pending. Retrofit on Android runs these callbacks on the main
        // thread, where binding also happens.
        pendingRequests++;

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<PlayListVideosResponse> call = apiInterface.videoList(mActivity.getString(R.string.playListApiBegin) + playListId + mActivity.getString(R.string.youtube_fetchKey) + mActivity.getString(R.string.google_maps_key));
        call.enqueue(new Callback<PlayListVideosResponse>() {
            @Override
            public void onResponse(@NonNull Call<PlayListVideosResponse> call, @NonNull Response<PlayListVideosResponse> response) {
                // Each answer, successful or not, lowers the count once, as onFailure does.
                pendingRequests--;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        playLists = response.body().getPlayListVideosList();
                    }

                    for (int i = 0; i < playLists.size(); i++) {
                        try {
                            // Keeps only items that have a thumbnails object; an item whose getter
                            // chain throws is dropped. Example: five items with two lacking
                            // thumbnails leave three in the slot.
                            if (playLists.get(i).getSnippetPlaylist().getThumbnails() != null) {
                                playListVideos.add(playLists.get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The shared progress bar is hidden once no row waits for its answer.
                    // Responses may arrive in any order.
                    if (pendingRequests == 0) {
                        progressBar.setVisibility(View.GONE);
                    }

                    // The inner adapter is attached only after filtering, so the strip shows just
                    // the kept items, and only while the holder still shows this row.
                    try {
                        // Compares with the position captured at bind time, so a holder recycled
                        // for another row keeps that row's strip.
                        if (myViewHolder.getAdapterPosition() == position) {
                            HorizontalListAdapter horizontalListAdapter = new HorizontalListAdapter(mActivity, videosList, playListVideos, false);
                            myViewHolder.itemData.setAdapter(horizontalListAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // An error answer shows a toast and hides the shared bar at once; no strip
                    // adapter is set, so the row stays empty.
                    Utils.showToast(mActivity.getString(R.string.error_occurred), mActivity);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<PlayListVideosResponse> call, @NonNull Throwable throwable) {
                pendingRequests--;
                Utils.showToast(mActivity.getString(R.string.network_connection), mActivity);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for latest videos. Example: three playlists plus latest videos give four
        // rows; with no latest videos, three.
        if (videosList.size() > 0) {
            return playlistWithVideos.size() + 1;
        } else {
            return playlistWithVideos.size();
        }
    }

    /**
     * Holds the row views found once per inflated row layout, so binding does not look them up
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView itemName, itemViewAll;
        RecyclerView itemData;
        ProgressBar progressBar;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.item_name);
            itemViewAll = itemView.findViewById(R.id.view_all);
            itemData = itemView.findViewById(R.id.data_item);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
