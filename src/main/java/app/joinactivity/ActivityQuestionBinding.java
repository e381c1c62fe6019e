/*
 * Binds the question layout, a toolbar above a single WebView, into typed fields. Both inflate
 * overloads funnel into bind, which resolves the toolbar first and then the WebView, breaking out
 * of a labeled block on the first miss to a single throw that names that id. The toolbar's own
 * children are resolved by ToolbarBinding.bind only after both lookups pass.
 */
package app.joinactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmevik.ipimmeeting.R;

/**
 * View binding for activity_question: the toolbar over one WebView. QuestionActivity and
 * WebViewActivity share it.
 */
public final class ActivityQuestionBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final ToolbarBinding toolbar;
    @NonNull public final WebView wvQuestion;

    private ActivityQuestionBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding toolbar,
                                    @NonNull WebView wvQuestion) {
        this.root = rootView;
        this.toolbar = toolbar;
        this.wvQuestion = wvQuestion;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQuestionBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the inflated LinearLayout rather than
        // the parent; attaching is done by hand below.
        View root = inflater.inflate(R.layout.activity_question, parent, false);
        if (attachToParent) {
            // The parent must be non-null when attachToParent is true, since addView is called on
            // it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityQuestionBinding bind(@NonNull View rootView) {
        // Lookups go toolbar, then wvQuestion; id is updated before each, so the throw after the
        // block always names the lookup that failed.
        int id = R.id.toolbar;
        missingId: {
            View toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.wvQuestion;
            WebView wvQuestion = rootView.findViewById(id);
            if (wvQuestion == null) {
                break missingId;
            }
            return new ActivityQuestionBinding((LinearLayout) rootView, ToolbarBinding.bind(toolbar),
                    wvQuestion);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
