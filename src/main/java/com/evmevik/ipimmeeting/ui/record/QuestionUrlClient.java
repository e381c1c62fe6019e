/*
 * Keeps each link the questionnaire page follows inside the same WebView: it reloads the requested
 * URL there and reports every request as handled.
 */
package com.evmevik.ipimmeeting.ui.record;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class QuestionUrlClient extends WebViewClient {

    @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        if (request != null && request.getUrl() != null && view != null)
            view.loadUrl(request.getUrl().toString());

        // True cancels the WebView's own navigation, so only the loadUrl call above takes effect.
        return true;
    }
}
