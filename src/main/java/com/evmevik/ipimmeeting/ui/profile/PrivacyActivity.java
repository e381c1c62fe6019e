/*
 * Shows the terms-of-use page that matches the app's current language. onCreate inflates the
 * binding, then setupWebView sets the title and picks one of three fixed pages. It compares the
 * current language with LocaleUtil's Cn and Zh codes and falls back to the En page, then loads it.
 * Pause, resume and destroy are forwarded to the WebView.
 */
package com.evmevik.ipimmeeting.ui.profile;

import android.os.Bundle;
import android.webkit.WebChromeClient;

import com.evmevik.ipimmeeting.R;

import java.util.Objects;

import app.joinactivity.ActivityPrivacyBinding;
import app.ui.base.BaseActivity;
import app.util.LocaleUtil;

public final class PrivacyActivity extends BaseActivity {

    public ActivityPrivacyBinding binding;


    public final void setupWebView() {

        binding.toolbar.tvTitle.setText(getString(R.string.register_teams1));

        LocaleUtil localeUtil = LocaleUtil.INSTANCE;
        String currentLanguage = localeUtil.getCurrentLanguage(getAppContext());
        String webSite;
        // Objects.equals also tolerates a null current language. Every language other than the Cn
        // and Zh codes, English included, reaches the final branch.
        if (Objects.equals(currentLanguage, localeUtil.getLangCn())) {
            webSite = "https://docs.example/termsofuseCn.html";
        }
        else if (Objects.equals(currentLanguage, localeUtil.getLangZh())) {
            webSite = "https://docs.example/termsofuseTw.html";
        }
        else {
            webSite = "https://docs.example/termsofuseEn.html";
        }

        // Only a chrome client is set here. No WebViewClient is installed for this view.
        binding.wvPrivacy.setWebChromeClient(new WebChromeClient());
        binding.wvPrivacy.loadUrl(webSite);
    }


    public final void setupBackButton() {

        binding.toolbar.ivBack.setOnClickListener(v -> finish());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = ActivityPrivacyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupWebView();
        setupBackButton();
    }



    @Override
        public void onDestroy() {

        super.onDestroy();
        binding.wvPrivacy.destroy();
    }

    @Override
    public void onPause() {

        super.onPause();
        binding.wvPrivacy.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        binding.wvPrivacy.onResume();
    }
}
