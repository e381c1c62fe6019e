/*
 * Binds the start screen's loading indicator, retry text and retry tap area into typed fields.
 * bind checks the three ids in order and returns the binding only when all exist; the first
 * missing one breaks out of the labeled block to a throw naming it. No toolbar is bound for this
 * layout.
 */
package app.joinactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evmevik.ipimmeeting.R;

/**
 * View binding for activity_version.xml (the start screen).
 */
public final class ActivityVersionBinding {
    /**
     * The inflated view itself, cast to RelativeLayout by bind.
     */
    @NonNull public final RelativeLayout root;
    @NonNull public final ProgressBar pbLoading;
    @NonNull public final TextView tvReloading;
    /** The tap area that retries the failed step. */
    @NonNull public final LinearLayout reloadView;

    private ActivityVersionBinding(@NonNull RelativeLayout root, @NonNull ProgressBar pbLoading,
                                   @NonNull TextView tvReloading, @NonNull LinearLayout reloadView) {
        this.root = root;
        this.pbLoading = pbLoading;
        this.tvReloading = tvReloading;
        this.reloadView = reloadView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityVersionBinding inflate(@NonNull LayoutInflater inflater) {
        // Only a parentless inflate is offered; the root comes back unattached, with no
        // LayoutParams derived from a parent.
        return bind(inflater.inflate(R.layout.activity_version, null, false));
    }

    @NonNull
    public static ActivityVersionBinding bind(@NonNull View rootView) {
        // Checks run pbLoading, tvReloading, reloadView, and id tracks the current one, so when
        // pbLoading is present but tvReloading is absent the message names tvReloading.
        int id = R.id.pbLoading;
        missingId: {
            ProgressBar pbLoading = rootView.findViewById(id);
            if (pbLoading == null) {
                break missingId;
            }
            id = R.id.tvReloading;
            TextView tvReloading = rootView.findViewById(id);
            if (tvReloading == null) {
                break missingId;
            }
            id = R.id.reloadView;
            LinearLayout reloadView = rootView.findViewById(id);
            if (reloadView == null) {
                break missingId;
            }
            // Reached only when all three lookups succeed; a root of a class other than
            // RelativeLayout fails with ClassCastException here.
            return new ActivityVersionBinding((RelativeLayout) rootView, pbLoading, tvReloading, reloadView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
