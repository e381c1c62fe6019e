/*
 * Binds activity_company_detail: a toolbar sub-binding, a reload panel with its Button, a
 * ScrollView, an ImageView, and the text and container views for name, category, address, web site
 * and introduction. inflate builds the root and passes it to bind, which casts it to LinearLayout
 * and constructs the binding. The constructor looks up each view through find in field order. The
 * first absent id stops construction with NullPointerException, so a binding either has every
 * field set or is not created.
 */
package app.joinactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmevik.ipimmeeting.R;

/**
 * View binding for activity_company_detail, shared by CompanyDetailActivity and
 * MerchantDetailActivity.
 */
public final class ActivityCompanyDetailBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final ToolbarBinding toolbar;
    @NonNull public final LinearLayout llReLoading;
    @NonNull public final Button btnReload;
    @NonNull public final ScrollView svDetailContainer;
    @NonNull public final ImageView ivCompanyHeader;
    @NonNull public final TextView tvCompanyName;
    @NonNull public final TextView tvCompanyNameEn;
    @NonNull public final LinearLayout llCategoryContainer;
    @NonNull public final TextView tvCategory;
    @NonNull public final LinearLayout llAddressContainer;
    @NonNull public final TextView tvCompanyAddress;
    @NonNull public final LinearLayout llWebSiteContainer;
    @NonNull public final TextView tvCompanyWebSite;
    @NonNull public final TextView tvIntroduceMask;
    @NonNull public final TextView tvIntroduce;

    /**
     * The toolbar is looked up and wrapped first, so a layout without it fails before any other
     * view is checked.
     */
    private ActivityCompanyDetailBinding(@NonNull LinearLayout rootView) {
        root = rootView;
        toolbar = ToolbarBinding.bind(find(rootView, R.id.toolbar));
        llReLoading = find(rootView, R.id.llReLoading);
        btnReload = find(rootView, R.id.btnReload);
        svDetailContainer = find(rootView, R.id.svDetailContainer);
        ivCompanyHeader = find(rootView, R.id.ivCompanyHeader);
        tvCompanyName = find(rootView, R.id.tvCompanyName);
        tvCompanyNameEn = find(rootView, R.id.tvCompanyNameEn);
        llCategoryContainer = find(rootView, R.id.llCategoryContainer);
        tvCategory = find(rootView, R.id.tvCategory);
        llAddressContainer = find(rootView, R.id.llAddressContainer);
        tvCompanyAddress = find(rootView, R.id.tvCompanyAddress);
        llWebSiteContainer = find(rootView, R.id.llWebSiteContainer);
        tvCompanyWebSite = find(rootView, R.id.tvCompanyWebSite);
        tvIntroduceMask = find(rootView, R.id.tvIntroduceMask);
        tvIntroduce = find(rootView, R.id.tvIntroduce);
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityCompanyDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCompanyDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // attachToRoot stays false so that inflate returns this layout's root rather than parent.
        // The parent only provides LayoutParams, and addView attaches separately when asked.
        View root = inflater.inflate(R.layout.activity_company_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCompanyDetailBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the root is not a LinearLayout, and does so before any
        // lookup.
        return new ActivityCompanyDetailBinding((LinearLayout) rootView);
    }

    /** Looks up a required view; a missing one throws NullPointerException naming its id. */
    private static <T extends View> T find(View rootView, int id) {
        // T is taken from the field receiving the result. A view of another class therefore gets
        // past the null check and fails with ClassCastException at that field's assignment.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
