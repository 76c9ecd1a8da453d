/*
 * Stand-in for Twitter Kit's TweetTimelineListAdapter: a list of the timeline's tweets, each
 * tweet's text in a plain row.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

public class TweetTimelineListAdapter extends BaseAdapter {

    private final SearchTimeline timeline;
    private List<Tweet> tweets = new ArrayList<>();

    private TweetTimelineListAdapter(SearchTimeline timeline) {
        this.timeline = timeline;
        try {
            // Loads synchronously during construction, unlike Twitter Kit, which loads
            // asynchronously; a failure here is only logged and leaves the list empty.
            tweets = timeline.search();
        } catch (TwitterException e) {
            Log.e("TweetTimelineListAdapter", "Loading the timeline failed.", e);
        }
    }

    /** Loads the timeline again; a failure keeps the tweets shown before. */
    public void refresh(Callback<TimelineResult<Tweet>> callback) {
        try {
            tweets = timeline.search();
        } catch (TwitterException e) {
            callback.failure(e);
            return;
        }
        notifyDataSetChanged();
        callback.success(new Result<>(new TimelineResult<>(tweets)));
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public Tweet getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tweets.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(getItem(position).text);
        return row;
    }

    public static class Builder {

        private SearchTimeline timeline;

        /** The context is not needed here: the rows take theirs from the list. */
        public Builder(Context context) {
        }

        public Builder setTimeline(SearchTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(timeline);
        }
    }
}
