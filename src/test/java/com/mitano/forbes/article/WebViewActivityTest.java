/*
 * Starts WebViewActivity with a title and URL, then checks the title text, the URL loaded into the
 * web view and that JavaScript is on. The back button first walks the web view's own history and
 * closes the screen only when there is no earlier page.
 */
package com.mitano.forbes.article;

import android.webkit.WebView;

import com.mitano.forbes.R;
import com.mitano.forbes.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mitano.forbes.article.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebViewActivity: a link opens in the screen's web view; back goes back in its pages, then closes. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void linkOpensAndBackWalksItsPagesThenCloses() {
        WebViewActivity activity = start(WebViewActivity.class, intent(WebViewActivity.class)
                .putExtra("title", "洞察").putExtra("url", "https://www.example.com/insights"));
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("洞察", text(activity, R.id.tv_title));
        assertEquals("https://www.example.com/insights", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // A link followed inside the page adds to the web view's history.
        shadowOf(web).pushEntryToHistory("https://www.example.com/insights");
        shadowOf(web).pushEntryToHistory("https://www.example.com/insights/1");
        // With two history entries, back calls goBack once and the screen stays. The second back
        // finds no earlier page and finishes the activity.
        tap(activity, R.id.btn_back);
        assertFalse(activity.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        tap(activity, R.id.btn_back);
        assertTrue(activity.isFinishing());
    }
}
