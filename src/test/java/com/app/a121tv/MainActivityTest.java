/*
 * Robolectric tests that drive the real main activity, its menu and its network stack against the
 * Python stub server. Helpers start the activity and then keep running the main looper through
 * StubServer.idleUntil until rows or other results appear, because the answers arrive on network
 * threads. One test points ApiClient at a MockWebServer by writing its static retrofit field, and
 * the field is cleared after every test. The tests check the tab tint and focus, fragment
 * swapping, the exit dialog, the rows the server sends, the error toasts, the layout toggle and
 * its persistence, search, and what a row click starts.
 */
package com.app.a121tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.a121tv.api.ApiClient;
import com.app.a121tv.helper.YouTubePlayerActivity;
import com.app.a121tv.videos.VideosActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Called once per class. StubServer.start returns at once if the server already answers,
        // so StartApp can call it as well.
        StubServer.start();
    }

    @After
    public void resetClient() throws Exception {
        // Clears the static client that a test may have pointed at a MockWebServer, so that client
        // does not outlive its test.
        setRetrofit(null);
    }

    /** The main screen with its channel rows loaded. */
    static MainActivity startWithChannels() throws Exception {
        // setup drives the activity through create, start, resume and its first layout.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows appear only after the fetch callback is posted to the main looper, which
                // idleUntil keeps running.
                return channels(activity).getChildCount() > 0;
            }
        });
        return activity;
    }

    static RecyclerView channels(MainActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** The text of the view textId in each shown row of list. */
    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Counts only rows the RecyclerView has laid out, not every adapter item; all three stub
        // channels are laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** What a click on a channel row of the Videos tab starts: the way into the channel screen. */
    static Intent openChannelOnVideosTab(int row) throws Exception {
        final MainActivity activity = startWithChannels();
        activity.findViewById(R.id.item_videos).performClick();
        StubServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Right after the click, the old live fragment and its rows may still be in place,
                // so the wait also requires a videos fragment with rows.
                return !containerIsLive(activity) && channels(activity).getChildCount() > 0;
            }
        });
        // The click goes through the listener that MainFragment attaches to each row.
        channels(activity).getChildAt(row).performClick();
        // Robolectric records started activities instead of launching them, so the intent can be
        // read back here.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Toolbar toolbar(MainActivity activity) {
        return activity.findViewById(R.id.toolbar);
    }

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    private static void assertTabColors(MainActivity activity, int live, int videos) {
        assertEquals(color(live), ((TextView) activity.findViewById(R.id.text_live)).getCurrentTextColor());
        assertEquals(color(live), ((ImageView) activity.findViewById(R.id.img_live)).getImageTintList().getDefaultColor());
        assertEquals(color(videos), ((TextView) activity.findViewById(R.id.text_videos)).getCurrentTextColor());
        assertEquals(color(videos), ((ImageView) activity.findViewById(R.id.img_videos)).getImageTintList().getDefaultColor());
    }

    private static boolean containerIsLive(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment.getArguments().getBoolean("isLive");
    }

    private static void setRetrofit(Retrofit retrofit) throws Exception {
        Field field = ApiClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        // set with a null target works only on a static field; setAccessible lets the write
        // through whatever the field's access level is.
        field.set(null, retrofit);
    }

    @Test
    public void startHighlightsAndFocusesLiveTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Live is the starting tab: its text and icon use colorPrimary, while the videos tab is
        // black.
        assertTabColors(activity, R.color.colorPrimary, R.color.black);
        assertTrue(activity.findViewById(R.id.item_live).isFocused());
        assertTrue(containerIsLive(activity));
    }

    @Test
    public void tabClicksRetintAndSwapTheFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment first = activity.getSupportFragmentManager().findFragmentById(R.id.container);

        activity.findViewById(R.id.item_videos).performClick();
        // Idling runs posted work, such as the fragment transaction, before the tint and fragment
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTabColors(activity, R.color.black, R.color.colorPrimary);
        assertFalse(containerIsLive(activity));

        activity.findViewById(R.id.item_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTabColors(activity, R.color.colorPrimary, R.color.black);
        assertTrue(containerIsLive(activity));
        // Switching back creates a new live fragment instead of reusing the first one.
        assertTrue(first != activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        // The dialog cannot be cancelled, so only its two buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The negative button closes the dialog but keeps the app running.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Exiting also starts the home screen through an intent with the HOME category.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void channelListShowsTheServersChannels() throws Exception {
        MainActivity activity = startWithChannels();

        // The rows keep the server's order, because filter("") copies channelList in sequence.
        assertEquals(Arrays.asList("Daily News", "Music Box", "Kids Corner"), texts(channels(activity), R.id.channel_title));
        assertEquals("101", ((TextView) channels(activity).getChildAt(0).findViewById(R.id.channel_no)).getText().toString());
        // The bar is hidden once the answer has been handled.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void channelListTellsTheUserWhatWentWrong() throws Exception {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // Robolectric lets the active network be set to null, so isNetworkAvailable reports false;
        // the original network is restored right after.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_connection), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivityManager).setActiveNetworkInfo(network);

        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(500));
        // MockWebServer serves queued responses in order, one for each activity start below: first
        // a 500, then an empty channel list.
        server.enqueue(new MockResponse().setBody("{\"channels\":[]}"));
        server.start();
        setRetrofit(new Retrofit.Builder().baseUrl(server.url("/")).addConverterFactory(GsonConverterFactory.create()).build());
        // A 500 status is not successful, so onResponse shows error_occurred.
        assertToastAfterStart(R.string.error_occurred);
        // The empty list gives no_data, and filter still runs with nothing to show.
        assertToastAfterStart(R.string.no_data);
        server.shutdown();
        // With the server shut down, the connection fails, onFailure runs and shows
        // network_connection.
        assertToastAfterStart(R.string.network_connection);
    }

    private static void assertToastAfterStart(int message) throws Exception {
        // Resetting ensures that a toast from an earlier start cannot satisfy this check.
        ShadowToast.reset();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both callbacks hide the bar and then show their toast in the same main-thread
                // run, so once the bar is GONE the toast is already there.
                return activity.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewToggleSwitchesListAndGridAndIsKept() throws Exception {
        MainActivity activity = startWithChannels();
        // Each test starts with empty preferences, which gives the grid.
        assertTrue(channels(activity).getLayoutManager() instanceof GridLayoutManager);

        // performIdentifierAction follows the same path as tapping the menu item and ends in
        // onOptionsItemSelected.
        toolbar(activity).getMenu().performIdentifierAction(R.id.menu_view, 0);
        // Advancing the clock a little lets the new layout manager lay out the rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(channels(activity).getLayoutManager() instanceof GridLayoutManager);
        // A list row is a horizontal LinearLayout; a grid cell is vertical, as the check after the
        // second toggle shows.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) channels(activity).getChildAt(0)).getOrientation());

        // A second activity in the same test reads the same stored preference, so it starts in
        // list form.
        MainActivity restarted = startWithChannels();
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) channels(restarted).getChildAt(0)).getOrientation());
        toolbar(restarted).getMenu().performIdentifierAction(R.id.menu_view, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) channels(restarted).getChildAt(0)).getOrientation());
    }

    @Test
    public void searchFiltersChannelsByName() throws Exception {
        final MainActivity activity = startWithChannels();
        SearchView searchView = (SearchView) toolbar(activity).getMenu().findItem(R.id.menu_search).getActionView();

        // The mixed-case query still matches, because filter upper-cases both the query and the
        // names.
        searchView.setQuery("mUSIC", false);
        StubServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return channels(activity).getChildCount() == 1;
            }
        });
        assertEquals(Arrays.asList("Music Box"), texts(channels(activity), R.id.channel_title));

        // Clearing the query calls onQueryTextChange with an empty string, which brings back all
        // three channels.
        searchView.setQuery("", false);
        StubServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return channels(activity).getChildCount() == 3;
            }
        });
        // the redrawn rows leave the focus on the tab
        assertTrue(activity.findViewById(R.id.item_live).isFocused());
    }

    @Test
    public void rowOpensChannelVideosOrLiveStream() throws Exception {
        // Opens row 1 on the videos tab. The position extra is the index in the shown list, and
        // data is that list as JSON.
        Intent videos = openChannelOnVideosTab(1);
        assertEquals(VideosActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals(1, videos.getIntExtra("position", -1));
        // The contains check works because Gson writes each Java field name as its JSON key.
        assertTrue(videos.getStringExtra("data").contains("\"name\":\"Music Box\""));

        MainActivity activity = startWithChannels();
        View row = channels(activity).getChildAt(0);
        row.requestFocus();
        row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // A focused row that gets D-pad centre down and then up reaches the same click listener as
        // a touch.
        row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), live.getComponent().getClassName());
        // The first row on the live tab sends that channel's liveVideoId from the stub data.
        assertEquals("newsLive01", live.getStringExtra("video_id"));
    }
}
