/*
 * Tests VideosListActivity, the "view all" screen, built from the exact intent that a row's
 * view_all click on the Daily News channel screen starts. Helpers find the video list and the
 * toolbar menu, and type into the search action view. After each action they idle the main looper
 * for 100 ms so the filtering and rebinding run before the assertions. The tests cover the
 * upper-cased title, relative dates, case-insensitive title search, and the layout toggle saved
 * through PrefManager. They also check that tapping a video opens YouTubePlayerActivity, which
 * loads the video's embed page in a WebView.
 */
package com.app.a121tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.a121tv.helper.PrefManager;
import com.app.a121tv.helper.YouTubePlayerActivity;
import com.app.a121tv.videos.VideosActivity;
import com.app.a121tv.videos.VideosListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideosListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** "view all" of a row of the Daily News channel screen: 0 latest videos, 1 the playlist. */
    private static VideosListActivity openViewAll(int row) throws Exception {
        VideosActivity channel = VideosActivityTest.openChannel(0, 2);
        VideosActivityTest.rows(channel).getChildAt(row).findViewById(R.id.view_all).performClick();
        // The started intent is passed on unchanged, so the list screen gets the same title,
        // latest flag and JSON data that the row sent.
        VideosListActivity activity = Robolectric.buildActivity(VideosListActivity.class,
                shadowOf(channel).getNextStartedActivity()).setup().get();
        // Gives the new screen time to bind its list before callers read children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static RecyclerView videos(VideosListActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static Menu menu(VideosListActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static void search(VideosListActivity activity, String query) {
        ((SearchView) menu(activity).findItem(R.id.menu_search).getActionView()).setQuery(query, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void listShowsTitlesRelativeDatesAndSearchesByTitle() throws Exception {
        VideosListActivity activity = openViewAll(0);

        // "Latest videos" from the row appears upper-cased in the toolbar.
        assertEquals("LATEST VIDEOS", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Late night news", MainActivityTest.texts(videos(activity), R.id.title).get(0));
        String date = ((TextView) videos(activity).getChildAt(0).findViewById(R.id.date)).getText().toString();
        // The date text is passed as the failure message, so a wrong format shows what was
        // rendered.
        assertTrue(date, date.endsWith("ago"));

        // The upper-case query still matches titles written in lower case, leaving the two
        // headline videos.
        search(activity, "HEADLINES");
        assertEquals(Arrays.asList("Evening headlines", "Morning headlines"), MainActivityTest.texts(videos(activity), R.id.title));
        // An empty query brings back all 12 videos.
        search(activity, "");
        assertEquals(12, videos(activity).getAdapter().getItemCount());
    }

    @Test
    public void searchFiltersAPlaylist() throws Exception {
        VideosListActivity activity = openViewAll(1);

        assertEquals("INTERVIEWS", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(Arrays.asList("Interview with the mayor"), MainActivityTest.texts(videos(activity), R.id.title));
        search(activity, "writer");
        // A query matching no title leaves the list with no child views.
        assertEquals(0, videos(activity).getChildCount());
        search(activity, "MAYOR");
        assertEquals(Arrays.asList("Interview with the mayor"), MainActivityTest.texts(videos(activity), R.id.title));
    }

    @Test
    public void viewToggleFlipsLayoutAndIcon() throws Exception {
        VideosListActivity activity = openViewAll(0);
        // The default layout binds each item as a vertical LinearLayout.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) videos(activity).getChildAt(0)).getOrientation());

        // The first toggle saves the "normal" string under VIDEO_VIEW, makes items horizontal and
        // swaps the icon to ic_view_normal; the second toggle turns both back.
        menu(activity).performIdentifierAction(R.id.menu_view, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(activity.getString(R.string.normal), new PrefManager(activity).getView("VIDEO_VIEW"));
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) videos(activity).getChildAt(0)).getOrientation());
        // Icons are compared by constant state because each getDrawable call returns a new
        // drawable object.
        assertEquals(ContextCompat.getDrawable(activity, R.drawable.ic_view_normal).getConstantState(),
                menu(activity).findItem(R.id.menu_view).getIcon().getConstantState());

        menu(activity).performIdentifierAction(R.id.menu_view, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) videos(activity).getChildAt(0)).getOrientation());
        assertEquals(ContextCompat.getDrawable(activity, R.drawable.ic_view_expand).getConstantState(),
                menu(activity).findItem(R.id.menu_view).getIcon().getConstantState());
    }

    @Test
    public void tapOnAVideoPlaysIt() throws Exception {
        VideosActivity channel = VideosActivityTest.openChannel(0, 2);
        // The first item in the playlist row's strip is video news09, and tapping it starts the
        // player directly from the channel screen.
        VideosActivityTest.strip(VideosActivityTest.rows(channel).getChildAt(1)).getChildAt(0).performClick();
        assertEquals("news09", shadowOf(channel).getNextStartedActivity().getStringExtra("video_id"));

        VideosListActivity list = openViewAll(0);
        videos(list).getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("news12", intent.getStringExtra("video_id"));

        YouTubePlayerActivity player = Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup().get();
        // The player's WebView is taken as the first child of the content view.
        WebView webView = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/news12", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }
}
