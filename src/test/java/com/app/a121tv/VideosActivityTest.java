/*
 * Drives VideosActivity under Robolectric against the stub server, opening a channel as the Videos
 * tab does through MainActivityTest.openChannelOnVideosTab. Each test then waits until every shown
 * row has a strip with an adapter. The static helpers find the outer row list, a row's inner strip
 * and the screen's own progress bar. VideosListActivityTest reuses them to reach a channel screen.
 * The tests cover the toolbar title, row names and strip sizes, the no-data snackbar, "view all"
 * intents, and rows keeping their own videos after quick scrolling.
 */
package com.app.a121tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, before any activity is built, so every test talks to
        // the same server.
        StubServer.start();
    }

    /** The channel screen of a channel row opened on the Videos tab, once rowCount rows have their strips. */
    static VideosActivity openChannel(int channelRow, final int rowCount) throws Exception {
        VideosActivity activity = Robolectric.buildActivity(VideosActivity.class,
                MainActivityTest.openChannelOnVideosTab(channelRow)).setup().get();
        // setup() returns before the rows have their answers, so callers wait here and can then
        // read each strip's adapter directly.
        waitForStrips(activity, rowCount);
        return activity;
    }

    /** Waits until rowCount rows are shown, each with its strip. */
    static void waitForStrips(final VideosActivity activity, final int rowCount) throws Exception {
        StubServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rows = rows(activity);
                // A row whose strip has no adapter yet has not had its answer applied, so the wait
                // goes on even if the row count already matches.
                for (int i = 0; i < rows.getChildCount(); i++) {
                    if (strip(rows.getChildAt(i)).getAdapter() == null) {
                        return false;
                    }
                }
                // Checked only after every present row is complete; with rowCount 3 and two
                // finished rows the condition stays false until the third row appears and fills.
                return rows.getChildCount() == rowCount;
            }
        });
    }

    static RecyclerView rows(VideosActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    static RecyclerView strip(View row) {
        return row.findViewById(R.id.data_item);
    }

    /** The screen's own progress bar, beside the rows (each row holds one of the same id). */
    private static View progressBar(VideosActivity activity) {
        // Relies on the progress bar being child 1 of the list's parent, since a plain id lookup
        // could find a row's bar instead; a change in that layout's child order would make this
        // return another view.
        return ((ViewGroup) rows(activity).getParent()).getChildAt(1);
    }

    @Test
    public void channelScreenShowsLatestVideosThenPlaylists() throws Exception {
        // Channel row 0 has a YouTube id and one playlist, so two rows are expected: latest videos
        // and the playlist.
        VideosActivity activity = openChannel(0, 2);

        assertEquals("DAILY NEWS", ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals(Arrays.asList("Latest videos", "Interviews"), MainActivityTest.texts(rows(activity), R.id.item_name));
        // 12 latest videos, 10 in the strip; the playlist's private item is left out
        assertEquals(10, strip(rows(activity).getChildAt(0)).getAdapter().getItemCount());
        assertEquals(1, strip(rows(activity).getChildAt(1)).getAdapter().getItemCount());
        assertEquals(View.GONE, progressBar(activity).getVisibility());

        // The toolbar's home item finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelWithoutYoutubeIdShowsPlaylistsOnlyAndWithNeitherNoData() throws Exception {
        // Channel row 1 has three playlists and no latest-videos row.
        VideosActivity music = openChannel(1, 3);
        assertEquals(Arrays.asList("Top Hits", "Live Sessions", "Acoustic"), MainActivityTest.texts(rows(music), R.id.item_name));
        // the rows below the screen have not loaded, yet the progress bar goes
        assertEquals(View.GONE, progressBar(music).getVisibility());

        // Channel row 2 never gets any rows, so waitForStrips would not end; the test waits for
        // the snackbar to appear instead.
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
        // getNextStartedActivity hands back the intent and removes it, so the later call sees only
        // the playlist click.
        Intent latest = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideosListActivity.class.getName(), latest.getComponent().getClassName());
        assertTrue(latest.getBooleanExtra("latest", false));
        assertEquals("Latest videos", latest.getStringExtra("title"));
        // The intent carries all 12 latest videos as a JSON array, not just the 10 shown in the
        // strip.
        assertEquals(12, JsonParser.parseString(latest.getStringExtra("data")).getAsJsonArray().size());

        // row 0 drawn again, as when it scrolls back into view
        rows(activity).getAdapter().notifyItemChanged(0);
        // Lets the rebind of row 0 finish before row 1 is clicked, so the check shows that row 1
        // still sends its own single video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows(activity).getChildAt(1).findViewById(R.id.view_all).performClick();
        Intent playlist = shadowOf(activity).getNextStartedActivity();
        assertFalse(playlist.getBooleanExtra("latest", true));
        assertEquals("Interviews", playlist.getStringExtra("title"));
        assertEquals(1, JsonParser.parseString(playlist.getStringExtra("data")).getAsJsonArray().size());
    }

    @Test
    public void rowsScrolledWhileLoadingKeepTheirOwnVideos() throws Exception {
        VideosActivity activity = openChannel(1, 3);
        // to the last row and straight back, before the rows drawn on the way have their answers
        rows(activity).scrollBy(0, 10000);
        rows(activity).scrollBy(0, -10000);
        waitForStrips(activity, 3);

        assertEquals(Arrays.asList("Top Hits", "Live Sessions", "Acoustic"), MainActivityTest.texts(rows(activity), R.id.item_name));
        // Expected strip size for each playlist row, in order; each row's "view all" data must
        // hold the same count.
        int[] sizes = {2, 1, 1};
        for (int i = 0; i < sizes.length; i++) {
            View row = rows(activity).getChildAt(i);
            assertEquals(sizes[i], strip(row).getAdapter().getItemCount());
            row.findViewById(R.id.view_all).performClick();
            assertEquals(sizes[i], JsonParser.parseString(shadowOf(activity).getNextStartedActivity().getStringExtra("data")).getAsJsonArray().size());
        }
    }
}
