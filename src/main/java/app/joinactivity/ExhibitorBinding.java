/*
 * Binds the views of the exhibitor list layout: a refreshable exhibitor list with an empty-state
 * block, an activity filter with label and icon, and a toolbar. Only the three-argument inflate
 * exists; it builds the layout with attachment off, adds it to the parent on request and passes
 * the root to bind. bind looks up each view by id in a fixed order, throws a NullPointerException
 * naming the first missing id, wraps the toolbar view in a ToolbarBinding, and builds the binding
 * from the found views.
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
 * Binding class for fragment_exhibitor.xml (展商列表)
 * 
 * LOCATION: fragment_exhibitor.xml
 * 
 * USAGE:
 *   ExhibitorBinding binding = ExhibitorBinding.inflate(inflater, container, false);
 *   binding.root...
 *   binding.rvExhibitor.setAdapter(...);
 */
public final class ExhibitorBinding {
    /**
     * bind casts the root it receives to RelativeLayout, so the layout's root element must be one.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ImageView ivActivity;
    
    @NonNull
    public final LinearLayout llEmptyData;
    
    /**
     * Typed LinearLayout here, while ActivityListBinding and HomeBinding read the same id
     * llFilterActivity as RelativeLayout; each binding must match the element type in its own
     * layout, or the lookup throws a ClassCastException.
     */
    @NonNull
    public final LinearLayout llFilterActivity;
    
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    
    @NonNull
    public final RecyclerView rvExhibitor;
    
    /**
     * Nested binding built from the view with id toolbar; its children are reached through it.
     */
    @NonNull
    public final ToolbarBinding toolbar;
    
    @NonNull
    public final TextView tvActivity;

    public ExhibitorBinding(@NonNull RelativeLayout root,
            @NonNull ImageView ivActivity,
            @NonNull LinearLayout llEmptyData,
            @NonNull LinearLayout llFilterActivity,
            @NonNull SmartRefreshLayout refreshLayout,
            @NonNull RecyclerView rvExhibitor,
            @NonNull ToolbarBinding toolbar,
            @NonNull TextView tvActivity,
            @NonNull TextView tvEmptyData) {
        this.root = root;
        this.ivActivity = ivActivity;
        this.llEmptyData = llEmptyData;
        this.llFilterActivity = llFilterActivity;
        this.refreshLayout = refreshLayout;
        this.rvExhibitor = rvExhibitor;
        this.toolbar = toolbar;
        this.tvActivity = tvActivity;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * A true attachToParent calls addView on parent, so parent must then be non-null.
     */
    @NonNull
    public static ExhibitorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passes false so the returned view is the fragment layout's root, which bind needs rather
        // than the parent.
        View root = inflater.inflate(R.layout.fragment_exhibitor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExhibitorBinding bind(@NonNull View rootView) {
        // Reused for each lookup so the exception message names the id that failed, e.g. a name
        // ending in id/rvExhibitor.
        int id;

        id = R.id.ivActivity;
        ImageView ivActivity = rootView.findViewById(id);
        if (ivActivity == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.llEmptyData;
        LinearLayout llEmptyData = rootView.findViewById(id);
        if (llEmptyData == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.llFilterActivity;
        LinearLayout llFilterActivity = rootView.findViewById(id);
        if (llFilterActivity == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.refreshLayout;
        SmartRefreshLayout refreshLayout = rootView.findViewById(id);
        if (refreshLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.rvExhibitor;
        RecyclerView rvExhibitor = rootView.findViewById(id);
        if (rvExhibitor == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.toolbar;
        View toolbarView = rootView.findViewById(id);
        if (toolbarView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // ToolbarBinding.bind receives the toolbar view as its root once its presence has been
        // checked.
        ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);

        id = R.id.tvActivity;
        TextView tvActivity = rootView.findViewById(id);
        if (tvActivity == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvEmptyData;
        TextView tvEmptyData = rootView.findViewById(id);
        if (tvEmptyData == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // Every lookup runs before this cast, so a missing view is reported before a wrong root
        // type. Arguments must follow the constructor's parameter order; the three LinearLayout
        // and TextView slots would accept each other's views without a compile error.
        return new ExhibitorBinding((RelativeLayout) rootView,
                ivActivity,
                llEmptyData,
                llFilterActivity,
                refreshLayout,
                rvExhibitor,
                toolbar,
                tvActivity,
                tvEmptyData);
    }
}
