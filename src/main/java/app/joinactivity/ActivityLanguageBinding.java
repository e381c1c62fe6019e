/*
 * Binds activity_language's root LinearLayout, a toolbar sub-binding and three TextViews: tvCN,
 * tvMacao and tvEN. bind looks up the four views in order and throws NullPointerException naming
 * the first absent id. When all are found, it wraps the toolbar and passes everything to the
 * constructor, which only stores them.
 */
package app.joinactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmevik.ipimmeeting.R;

/**
 * Binding class for activity_language.xml: the three language rows.
 */
public final class ActivityLanguageBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final TextView tvCN;

    @NonNull
    public final TextView tvMacao;

    @NonNull
    public final TextView tvEN;

    private ActivityLanguageBinding(@NonNull LinearLayout root, @NonNull ToolbarBinding toolbar,
            @NonNull TextView tvCN, @NonNull TextView tvMacao, @NonNull TextView tvEN) {
        this.root = root;
        this.toolbar = toolbar;
        this.tvCN = tvCN;
        this.tvMacao = tvMacao;
        this.tvEN = tvEN;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns this layout's root, not parent. The parent
        // only provides LayoutParams, and addView attaches the root when requested.
        View root = inflater.inflate(R.layout.activity_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLanguageBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it names the failing view. For example,
        // with only tvMacao absent, toolbar and tvCN pass and the message names tvMacao.
        int id = R.id.toolbar;
        missingId: {
            View toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.tvCN;
            TextView tvCN = rootView.findViewById(id);
            if (tvCN == null) {
                break missingId;
            }
            id = R.id.tvMacao;
            TextView tvMacao = rootView.findViewById(id);
            if (tvMacao == null) {
                break missingId;
            }
            id = R.id.tvEN;
            TextView tvEN = rootView.findViewById(id);
            if (tvEN == null) {
                break missingId;
            }
            // The cast needs a LinearLayout root and throws ClassCastException otherwise.
            return new ActivityLanguageBinding((LinearLayout) rootView, ToolbarBinding.bind(toolbar),
                    tvCN, tvMacao, tvEN);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
