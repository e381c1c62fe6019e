/*
 * Binds activity_business_card_detail: a toolbar sub-binding, an llReLoading panel with its
 * btnReload Button, and the rvCompanies RecyclerView. inflate creates the root and passes it to
 * bind, which looks up the four views in a fixed order. bind either returns a binding whose fields
 * are all non-null or throws NullPointerException naming the first id it could not find. The
 * constructor only stores what bind found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.ipimmeeting.R;

import app.joinactivity.ToolbarBinding;

/**
 * View binding for activity_business_card_detail: the card header and its merchants in one list,
 * with the reload panel.
 */
public final class ActivityBusinessCardDetailBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final ToolbarBinding toolbar;
    @NonNull public final LinearLayout llReLoading;
    @NonNull public final Button btnReload;
    /**
     * Non-null only means the view exists; this binding sets no adapter or layout manager on it.
     */
    @NonNull public final RecyclerView rvCompanies;

    private ActivityBusinessCardDetailBinding(@NonNull LinearLayout rootView,
                                              @NonNull ToolbarBinding toolbar,
                                              @NonNull LinearLayout llReLoading,
                                              @NonNull Button btnReload,
                                              @NonNull RecyclerView rvCompanies) {
        this.root = rootView;
        this.toolbar = toolbar;
        this.llReLoading = llReLoading;
        this.btnReload = btnReload;
        this.rvCompanies = rvCompanies;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityBusinessCardDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBusinessCardDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // The parent only lends LayoutParams. inflate is told not to attach, so it returns the
        // layout's own root, which addView then attaches when asked.
        View root = inflater.inflate(R.layout.activity_business_card_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBusinessCardDetailBinding bind(@NonNull View rootView) {
        // Each id is assigned before its lookup, so a break leaves id at the failing one. The
        // order is toolbar, llReLoading, btnReload, rvCompanies, and only the first absent view is
        // reported.
        int id = R.id.toolbar;
        missingId: {
            View toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.llReLoading;
            LinearLayout llReLoading = rootView.findViewById(id);
            if (llReLoading == null) {
                break missingId;
            }
            id = R.id.btnReload;
            Button btnReload = rootView.findViewById(id);
            if (btnReload == null) {
                break missingId;
            }
            id = R.id.rvCompanies;
            RecyclerView rvCompanies = rootView.findViewById(id);
            if (rvCompanies == null) {
                break missingId;
            }
            // The root must be a LinearLayout or the cast throws ClassCastException; the toolbar
            // is wrapped only at this point.
            return new ActivityBusinessCardDetailBinding((LinearLayout) rootView,
                    ToolbarBinding.bind(toolbar), llReLoading, btnReload, rvCompanies);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
