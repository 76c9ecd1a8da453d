/*
 * Stand-in for Twitter Kit's TweetComposer, which can't be had here. It does what the kit does
 * where no Twitter app is installed: it opens the web tweet intent with the text filled in.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TweetComposer {

    public static class Builder {

        private final Context context;
        private String text = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public void show() {
            try {
                Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(text, "UTF-8"));
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
