package com.app.a121tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.a121tv.videos.VideosActivity;
import com.app.a121tv.videos.VideosListActivity;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** The channel screen of a channel row opened on the Videos tab, once rowCount rows have their strips. */
    static VideosActivity openChannel(int channelRow, final int rowCount) throws Exception {
        final VideosActivity activity = Robolectric.buildActivity(VideosActivity.class,
                MainActivityTest.openChannelOnVideosTab(channelRow)).setup().get();
        StubServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rows = rows(activity);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    if (strip(rows.getChildAt(i)).getAdapter() == null) {
                        return false;
                    }
                }
                return rows.getChildCount() == rowCount;
            }
        });
        return activity;
    }

    static RecyclerView rows(VideosActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    static RecyclerView strip(View row) {
        return row.findViewById(R.id.data_item);
    }

    private static List<String> rowTitles(VideosActivity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(activity).getChildCount(); i++) {
            titles.add(((TextView) rows(activity).getChildAt(i).findViewById(R.id.item_name)).getText().toString());
        }
        return titles;
    }

    @Test
    public void channelScreenShowsLatestVideosThenPlaylists() throws Exception {
        VideosActivity activity = openChannel(0, 2);

        assertEquals("DAILY NEWS", ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals(Arrays.asList("Latest videos", "Interviews"), rowTitles(activity));
        // 12 latest videos, 10 in the strip; the playlist's private item is left out
        assertEquals(10, strip(rows(activity).getChildAt(0)).getAdapter().getItemCount());
        assertEquals(1, strip(rows(activity).getChildAt(1)).getAdapter().getItemCount());
        // the screen's own progress bar, beside the rows (each row holds one of the same id)
        assertEquals(View.GONE, ((ViewGroup) rows(activity).getParent()).getChildAt(1).getVisibility());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelWithoutYoutubeIdShowsPlaylistsOnlyAndWithNeitherNoData() throws Exception {
        assertEquals(Arrays.asList("Top Hits", "Live Sessions"), rowTitles(openChannel(1, 2)));

        final VideosActivity empty = Robolectric.buildActivity(VideosActivity.class,
                MainActivityTest.openChannelOnVideosTab(2)).setup().get();
        StubServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.findViewById(com.google.android.material.R.id.snackbar_text) != null;
            }
        });
        assertEquals(empty.getString(R.string.no_data),
                ((TextView) empty.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertEquals(0, rows(empty).getChildCount());
    }

    @Test
    public void viewAllOpensTheRowsVideos() throws Exception {
        VideosActivity activity = openChannel(0, 2);

        rows(activity).getChildAt(0).findViewById(R.id.view_all).performClick();
        Intent latest = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideosListActivity.class.getName(), latest.getComponent().getClassName());
        assertTrue(latest.getBooleanExtra("latest", false));
        assertEquals("Latest videos", latest.getStringExtra("title"));
        assertEquals(12, JsonParser.parseString(latest.getStringExtra("data")).getAsJsonArray().size());

        rows(activity).getChildAt(1).findViewById(R.id.view_all).performClick();
        Intent playlist = shadowOf(activity).getNextStartedActivity();
        assertFalse(playlist.getBooleanExtra("latest", true));
        assertEquals("Interviews", playlist.getStringExtra("title"));
        assertEquals(1, JsonParser.parseString(playlist.getStringExtra("data")).getAsJsonArray().size());
    }
}
