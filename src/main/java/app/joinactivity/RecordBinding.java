/*
 * Binds the record tab's views: toolbar, a filter bar with activity and company selectors and
 * their arrows, the list in its refresh container, and the empty-data panel. bind casts the root
 * and runs the constructor, which fills each field through find in declaration order. A missing id
 * throws NullPointerException with the id's resource name, so a constructed binding always has
 * every field set.
 */
package app.joinactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.ipimmeeting.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding class for fragment_record.xml (the record tab: finished meetings with an activity and a
 * company filter).
 */
public final class RecordBinding {
    @NonNull public final RelativeLayout root;
    @NonNull public final ToolbarBinding toolbar;
    /** The filter bar; the filter popup drops down from it. */
    @NonNull public final LinearLayout filterBar;
    @NonNull public final LinearLayout llActivity;
    @NonNull public final LinearLayout llCompany;
    @NonNull public final TextView tvActivity;
    @NonNull public final TextView tvCompany;
    @NonNull public final ImageView ivActivityArrow;
    @NonNull public final ImageView ivCompanyArrow;
    @NonNull public final TextView tvActivityName;
    @NonNull public final SmartRefreshLayout refreshLayout;
    /** The meeting list. */
    @NonNull public final RecyclerView rvCompanies;
    @NonNull public final LinearLayout llEmptyData;

    /**
     * Fields are assigned top to bottom, and the first failing find aborts the constructor, so the
     * earliest missing view in this order is the one reported.
     */
    private RecordBinding(@NonNull RelativeLayout root) {
        this.root = root;
        // The toolbar's own children are checked by ToolbarBinding.bind right after the include is
        // found, before any filter-bar view.
        toolbar = ToolbarBinding.bind(find(root, R.id.toolbar));
        filterBar = find(root, R.id.filterBar);
        llActivity = find(root, R.id.llActivity);
        llCompany = find(root, R.id.llCompany);
        tvActivity = find(root, R.id.tvActivity);
        tvCompany = find(root, R.id.tvCompany);
        ivActivityArrow = find(root, R.id.ivActivityArrow);
        ivCompanyArrow = find(root, R.id.ivCompanyArrow);
        tvActivityName = find(root, R.id.tvActivityName);
        refreshLayout = find(root, R.id.refreshLayout);
        rvCompanies = find(root, R.id.rvCompanies);
        llEmptyData = find(root, R.id.llEmptyData);
    }

    /**
     * The view type comes from the field being assigned, so a view found under the id but of a
     * different class throws ClassCastException at that assignment rather than here.
     */
    private static <T extends View> T find(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Only this three-argument form exists; pass a null parent and false to get an unattached
     * root.
     */
    @NonNull
    public static RecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false keeps the returned view the layout root, which bind needs as a
        // RelativeLayout; the parent only contributes LayoutParams.
        View root = inflater.inflate(R.layout.fragment_record, parent, false);
        if (attachToParent) {
            // A non-null parent is required when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecordBinding bind(@NonNull View rootView) {
        return new RecordBinding((RelativeLayout) rootView);
    }
}
