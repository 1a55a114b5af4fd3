/*
 * Shows the server's channel list in a RecyclerView and opens the channel whose row is clicked.
 * onCreateView reads the isLive argument and builds a list or grid from the stored CHANNEL_VIEW
 * choice. If a network is up, it sends one Retrofit request. The answer is kept whole in
 * channelList, and filter copies the matching channels into shownList, the list that both the
 * adapter and openChannel index into. The options menu adds a search box, which refilters on every
 * keystroke, and a toggle, which stores the other layout and swaps the layout manager.
 */
package com.app.a121tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.a121tv.R;
import com.app.a121tv.adapter.ItemAdapter;
import com.app.a121tv.api.ApiClient;
import com.app.a121tv.api.ApiInterface;
import com.app.a121tv.helper.PrefManager;
import com.app.a121tv.helper.Utils;
import com.app.a121tv.helper.YouTubePlayerActivity;
import com.app.a121tv.model.Channel;
import com.app.a121tv.model.response.ChannelResponse;
import com.app.a121tv.videos.VideosActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the server's channels. On the live tab (isLive true) a row plays the channel's live video;
 * on the videos tab it opens the channel's videos.
 */
public class MainFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ItemAdapter itemAdapter;
    private PrefManager pref;
    /**
     * Set once in onCreateView from the arguments and read only by openChannel to choose what a
     * row click starts.
     */
    private boolean isLive;
    //all channels from the server
    private List<Channel> channelList = new ArrayList<>();
    //the channels the list shows, all of them or the search result
    private List<Channel> shownList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked, so neither the search box nor the layout toggle would appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // A fragment created without an arguments bundle is treated as the videos tab, with isLive
        // false.
        isLive = getArguments() != null && getArguments().getBoolean("isLive");
        pref = new PrefManager(getActivity());
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recyclerView);
        // pref must be set before this line, because getLayoutManager reads the stored layout
        // through it.
        recyclerView.setLayoutManager(getLayoutManager());
        // The adapter starts from the current shownList, which is empty until the fetch answers;
        // filter later hands the adapter its new list.
        itemAdapter = new ItemAdapter(shownList, getActivity());
        recyclerView.setAdapter(itemAdapter);

        // Touch and D-pad centre both click the row.
        final View.OnClickListener rowClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getChildAdapterPosition can return NO_POSITION for a row whose position is not
                // known, and openChannel returns early in that case.
                openChannel(recyclerView.getChildAdapterPosition(v));
            }
        };
        // Attaching the listener as each row attaches also covers rows that are created later,
        // after a search or a layout switch, and all rows share one listener object.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // setOnClickListener also marks the row clickable, so a focused row reaches
                // onClick through the D-pad centre key as well as by touch.
                view.setOnClickListener(rowClick);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });

        // With no network no request is sent and the progress bar never shows, so the list stays
        // empty until this view is created again.
        if (Utils.isNetworkAvailable(getActivity())) {
            fetchChannels();
        } else {
            Utils.showToast(getString(R.string.network_connection), getActivity());
        }
        return view;
    }

    /**
     * As ItemAdapter.getItemViewType reads it: only the list string gives list rows.
     */
    private boolean isListView() {
        // Any stored value other than the list string counts as grid, and so does the unset value
        // that PrefManager returns.
        return pref.getView("CHANNEL_VIEW").equals(getString(R.string.list));
    }

    /**
     * Matches ItemAdapter.getItemViewType: list rows for the list string, grid cells otherwise.
     */
    private RecyclerView.LayoutManager getLayoutManager() {
        if (isListView()) {
            return new LinearLayoutManager(getActivity());
        } else {
            // Four columns, so the three stub channels fill a single grid row.
            return new GridLayoutManager(getActivity(), 4);
        }
    }

    private void fetchChannels() {
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ChannelResponse> call = apiInterface.getLatestChannels();
        // enqueue runs the request on a background thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can touch the views directly.
        call.enqueue(new Callback<ChannelResponse>() {
            @Override
            public void onResponse(@NonNull Call<ChannelResponse> call, @NonNull Response<ChannelResponse> response) {
                // A tab switch may have replaced this fragment before the answer came.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // A non-2xx status or a missing body leads to the error toast. A body without the
                // channels key still yields an empty list, because ChannelResponse initialises the
                // field.
                if (response.isSuccessful() && response.body() != null) {
                    // Replaces the previous list outright. Any query typed before the answer
                    // arrived is not reapplied, because filter("") below shows every channel.
                    channelList = response.body().getChannelList();
                    // An empty list still goes through filter, so the adapter is told to show
                    // nothing rather than keeping old rows.
                    if (channelList.isEmpty()) {
                        Utils.showToast(getString(R.string.no_data), getActivity());
                    }
                    filter("");
                } else {
                    Utils.showToast(getString(R.string.error_occurred), getActivity());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ChannelResponse> call, @NonNull Throwable throwable) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Every transport failure, such as a refused connection, is reported as a network
                // problem rather than as a server error.
                Utils.showToast(getString(R.string.network_connection), getActivity());
            }
        });
    }

    /**
     * Case-insensitive match on the channel name; an empty text matches every channel.
     */
    private void filter(String text) {
        // A new list object is built on each call rather than clearing the old one; openChannel
        // reads this field, so it must be the same list the adapter was last given.
        shownList = new ArrayList<>();
        for (int i = 0; i < channelList.size(); i++) {
            // Both sides are upper-cased, so the query mUSIC matches Music Box because MUSIC BOX
            // contains MUSIC.
            if (channelList.get(i).getName().toUpperCase().contains(text.toUpperCase())) {
                shownList.add(channelList.get(i));
            }
        }
        itemAdapter.addSearchedData(shownList);
    }

    private void openChannel(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (isLive) {
            Intent intent = new Intent(getActivity(), YouTubePlayerActivity.class);
            // Only the live video id is sent; the player builds its page from that id alone.
            intent.putExtra("video_id", shownList.get(position).getLiveVideoId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), VideosActivity.class);
            // The whole shown list goes over as JSON together with the clicked index. After a
            // search, that index refers to the filtered list, not to channelList.
            intent.putExtra("data", new Gson().toJson(shownList));
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_videos, menu);
        setViewIcon(menu.findItem(R.id.menu_view));
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // has already run as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each call refilters from the full channelList, so deleting characters widens the
                // result again.
                filter(newText);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The icon follows the stored layout, and onOptionsItemSelected calls this again after each
     * toggle so the icon and layout stay in step.
     */
    private void setViewIcon(MenuItem viewItem) {
        if (isListView()) {
            viewItem.setIcon(R.drawable.ic_view_normal);
        } else {
            viewItem.setIcon(R.drawable.ic_view_expand);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_view) {
            // Flips the stored layout; the new layout manager redraws every row in it.
            if (isListView()) {
                // The preference must be written before the setLayoutManager call below, because
                // getLayoutManager and the adapter's row type both read it.
                pref.setView(getString(R.string.grid), "CHANNEL_VIEW");
            } else {
                pref.setView(getString(R.string.list), "CHANNEL_VIEW");
            }
            setViewIcon(item);
            recyclerView.setLayoutManager(getLayoutManager());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
