/*
 * Checks the Twitter parts: the floating button on the main screen starts a tweet with the
 * hashtag, and the timeline page of the detail screen lists tweets, reloads on a pull and reports
 * a failed reload. The tests feed tweets through a JSON file whose path they put in the
 * twitter.tweets.file system property, kept in a temporary folder.
 */
package cz.zenrero.pyconcz.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListAdapter;

import com.twitter.sdk.android.core.models.Tweet;

import cz.zenrero.pyconcz.MainActivity;
import cz.zenrero.pyconcz.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TwitterTimeLineFragmentTest {

    /**
     * Gives each test a fresh folder that is deleted after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void useTheDefaultTweets() {
        // System properties outlive a test, so without this the next test would still be pointed
        // at a file the folder rule has deleted.
        System.clearProperty("twitter.tweets.file");
    }

    @Test
    public void buttonStartsATweetWithTheHashtag() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        Intent tweet = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The text is decoded from the web intent's query; it ends in a space so that what the
        // user types follows the hashtag.
        assertEquals("#pyconcz ", tweet.getData().getQueryParameter("text"));
    }

    @Test
    public void timelineListsMatchingTweetsNewestFirstAndRefreshes() throws Exception {
        // Tweets 1 and 3 carry the hashtag in different cases and tweet 2 lacks it, so only two
        // should be listed.
        File tweets = tweets("[{\"id\": 1, \"text\": \"old #pyconcz\"}, {\"id\": 3, \"text\": \"new #PyConCZ\"},"
                + " {\"id\": 2, \"text\": \"no hashtag\"}]");
        TwitterTimeLineFragment timeline = openTimeline();
        ListAdapter list = timeline.getListView().getAdapter();
        assertEquals(2, list.getCount());
        // Tweet 3 comes first, as a higher id means a newer tweet.
        assertEquals("new #PyConCZ", ((Tweet) list.getItem(0)).text);
        assertEquals("old #pyconcz", ((Tweet) list.getItem(1)).text);

        // The file is overwritten before the pull, so the reload must read it again.
        Files.write(tweets.toPath(), "[{\"id\": 4, \"text\": \"newest #pyconcz\"}]".getBytes(StandardCharsets.UTF_8));
        SwipeRefreshLayout swipe = pullDown(timeline);
        // No looper idling happens between the pull and these checks, so the reload and the stop
        // of the spinner have already run inside onRefresh; the adapter read before the pull shows
        // the new tweet.
        assertFalse(swipe.isRefreshing());
        assertEquals("newest #pyconcz", ((Tweet) list.getItem(0)).text);
    }

    @Test
    public void failedRefreshStopsTheSpinnerAndSaysSo() throws Exception {
        TwitterTimeLineFragment timeline = openTimeline();
        // Set after the timeline has opened, so its first load used the default source and only
        // the reload meets the missing file.
        System.setProperty("twitter.tweets.file", new File(folder.getRoot(), "missing.json").getPath());
        SwipeRefreshLayout swipe = pullDown(timeline);
        assertFalse(swipe.isRefreshing());
        assertEquals(timeline.getString(R.string.tweets_refresh_error), ShadowToast.getTextOfLatestToast());
    }

    private File tweets(String json) throws Exception {
        // newFile throws if the name already exists, so this helper can run only once per test.
        File file = folder.newFile("tweets.json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("twitter.tweets.file", file.getPath());
        return file;
    }

    private static TwitterTimeLineFragment openTimeline() {
        DetailActivity detail = DetailActivityTest.openEvent().get();
        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.container)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return DetailActivityTest.page(detail, TwitterTimeLineFragment.class);
    }

    /** Does what a pull on the list does: the layout calls its refresh listener. */
    private static SwipeRefreshLayout pullDown(TwitterTimeLineFragment timeline) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) timeline.getView().findViewById(R.id.twitter_list_refresh_layout);
        // SwipeRefreshLayout offers no public way to call its listener, so the private field
        // mListener is read by reflection; this depends on that field name.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        return swipe;
    }
}
