/*
 * Shows a questionnaire or in-activity page from the server in a WebView and tells the caller
 * whether the page signalled an answer. onCreate reads the mode and URL path from the intent and
 * sets the toolbar for that mode. It then loads the PrefsStore web flag, the path and a language
 * number joined into one address. Any JavaScript alert sets hasAnswer and closes the screen. The
 * toolbar buttons and the back key all pass through finishWithResult, which returns RESULT_OK only
 * when hasAnswer is nonzero.
 */
package com.evmevik.ipimmeeting.ui.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.evmevik.ipimmeeting.R;

import java.util.Objects;

import app.joinactivity.ActivityQuestionBinding;
import app.ui.base.BaseActivity;
import app.util.LocaleUtil;
import app.util.PrefsStore;

public final class QuestionActivity extends BaseActivity {

    /**
     * The value onJsAlert stores in hasAnswer. Checks test only for nonzero.
     */
    private static final int ANSWERED = 1;

    public ActivityQuestionBinding binding;
    /**
     * Stays null if the extra is absent. The concatenation in setupWebView then inserts the text
     * "null".
     */
    public String url;
    public int dataType = 1;
    //1: Questionnaire
    //other: In-Activity


    public final void readIntentExtras() {

        if (getIntent() != null) {
            // getIntExtra also falls back to 1 if the extra holds a non-int value.
            if (getIntent().hasExtra("para_data_type"))
                dataType = getIntent().getIntExtra("para_data_type", 1);

            if (getIntent().hasExtra("para_data_url"))
                url = getIntent().getStringExtra("para_data_url");
        }
    }


    public final void setupToolbar() {

        // Questionnaire mode hides the back arrow and offers "fill in later" instead. Both buttons
        // end in finishWithResult.
        if (dataType == 1) {

            binding.toolbar.tvTitle.setText(getString(R.string.questionnaire));
            binding.toolbar.ivBack.setVisibility(View.GONE);
            binding.toolbar.tvTitleRight.setVisibility(View.VISIBLE);
            binding.toolbar.tvTitleRight.setText(getString(R.string.fill_in_later));

        } else {
            binding.toolbar.tvTitle.setText(getString(R.string.in_activity));
            binding.toolbar.ivBack.setVisibility(View.VISIBLE);
            binding.toolbar.tvTitleRight.setVisibility(View.GONE);
        }

        binding.toolbar.llToolbar.setBackgroundColor(
                ContextCompat.getColor(getAppContext(), R.color.app_color)
        );
    }


    //1: Cn, 2: Zh, 3: Eng, otherwise 4
    private int getLanguageCode() {

        // 4 is kept for any language matching none of the three LocaleUtil codes.
        int result = 4;
        LocaleUtil localeUtil = LocaleUtil.INSTANCE;
        String currentLanguage = localeUtil.getCurrentLanguage(getAppContext());

        if (Objects.equals(currentLanguage, localeUtil.getLangCn()))
            result = 1;

        else if (Objects.equals(currentLanguage, localeUtil.getLangZh()))
            result = 2;

        else if (Objects.equals(currentLanguage, localeUtil.getLangEng()))
            result = 3;

        return result;
    }


    /**
     * 0 until the page raises an alert. Nothing here resets it.
     */
    public int hasAnswer;


    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {

        String webSite = PrefsStore.INSTANCE.getWebFlag() + "/" + url + "&Language=" + getLanguageCode();

        WebSettings webSettings = binding.wvQuestion.getSettings();
        webSettings.setJavaScriptEnabled(true);

        binding.wvQuestion.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                //Any alert from the page flags an answer and closes the screen
                hasAnswer = ANSWERED;
                // Cancelling and returning true tells the WebView the alert was handled, so no
                // dialog is shown.
                result.cancel();
                finishWithResult();
                return true;
            }
        });

        binding.wvQuestion.setWebViewClient(new QuestionUrlClient());
        binding.wvQuestion.loadUrl(webSite);
    }


    public final void finishWithResult() {

        // With no answer, the result is left unset, and the caller receives the default
        // RESULT_CANCELED.
        if (hasAnswer != 0)
            setResult(Activity.RESULT_OK);
        finish();
    }


    public final void setupListeners() {

        binding.toolbar.ivBack.setOnClickListener(v -> finishWithResult());
        binding.toolbar.tvTitleRight.setOnClickListener(v -> finishWithResult());
    }


    @Override
    public void onBackPressed() {

        // An unanswered back press takes default handling, which finishes without setting a
        // result.
        if (hasAnswer != 0)
            finishWithResult();

        else
            super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = ActivityQuestionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        LocaleUtil.INSTANCE.applyLocale(this);

        readIntentExtras();
        setupToolbar();
        setupWebView();
        setupListeners();
    }


    @Override
    public void onDestroy() {

        // History, form data and the page are cleared before destroy. Here the WebView is torn
        // down before super.onDestroy, unlike in the other screens.
        binding.wvQuestion.clearHistory();
        binding.wvQuestion.clearFormData();
        binding.wvQuestion.loadUrl("about:blank");

        binding.wvQuestion.destroy();
        super.onDestroy();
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
