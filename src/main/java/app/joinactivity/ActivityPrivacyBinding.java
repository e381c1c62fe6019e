/*
 * Wraps the terms page layout, a toolbar over a WebView, in typed fields. bind checks each
 * required id in turn inside a labeled block and either returns the finished binding or falls out
 * to one shared throw naming the id that was missing.
 */
package app.joinactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evmevik.ipimmeeting.R;

/**
 * View binding for activity_privacy.xml (the terms of use page).
 */
public final class ActivityPrivacyBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final ToolbarBinding toolbar;
    @NonNull public final WebView wvPrivacy;

    private ActivityPrivacyBinding(@NonNull LinearLayout root, @NonNull ToolbarBinding toolbar,
                                   @NonNull WebView wvPrivacy) {
        this.root = root;
        this.toolbar = toolbar;
        this.wvPrivacy = wvPrivacy;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with a null parent and not attached, so the caller places the returned root; no
        // overload takes a parent.
        return bind(inflater.inflate(R.layout.activity_privacy, null, false));
    }

    @NonNull
    public static ActivityPrivacyBinding bind(@NonNull View rootView) {
        // id always holds the id last tried, so when a break leaves the block the message names
        // exactly that view; a present toolbar with an absent WebView reports wvPrivacy.
        int id = R.id.toolbar;
        missingId: {
            View toolbarView = rootView.findViewById(id);
            if (toolbarView == null) {
                break missingId;
            }
            id = R.id.wvPrivacy;
            WebView wvPrivacy = rootView.findViewById(id);
            if (wvPrivacy == null) {
                break missingId;
            }
            // Reached only when both lookups succeed; the root is cast to LinearLayout, so another
            // root type fails here.
            return new ActivityPrivacyBinding((LinearLayout) rootView,
                    ToolbarBinding.bind(toolbarView), wvPrivacy);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
