package mse.sistac;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView records loadUrl but not postUrl: this shadow records what is posted. */
@Implements(WebView.class)
public class ShadowPostWebView extends ShadowWebView {
    String postedUrl, postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = new String(postData);
    }
}
