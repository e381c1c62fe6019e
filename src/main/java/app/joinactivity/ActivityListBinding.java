/*
 * Holds direct references to the views of the activity list layout, so callers reach each view
 * without repeated lookups. A caller either uses one of the inflate overloads, which builds the
 * layout and then calls bind, or passes an already inflated root straight to bind. bind finds each
 * view by resource id under that root and throws a NullPointerException naming the id at the first
 * view it cannot find. It wraps the toolbar view in a ToolbarBinding and passes the found views to
 * the constructor. All fields are final, so a binding stays tied to the one view tree it was built
 * from.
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
 * Binding class for activity_activity.xml (Activity List)
 */
public final class ActivityListBinding {
    /**
     * Top of the layout; bind casts the view it receives to RelativeLayout, so the layout's root
     * element has to be one.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ImageView ivActivity;
    
    @NonNull
    public final ImageView ivAddActivity;
    
    @NonNull
    public final ImageView ivCompany;
    
    @NonNull
    public final ImageView ivStatus;
    
    @NonNull
    public final LinearLayout llEmptyData;
    
    @NonNull
    public final LinearLayout llFilter;
    
    /**
     * Typed as RelativeLayout despite the ll prefix; findViewById casts to the declared type, so a
     * different element under this id fails with a ClassCastException in bind.
     */
    @NonNull
    public final RelativeLayout llFilterActivity;
    
    @NonNull
    public final RelativeLayout llFilterCompany;
    
    @NonNull
    public final RelativeLayout llFilterStatus;
    
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    
    @NonNull
    public final RecyclerView rvActivities;
    
    /**
     * Nested binding built from the view with id toolbar, not a plain view; its own child views
     * are reached through it.
     */
    @NonNull
    public final ToolbarBinding toolbar;
    
    @NonNull
    public final TextView tvActivity;
    
    @NonNull
    public final TextView tvActivityName;
    
    @NonNull
    public final TextView tvCompany;
    
    @NonNull
    public final TextView tvStatus;

    /**
     * Stores the views as given and checks none of them for null; bind is the path that guarantees
     * each one was found.
     */
    public ActivityListBinding(@NonNull RelativeLayout root,
            @NonNull ImageView ivActivity,
            @NonNull ImageView ivAddActivity,
            @NonNull ImageView ivCompany,
            @NonNull ImageView ivStatus,
            @NonNull LinearLayout llEmptyData,
            @NonNull LinearLayout llFilter,
            @NonNull RelativeLayout llFilterActivity,
            @NonNull RelativeLayout llFilterCompany,
            @NonNull RelativeLayout llFilterStatus,
            @NonNull SmartRefreshLayout refreshLayout,
            @NonNull RecyclerView rvActivities,
            @NonNull ToolbarBinding toolbar,
            @NonNull TextView tvActivity,
            @NonNull TextView tvActivityName,
            @NonNull TextView tvCompany,
            @NonNull TextView tvEmptyData,
            @NonNull TextView tvStatus) {
        this.root = root;
        this.ivActivity = ivActivity;
        this.ivAddActivity = ivAddActivity;
        this.ivCompany = ivCompany;
        this.ivStatus = ivStatus;
        this.llEmptyData = llEmptyData;
        this.llFilter = llFilter;
        this.llFilterActivity = llFilterActivity;
        this.llFilterCompany = llFilterCompany;
        this.llFilterStatus = llFilterStatus;
        this.refreshLayout = refreshLayout;
        this.rvActivities = rvActivities;
        this.toolbar = toolbar;
        this.tvActivity = tvActivity;
        this.tvActivityName = tvActivityName;
        this.tvCompany = tvCompany;
        this.tvStatus = tvStatus;
    }

    /**
     * Returns the same object as the public root field.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the root's layout parameters are not resolved against any
     * container and nothing is attached.
     */
    @NonNull
    public static ActivityListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always passes false so the inflater returns the layout's own root rather than the
        // parent, which is what bind needs; attaching is done separately below.
        View root = inflater.inflate(R.layout.activity_activity, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityListBinding bind(@NonNull View rootView) {
        // One id variable is reused for every lookup, so each exception message names the id of
        // the lookup that just failed.
        int id;
        
        id = R.id.ivActivity;
        ImageView ivActivity = rootView.findViewById(id);
        if (ivActivity == null) {
            // getResourceName turns the numeric id into a readable name of the form
            // package:id/entry, here ending in id/ivActivity.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.ivAddActivity;
        ImageView ivAddActivity = rootView.findViewById(id);
        if (ivAddActivity == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.ivCompany;
        ImageView ivCompany = rootView.findViewById(id);
        if (ivCompany == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.ivStatus;
        ImageView ivStatus = rootView.findViewById(id);
        if (ivStatus == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.llEmptyData;
        LinearLayout llEmptyData = rootView.findViewById(id);
        if (llEmptyData == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        // The resource entry is ll_filter, so a missing view is reported as id/ll_filter, not as
        // llFilter.
        id = R.id.ll_filter;
        LinearLayout llFilter = rootView.findViewById(id);
        if (llFilter == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.llFilterActivity;
        RelativeLayout llFilterActivity = rootView.findViewById(id);
        if (llFilterActivity == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.llFilterCompany;
        RelativeLayout llFilterCompany = rootView.findViewById(id);
        if (llFilterCompany == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.llFilterStatus;
        RelativeLayout llFilterStatus = rootView.findViewById(id);
        if (llFilterStatus == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.refreshLayout;
        SmartRefreshLayout refreshLayout = rootView.findViewById(id);
        if (refreshLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.rvActivities;
        RecyclerView rvActivities = rootView.findViewById(id);
        if (rvActivities == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.toolbar;
        View toolbarView = rootView.findViewById(id);
        if (toolbarView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Only the presence of the toolbar view is checked here; that view is then handed to
        // ToolbarBinding.bind as its root.
        ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
        
        id = R.id.tvActivity;
        TextView tvActivity = rootView.findViewById(id);
        if (tvActivity == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.tvActivityName;
        TextView tvActivityName = rootView.findViewById(id);
        if (tvActivityName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.tvCompany;
        TextView tvCompany = rootView.findViewById(id);
        if (tvCompany == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.tvEmptyData;
        TextView tvEmptyData = rootView.findViewById(id);
        if (tvEmptyData == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.tvStatus;
        TextView tvStatus = rootView.findViewById(id);
        if (tvStatus == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        // The lookups run first, so a missing view is reported before this cast, which throws a
        // ClassCastException if rootView is not a RelativeLayout. Arguments must follow the
        // constructor's parameter order; many share a type, so a swapped pair would still compile
        // but store the wrong views.
        return new ActivityListBinding((RelativeLayout) rootView,
                ivActivity,
                ivAddActivity,
                ivCompany,
                ivStatus,
                llEmptyData,
                llFilter,
                llFilterActivity,
                llFilterCompany,
                llFilterStatus,
                refreshLayout,
                rvActivities,
                toolbar,
                tvActivity,
                tvActivityName,
                tvCompany,
                tvEmptyData,
                tvStatus);
    }
}
