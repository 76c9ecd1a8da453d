/*
 * Stand-in for Twitter Kit's SearchTimeline, which can't reach the Twitter search service here.
 * It reads the tweets from a JSON data file instead: the system property twitter.tweets.file
 * names it, stubs/twitter-tweets.json by default.
 */
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SearchTimeline {

    public enum ResultType { RECENT }

    private final String query;

    private SearchTimeline(String query) {
        this.query = query;
    }

    /** The tweets whose text contains the query, ignoring case, newest first. */
    List<Tweet> search() {
        String file = System.getProperty("twitter.tweets.file", "stubs/twitter-tweets.json");
        List<Tweet> tweets = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Tweet tweet = new Tweet(object.getLong("id"), object.getString("text"));
                if (tweet.text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                    tweets.add(tweet);
                }
            }
        } catch (IOException | JSONException e) {
            throw new TwitterException("Could not read the tweets from " + file, e);
        }
        Collections.sort(tweets, new Comparator<Tweet>() {
            @Override
            public int compare(Tweet a, Tweet b) {
                return Long.compare(b.id, a.id);
            }
        });
        // All matches come back in one list with no paging, unlike Twitter Kit's timeline, which
        // loads tweets page by page.
        return tweets;
    }

    public static class Builder {

        private String query = "";

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        /** RECENT is the only order here: newest first. */
        public Builder resultType(ResultType resultType) {
            // The argument is ignored in this stub, unlike Twitter Kit, which passes the result
            // type on to its search request.
            return this;
        }

        public SearchTimeline build() {
            return new SearchTimeline(query);
        }
    }
}
