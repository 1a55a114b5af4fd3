/*
 * Shows videos passed in the launching intent as a JSON string under "data", decoded with Gson as
 * YoutubeVideos or as PlayListVideos according to the "latest" extra, and hands both lists to
 * VideosAdapter with the same flag. A toolbar SearchView filters rows by title as the user types
 * by giving the adapter a list of matches. A menu item flips the shared "VIDEO_VIEW" preference
 * between normal and expanded rows. The full decoded lists stay in this activity's fields, so
 * clearing the query restores them.
 */
package com.app.a121tv.videos;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.a121tv.R;
import com.app.a121tv.helper.PrefManager;
import com.app.a121tv.model.youtube.YoutubeVideos;
import com.app.a121tv.model.youtubePlaylist.PlayListVideos;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VideosListActivity extends AppCompatActivity {
    private SearchView searchView = null;
    /**
     * Both lists start empty, so the list for the mode not in use reaches the adapter as an empty
     * list rather than null.
     */
    private List<YoutubeVideos> videosList = new ArrayList<>();
    private List<PlayListVideos> playListVideos = new ArrayList<>();
    boolean isLatest;
    private VideosAdapter videosAdapter;
    private MenuItem searchItem, viewItem;
    private PrefManager pref;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views as they are
        // inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new PrefManager(getApplicationContext());
        setContentView(R.layout.activity_videoslist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // After setSupportActionBar the action bar is the toolbar; requireNonNull throws if there
        // is none.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        Gson gson = new Gson();
        // The anonymous TypeToken subclasses keep the generic element type, so Gson builds lists
        // of the model classes instead of generic maps.
        Type typePlaylist = new TypeToken<List<PlayListVideos>>() {
        }.getType();
        Type typeVideoList = new TypeToken<List<YoutubeVideos>>() {
        }.getType();

        String videosString = getIntent().getStringExtra("data");
        // A missing "latest" extra defaults to false, which selects playlist mode.
        isLatest = getIntent().getBooleanExtra("latest", false);
        // The intent must carry "title", because toUpperCase on a missing extra throws.
        // Set as the activity title: the action bar puts that back on the toolbar after onCreate.
        setTitle(getIntent().getStringExtra("title").toUpperCase());

        if (isLatest) {
            videosList = gson.fromJson(videosString, typeVideoList);
        } else {
            playListVideos = gson.fromJson(videosString, typePlaylist);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        videosAdapter = new VideosAdapter(videosList, VideosListActivity.this, playListVideos, isLatest);
        recyclerView.setAdapter(videosAdapter);

        // The data arrives complete in the intent, so the progress bar is hidden as soon as the
        // adapter is set.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_videos, menu);
        // The view toggle has to be the first item in menu_videos; its icon is set to match the
        // saved preference.
        viewItem = menu.getItem(0);
        if (pref.getView("VIDEO_VIEW").equals(getString(R.string.normal))) {
            viewItem.setIcon(R.drawable.ic_view_normal);
        } else {
            viewItem.setIcon(R.drawable.ic_view_expand);
        }
        searchItem = menu.findItem(R.id.menu_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);


        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager != null ? searchManager.getSearchableInfo(getComponentName()) : null);
        }
        // This throws if the menu has no search item with a SearchView action view, because the
        // calls below use searchView without a check.
        Objects.requireNonNull(searchView).setQueryHint(getString(R.string.search_hint));
        // search_src_text is the EditText inside the appcompat SearchView; its text and hint are
        // recoloured to white.
        final EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        searchEditText.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (!searchView.isIconified()) {
                    // On submit the search field is iconified and collapsed. The filtered rows
                    // stay, because only onQueryTextChange changes the adapter's data.
                    searchView.setIconified(true);
                }
                searchItem.collapseActionView();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every keystroke, so the rows follow the query as it is typed.
                filter(newText);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Matching is a case-insensitive substring test done by uppercasing both sides, so "cat"
     * matches "Concatenate". Each run reads the full field lists, not the adapter's current rows,
     * so deleting characters widens the results again.
     */
    private void filter(String text) {
        List<PlayListVideos> filteredPlaylist = new ArrayList<>();
        List<YoutubeVideos> filteredVideos = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            if (isLatest) {
                for (int i = 0; i < videosList.size(); i++) {
                    if (videosList.get(i).getSnippet().getTitle().toUpperCase().contains(text.toUpperCase())) {
                        filteredVideos.add(videosList.get(i));
                    }
                }

                // The list for the mode not in use goes in empty and the adapter ignores it.
                videosAdapter.addSearchedData(filteredVideos, filteredPlaylist);
            } else {
                for (int i = 0; i < playListVideos.size(); i++) {
                    if (playListVideos.get(i).getSnippetPlaylist().getTitle().toUpperCase().contains(text.toUpperCase())) {
                        filteredPlaylist.add(playListVideos.get(i));
                    }
                }

                videosAdapter.addSearchedData(filteredVideos, filteredPlaylist);
            }

        } else {
            // An empty query shows the full list again
            videosAdapter.addSearchedData(videosList, playListVideos);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.menu_search:
                // Returning false lets normal menu processing carry on for the search item.
                return false;

            case R.id.menu_view:
                // The toggle goes normal to expand, and any other stored value goes back to
                // normal. notifyDataSetChanged makes the adapter ask getItemViewType again, so
                // every row is re-inflated in the new layout.
                if (pref.getView("VIDEO_VIEW").equals(getString(R.string.normal))) {
                    pref.setView(getString(R.string.expand), "VIDEO_VIEW");
                    viewItem.setIcon(R.drawable.ic_view_expand);
                    videosAdapter.notifyDataSetChanged();
                } else {
                    pref.setView(getString(R.string.normal), "VIDEO_VIEW");
                    viewItem.setIcon(R.drawable.ic_view_normal);
                    videosAdapter.notifyDataSetChanged();
                }
                return true;
        }

        // Items not handled above return false and are left to default processing.
        return false;
    }


}
