/*
 * Shows a web page named by the launching intent in the activity's WebView, under the app toolbar
 * with a back arrow. onCreate inflates the binding, applies the locale and sets up the toolbar.
 * Then readIntentUrl keeps the "Web_Site_Url" extra only if its scheme is http or https, and calls
 * setupWebView to configure and load it. Pause, resume and destroy are forwarded to the WebView.
 */
package com.evmevik.ipimmeeting.ui.home;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.evmevik.ipimmeeting.R;

import app.joinactivity.ActivityQuestionBinding;
import app.ui.base.BaseActivity;
import app.util.LocaleUtil;

public final class WebViewActivity extends BaseActivity {

    /**
     * Assigned in onCreate. Every setup method dereferences it, so they may run only after
     * inflation.
     */
    public ActivityQuestionBinding binding;
    /**
     * Stays empty when the extra is missing or rejected, and setupWebView then loads the empty
     * string.
     */
    public String url = "";


    public final void readIntentUrl() {

        if (getIntent() != null && getIntent().hasExtra("Web_Site_Url")){
            String extraUrl = getIntent().getStringExtra("Web_Site_Url");
            url = isWebUrl(extraUrl) ? extraUrl : "";
        }

        // Runs whether or not the extra exists, so the WebView is always configured and loaded
        // from here.
        setupWebView();
    }


    private static boolean isWebUrl(String value) {

        if (value == null)
            return false;
        String scheme = Uri.parse(value).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }


    public final void setupToolbar() {

        binding.toolbar.tvTitle.setText(getString(R.string.company_website1));

        binding.toolbar.llToolbar.setBackgroundColor(
                ContextCompat.getColor(getAppContext(), R.color.app_color)
        );
    }


    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {

        WebSettings webSettings = binding.wvQuestion.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // File and content URLs are refused, matching isWebUrl's http/https-only rule.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        binding.wvQuestion.loadUrl(url);

        // Link clicks are then reloaded inside this same WebView by WebViewUrlClient.
        binding.wvQuestion.setWebViewClient(new WebViewUrlClient());
    }


    public final void setupBackButton() {

        binding.toolbar.ivBack.setOnClickListener(v -> finish());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = ActivityQuestionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        LocaleUtil.INSTANCE.applyLocale(this);

        setupToolbar();
        // This also loads the page, so the toolbar is already set when the page starts.
        readIntentUrl();

        setupBackButton();
    }



    @Override
        public void onDestroy() {

        super.onDestroy();
        binding.wvQuestion.destroy();
    }

    @Override
    public void onPause() {

        super.onPause();
        binding.wvQuestion.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        binding.wvQuestion.onResume();
    }
}
