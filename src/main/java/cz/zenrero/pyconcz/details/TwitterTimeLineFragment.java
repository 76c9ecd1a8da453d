/*
 * Shows a list of the most recent tweets matching the #pyconcz search and lets the user pull down
 * to reload it. The list adapter is built in onCreate, and the refresh listener set up in
 * onCreateView reads it back from the list fragment, so onCreate must have run first. Each refresh
 * switches the spinner off on success and on failure, and a failure also shows a toast.
 */
package cz.zenrero.pyconcz.details;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.SearchTimeline;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;

import cz.zenrero.pyconcz.R;

/**
 * Fragment showing recent #pyconcz tweets with pull-to-refresh.
 */
public class TwitterTimeLineFragment extends ListFragment {

    /**
     * Set in onCreateView and used by the refresh callbacks to stop the spinner.
     */
    private SwipeRefreshLayout swipeLayout;

    public static TwitterTimeLineFragment newInstance() {
        return new TwitterTimeLineFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // RECENT asks the search for the newest matching tweets rather than popular ones.
        SearchTimeline searchTimeline = new SearchTimeline.Builder()
                .query("#pyconcz")
                .resultType(SearchTimeline.ResultType.RECENT)
                .build();

        final TweetTimelineListAdapter adapter = new TweetTimelineListAdapter.Builder(getContext())
                .setTimeline(searchTimeline)
                .build();

        // The adapter is stored on the list fragment here so that onRefresh can get it back
        // through getListAdapter and cast it to TweetTimelineListAdapter.
        setListAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.timeline_twitter, container, false);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.twitter_list_refresh_layout);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeLayout.setRefreshing(true);

                final TweetTimelineListAdapter tweetTimelineListAdapter = (TweetTimelineListAdapter) getListAdapter();

                // Asks the timeline for fresh results; whichever callback runs clears the
                // refreshing state set just above.
                tweetTimelineListAdapter.refresh(new Callback<TimelineResult<Tweet>>() {
                    @Override
                    public void success(Result<TimelineResult<Tweet>> result) {
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        swipeLayout.setRefreshing(false);
                        Toast.makeText(getContext(), R.string.tweets_refresh_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        return view;
    }

}
