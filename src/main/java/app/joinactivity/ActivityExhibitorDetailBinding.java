/*
 * Binds activity_exhibitor_detail: a toolbar sub-binding, a reload panel and Button, a ScrollView,
 * a header ImageView, and text views with their LinearLayout containers for name, booth number,
 * interests, category, address, web site and introduction. bind casts the root to LinearLayout,
 * and the constructor fetches each view through find in field order. An absent id throws
 * NullPointerException at the first such view, so no binding is returned with an unset field.
 */
package app.joinactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evmevik.ipimmeeting.R;

/**
 * Binding class for activity_exhibitor_detail.xml (one exhibitor of an activity).
 */
public final class ActivityExhibitorDetailBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final ToolbarBinding toolbar;
    /** Shown when loading failed, with btnReload to retry. */
    @NonNull public final LinearLayout llReLoading;
    @NonNull public final Button btnReload;
    @NonNull public final ScrollView svDetailContainer;
    @NonNull public final ImageView ivHeader;
    @NonNull public final TextView tvName;
    @NonNull public final TextView tvNameEn;
    @NonNull public final LinearLayout llBoothNoContainer;
    @NonNull public final TextView tvBoothNo;
    @NonNull public final LinearLayout llSupContainer;
    @NonNull public final TextView tvSupInterest;
    @NonNull public final LinearLayout llSupOtherContainer;
    @NonNull public final TextView tvSupInterestOther;
    @NonNull public final LinearLayout llCategoryContainer;
    @NonNull public final TextView tvCategory;
    @NonNull public final LinearLayout llAddressContainer;
    @NonNull public final TextView tvExhibitorAddress;
    @NonNull public final LinearLayout llWebSiteContainer;
    @NonNull public final TextView tvExhibitorWebSite;
    @NonNull public final TextView tvIntroduceMask;
    @NonNull public final TextView tvIntroduce;

    /**
     * Lookup order follows the fields, starting with toolbar, so when several ids are absent the
     * message names the earliest.
     */
    private ActivityExhibitorDetailBinding(@NonNull LinearLayout root) {
        this.root = root;
        toolbar = ToolbarBinding.bind(find(root, R.id.toolbar));
        llReLoading = find(root, R.id.llReLoading);
        btnReload = find(root, R.id.btnReload);
        svDetailContainer = find(root, R.id.svDetailContainer);
        ivHeader = find(root, R.id.ivHeader);
        tvName = find(root, R.id.tvName);
        tvNameEn = find(root, R.id.tvNameEn);
        llBoothNoContainer = find(root, R.id.llBoothNoContainer);
        tvBoothNo = find(root, R.id.tvBoothNo);
        llSupContainer = find(root, R.id.llSupContainer);
        tvSupInterest = find(root, R.id.tvSupInterest);
        llSupOtherContainer = find(root, R.id.llSupOtherContainer);
        tvSupInterestOther = find(root, R.id.tvSupInterestOther);
        llCategoryContainer = find(root, R.id.llCategoryContainer);
        tvCategory = find(root, R.id.tvCategory);
        llAddressContainer = find(root, R.id.llAddressContainer);
        tvExhibitorAddress = find(root, R.id.tvExhibitorAddress);
        llWebSiteContainer = find(root, R.id.llWebSiteContainer);
        tvExhibitorWebSite = find(root, R.id.tvExhibitorWebSite);
        tvIntroduceMask = find(root, R.id.tvIntroduceMask);
        tvIntroduce = find(root, R.id.tvIntroduce);
    }

    /**
     * T follows the target field's type, so the null check cannot catch a view of the wrong class;
     * that view instead throws ClassCastException at its assignment in the constructor.
     * findViewById matches root itself as well as its children.
     */
    private static <T extends View> T find(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityExhibitorDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so nothing supplies LayoutParams and the root is left detached for
        // the caller to attach.
        return bind(inflater.inflate(R.layout.activity_exhibitor_detail, null, false));
    }

    @NonNull
    public static ActivityExhibitorDetailBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException for any root that is not a LinearLayout.
        return new ActivityExhibitorDetailBinding((LinearLayout) rootView);
    }
}
