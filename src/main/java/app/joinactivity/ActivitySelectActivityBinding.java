/*
 * Binds the activity-selection screen: a toolbar, a refresh container, the activity list and an
 * empty-data panel. Both inflate overloads produce the root view and hand it to bind, which checks
 * the four required ids one by one and builds the binding only when all are found. Any miss leaves
 * the labeled block early and throws with the resource name of that id.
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
 * Binding class for activity_select_activity.xml: the activities a member can join.
 */
public final class ActivitySelectActivityBinding {
    /**
     * The inflated view itself; bind casts the given view to RelativeLayout, so another root type
     * fails there.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final LinearLayout llEmptyData;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView rvActs;

    @NonNull
    public final ToolbarBinding toolbar;

    private ActivitySelectActivityBinding(@NonNull RelativeLayout root, @NonNull LinearLayout llEmptyData,
            @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvActs,
            @NonNull ToolbarBinding toolbar) {
        this.root = root;
        this.llEmptyData = llEmptyData;
        this.refreshLayout = refreshLayout;
        this.rvActs = rvActs;
        this.toolbar = toolbar;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivitySelectActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so root is the layout's own RelativeLayout even when a
        // parent is given; the parent only supplies LayoutParams.
        View root = inflater.inflate(R.layout.activity_select_activity, parent, false);
        // A non-null parent is needed whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySelectActivityBinding bind(@NonNull View rootView) {
        // The order of checks decides which id is reported: with both rvActs and toolbar absent,
        // the block breaks at rvActs while id is R.id.rvActs, so that name appears in the message.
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
            id = R.id.rvActs;
            RecyclerView rvActs = rootView.findViewById(id);
            if (rvActs == null) {
                break missingId;
            }
            id = R.id.toolbar;
            // The toolbar is found last and bound only inside the constructor call, so
            // ToolbarBinding.bind runs after every outer view is known to exist and can still
            // throw for a missing toolbar child.
            View toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            return new ActivitySelectActivityBinding((RelativeLayout) rootView, llEmptyData,
                    refreshLayout, rvActs, ToolbarBinding.bind(toolbar));
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
