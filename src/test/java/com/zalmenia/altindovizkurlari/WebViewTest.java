/*
 * Checks in Robolectric that ActivityWebView loads the intent's "link", shows that address as its
 * title along with a loading view, then hides the loading view and shows the page title once
 * loading finishes, and that the back control finishes the activity.
 */
package com.zalmenia.altindovizkurlari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalmenia.altindovizkurlari.activitys.ActivityWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    @Test
    public void linkiYuklerBasligaYazarGeriKapatir() {
        // Nothing is fetched from this address, because Robolectric's WebView only records what it
        // is asked to load.
        String link = "http://localhost:8765/haber";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class).putExtra("link", link);
        ActivityWebView activity = Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView1);
        TextView baslik = activity.findViewById(R.id.txtBaslik);
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        assertEquals(link, baslik.getText().toString());
        // The loading view is still up because no page load ever completes until onPageFinished is
        // called by hand below.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.conLoading).getVisibility());
        // What the WebView calls once the page has loaded; Robolectric's page title is its address.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, link);
        assertEquals(View.GONE, activity.findViewById(R.id.conLoading).getVisibility());
        assertEquals(webView.getTitle(), baslik.getText().toString());
        activity.findViewById(R.id.conBack).performClick();
        // isFinishing becomes true as soon as finish() has been called on the activity.
        assertTrue(activity.isFinishing());
    }
}
