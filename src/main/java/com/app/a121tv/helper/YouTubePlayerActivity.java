/*
 * Fills the whole screen with a WebView created in code, turns on JavaScript and loads the embed
 * page for the video id from the launching intent.
 */
package com.app.a121tv.helper;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the YouTube video given in the "video_id" extra on YouTube's embed page.
 */
public class YouTubePlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The WebView is the entire content view, with no layout file behind it.
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // If the extra is missing, getStringExtra returns null, and string concatenation appends
        // it as the text null.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("video_id"));
    }
}
