/*
 * Binds the views of the apply item layout: a refreshable item list with an empty-state block, a
 * type label and a title bar. The inflate overloads build the layout and then call bind. bind
 * finds each view by id under the root, throws a NullPointerException naming the first missing id,
 * and wraps the title bar view in a ToolbarBinding before it builds the binding.
 */
package app.joinactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.ipimmeeting.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding class for activity_apply_item.xml (物料申领页)
 * 
 * LOCATION: activity_apply_item.xml
 * 
 * USAGE:
 *   ApplyItemBinding binding = ApplyItemBinding.inflate(LayoutInflater.from(context));
 *   binding.root... (root 是 RelativeLayout，使用根布局引用)
 *   binding.rvItems.setAdapter(...);
 */
public final class ApplyItemBinding {
    /**
     * bind casts the root it receives to RelativeLayout, so the layout's root element must be one.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final LinearLayout llEmptyData;
    
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    
    @NonNull
    public final RecyclerView rvItems;
    
    /**
     * Looked up under the id title_bar rather than toolbar, so a missing title bar is reported as
     * id/title_bar.
     */
    @NonNull
    public final ToolbarBinding titleBar;
    
    @NonNull
    public final TextView tvApplyItemType;

    public ApplyItemBinding(@NonNull RelativeLayout root,
            @NonNull LinearLayout llEmptyData,
            @NonNull SmartRefreshLayout refreshLayout,
            @NonNull RecyclerView rvItems,
            @NonNull ToolbarBinding titleBar,
            @NonNull TextView tvApplyItemType,
            @NonNull TextView tvEmptyData) {
        this.root = root;
        this.llEmptyData = llEmptyData;
        this.refreshLayout = refreshLayout;
        this.rvItems = rvItems;
        this.titleBar = titleBar;
        this.tvApplyItemType = tvApplyItemType;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so nothing is attached and the root's layout parameters are not
     * resolved against a container.
     */
    @NonNull
    public static ApplyItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ApplyItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passes false so the returned view is the layout root itself; attaching happens in the
        // next step, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_apply_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ApplyItemBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup, so the exception message names the view that is
        // absent.
        int id;

        id = R.id.llEmptyData;
        LinearLayout llEmptyData = rootView.findViewById(id);
        if (llEmptyData == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.refreshLayout;
        SmartRefreshLayout refreshLayout = rootView.findViewById(id);
        if (refreshLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.rvItems;
        RecyclerView rvItems = rootView.findViewById(id);
        if (rvItems == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.title_bar;
        View titleBarView = rootView.findViewById(id);
        if (titleBarView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // ToolbarBinding.bind receives the title bar view as its root, after its presence has been
        // checked here.
        ToolbarBinding titleBar = ToolbarBinding.bind(titleBarView);

        id = R.id.tvApplyItemType;
        TextView tvApplyItemType = rootView.findViewById(id);
        if (tvApplyItemType == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvEmptyData;
        TextView tvEmptyData = rootView.findViewById(id);
        if (tvEmptyData == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // All lookups succeed before this cast runs, so a missing view is reported before a wrong
        // root type would be.
        return new ApplyItemBinding((RelativeLayout) rootView,
                llEmptyData,
                refreshLayout,
                rvItems,
                titleBar,
                tvApplyItemType,
                tvEmptyData);
    }
}
