/*
 * Binds the views of the business card list layout: a refreshable card list, an empty-state block,
 * a SideView and a toolbar. inflate builds the layout with false for attachment, adds it to the
 * parent only on request, and hands the root to bind. bind checks each view by id in a fixed
 * order, throws a NullPointerException naming the first missing id, wraps the toolbar in a
 * ToolbarBinding, and passes the views to the constructor.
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
import com.evmevik.ipimmeeting.view.SideView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding class for activity_business_card.xml (名片列表页)
 * 
 * LOCATION: activity_business_card.xml
 * 
 * USAGE:
 *   BusinessCardBinding binding = BusinessCardBinding.inflate(LayoutInflater.from(context));
 *   binding.root... (root 是 RelativeLayout，使用根布局引用)
 *   binding.lvBusinessCard.setAdapter(...);
 */
public final class BusinessCardBinding {
    /**
     * bind casts the root it receives to RelativeLayout, so the layout's root element must be one.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final LinearLayout llEmptyData;
    
    /**
     * A RecyclerView despite the lv prefix; the typed lookup in bind fails with a
     * ClassCastException if the element under this id is of another type.
     */
    @NonNull
    public final RecyclerView lvBusinessCard;
    
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    
    /**
     * Custom view type; bind requires it to be present and of this type, like every other field.
     */
    @NonNull
    public final SideView sideView;
    
    @NonNull
    public final ToolbarBinding toolbar;

    public BusinessCardBinding(@NonNull RelativeLayout root,
            @NonNull LinearLayout llEmptyData,
            @NonNull RecyclerView lvBusinessCard,
            @NonNull SmartRefreshLayout refreshLayout,
            @NonNull SideView sideView,
            @NonNull ToolbarBinding toolbar) {
        this.root = root;
        this.llEmptyData = llEmptyData;
        this.lvBusinessCard = lvBusinessCard;
        this.refreshLayout = refreshLayout;
        this.sideView = sideView;
        this.toolbar = toolbar;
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
    public static BusinessCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BusinessCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passes false so the inflater returns the layout root, which bind expects; a true
        // attachToParent then calls addView on parent, so parent must be non-null in that case.
        View root = inflater.inflate(R.layout.activity_business_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BusinessCardBinding bind(@NonNull View rootView) {
        int id;

        // Lookups run in field order; the first absent view stops bind with a
        // NullPointerException, so views later in the order are not checked.
        id = R.id.llEmptyData;
        LinearLayout llEmptyData = rootView.findViewById(id);
        if (llEmptyData == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.lvBusinessCard;
        RecyclerView lvBusinessCard = rootView.findViewById(id);
        if (lvBusinessCard == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.refreshLayout;
        SmartRefreshLayout refreshLayout = rootView.findViewById(id);
        if (refreshLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.sideView;
        SideView sideView = rootView.findViewById(id);
        if (sideView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.toolbar;
        View toolbarView = rootView.findViewById(id);
        if (toolbarView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The toolbar view's presence is checked above; ToolbarBinding.bind then receives it as
        // its root.
        ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);

        // The cast requires the layout root to be a RelativeLayout.
        return new BusinessCardBinding((RelativeLayout) rootView,
                llEmptyData,
                lvBusinessCard,
                refreshLayout,
                sideView,
                toolbar);
    }
}
