/*
 * Binds the company-selection screen's views: toolbar, empty-data panel, refresh container and
 * company list. bind walks the ids in a fixed order inside a labeled block; success returns a
 * binding wrapping them all, and the first missing id breaks to a shared throw that reports it by
 * resource name. Both inflate overloads end in bind, so the checks apply however the layout was
 * created.
 */
package app.joinactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.ipimmeeting.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding class for activity_select_company.xml: the member's companies for one activity.
 */
public final class ActivitySelectCompanyBinding {
    /**
     * Holds the cast root; bind requires the inflated view to be a RelativeLayout.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final LinearLayout llEmptyData;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView rvCompanies;

    @NonNull
    public final ToolbarBinding toolbar;

    private ActivitySelectCompanyBinding(@NonNull RelativeLayout root, @NonNull LinearLayout llEmptyData,
            @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvCompanies,
            @NonNull ToolbarBinding toolbar) {
        this.root = root;
        this.llEmptyData = llEmptyData;
        this.refreshLayout = refreshLayout;
        this.rvCompanies = rvCompanies;
        this.toolbar = toolbar;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivitySelectCompanyBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToParent false returns the root unattached and without parent
        // LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectCompanyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from returning the parent, so the view handed to bind
        // is the layout root.
        View root = inflater.inflate(R.layout.activity_select_company, parent, false);
        if (attachToParent) {
            // The view is attached only after inflation; attachToParent true with a null parent
            // fails at this call.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySelectCompanyBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so it always names the latest attempt; if
        // llEmptyData and refreshLayout exist but rvCompanies does not, the break leaves id at
        // R.id.rvCompanies.
        int id = R.id.llEmptyData;
        missingId: {
            LinearLayout llEmptyData = rootView.findViewById(id);
            if (llEmptyData == null) {
                break missingId;
            }
            id = R.id.refreshLayout;
            SmartRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }
            id = R.id.rvCompanies;
            RecyclerView rvCompanies = rootView.findViewById(id);
            if (rvCompanies == null) {
                break missingId;
            }
            id = R.id.toolbar;
            View toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            return new ActivitySelectCompanyBinding((RelativeLayout) rootView, llEmptyData,
                    refreshLayout, rvCompanies, ToolbarBinding.bind(toolbar));
        }
        // Runs only after a break; getResourceName converts the numeric id into its full resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
