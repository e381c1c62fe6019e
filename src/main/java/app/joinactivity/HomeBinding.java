/*
 * Binds the views of the home fragment layout: a user header, scan and QR code entries, a company
 * entry, a join activity area, activity, company and status filters, and a refreshable meeting
 * list with an empty-state block. The three-argument inflate builds the layout without attaching
 * it, adds it to the parent on request and passes the root to bind. bind looks up twenty-six views
 * by id in a fixed order and throws a NullPointerException naming the first id it cannot find. It
 * then passes the root and all twenty-six views to the constructor, which stores twenty-two of
 * them, together with the root, as final fields.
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
 * Binding class for fragment_home.xml
 */
public final class HomeBinding {
    /**
     * bind casts the root it receives to RelativeLayout, so the layout's root element must be one.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ImageView ivActivity;
    
    @NonNull
    public final ImageView ivCompany;
    
    @NonNull
    public final ImageView ivStatus;
    
    @NonNull
    public final LinearLayout llCompany;
    
    @NonNull
    public final LinearLayout llEmptyData;
    
    @NonNull
    public final LinearLayout llFilter;
    
    /**
     * Typed RelativeLayout despite the ll prefix, like the other two filter containers; a
     * different element under this id fails with a ClassCastException in bind.
     */
    @NonNull
    public final RelativeLayout llFilterActivity;
    
    @NonNull
    public final RelativeLayout llFilterCompany;
    
    @NonNull
    public final RelativeLayout llFilterStatus;
    
    @NonNull
    public final LinearLayout llMyQrCode;
    
    @NonNull
    public final LinearLayout llScan;
    
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    
    /**
     * Looked up under the id rl_user_container.
     */
    @NonNull
    public final RelativeLayout rlUserContainer;
    
    @NonNull
    public final RecyclerView rvMeetings;
    
    @NonNull
    public final TextView tvActivity;
    
    @NonNull
    public final TextView tvActivityName;
    
    @NonNull
    public final TextView tvCompany;
    
    @NonNull
    public final TextView tvEmptyData;
    
    @NonNull
    public final TextView tvJoinActivity;
    
    @NonNull
    public final TextView tvJoinActivityStatus;
    
    @NonNull
    public final TextView tvStatus;
    
    @NonNull
    public final TextView tvUserName;

    /**
     * The root arrives as rootView and is stored in the field root; the other parameters follow
     * the order in which bind looks them up.
     */
    public HomeBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView ivActivity,
            @NonNull ImageView ivCompany,
            @NonNull ImageView ivStatus,
            @NonNull LinearLayout llCompany,
            @NonNull LinearLayout llEmptyData,
            @NonNull LinearLayout llFilter,
            @NonNull RelativeLayout llFilterActivity,
            @NonNull RelativeLayout llFilterCompany,
            @NonNull RelativeLayout llFilterStatus,
            @NonNull LinearLayout llMyMeeting,
            @NonNull LinearLayout llMyQrCode,
            @NonNull LinearLayout llScan,
            @NonNull SmartRefreshLayout refreshLayout,
            @NonNull RelativeLayout rlUserContainer,
            @NonNull RecyclerView rvMeetings,
            @NonNull TextView tvActivity,
            @NonNull TextView tvActivityName,
            @NonNull TextView tvCompany,
            @NonNull TextView tvEmptyData,
            @NonNull TextView tvJoinActivity,
            @NonNull TextView tvJoinActivityStatus,
            @NonNull TextView tvMyCompany,
            @NonNull TextView tvMyQrCode,
            @NonNull TextView tvScanCode,
            @NonNull TextView tvStatus,
            @NonNull TextView tvUserName) {
        this.root = rootView;
        this.ivActivity = ivActivity;
        this.ivCompany = ivCompany;
        this.ivStatus = ivStatus;
        this.llCompany = llCompany;
        this.llEmptyData = llEmptyData;
        this.llFilter = llFilter;
        this.llFilterActivity = llFilterActivity;
        this.llFilterCompany = llFilterCompany;
        this.llFilterStatus = llFilterStatus;
        this.llMyQrCode = llMyQrCode;
        this.llScan = llScan;
        this.refreshLayout = refreshLayout;
        this.rlUserContainer = rlUserContainer;
        this.rvMeetings = rvMeetings;
        this.tvActivity = tvActivity;
        this.tvActivityName = tvActivityName;
        this.tvCompany = tvCompany;
        this.tvEmptyData = tvEmptyData;
        this.tvJoinActivity = tvJoinActivity;
        this.tvJoinActivityStatus = tvJoinActivityStatus;
        this.tvStatus = tvStatus;
        this.tvUserName = tvUserName;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * A true attachToParent calls addView on parent, so parent must then be non-null.
     */
    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passes false so the inflater returns the fragment's own root, which bind needs;
        // attaching is done in the next step.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeBinding bind(@NonNull View rootView) {
        // One id variable serves every lookup, so the message always names the view that was
        // missing at that step.
        int id;
        
        id = R.id.ivActivity;
        ImageView ivActivity = rootView.findViewById(id);
        if (ivActivity == null) {
            // getResourceName gives a name of the form package:id/entry, so this failure reads as
            // ending in id/ivActivity.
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
        
        id = R.id.llCompany;
        LinearLayout llCompany = rootView.findViewById(id);
        if (llCompany == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.llEmptyData;
        LinearLayout llEmptyData = rootView.findViewById(id);
        if (llEmptyData == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        // The resource entry is ll_filter, so a missing filter row is reported as id/ll_filter.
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
        
        // Required with the id ll_my_meeting; bind throws if the view is absent and passes it to
        // the constructor as llMyMeeting.
        id = R.id.ll_my_meeting;
        LinearLayout llMyMeeting = rootView.findViewById(id);
        if (llMyMeeting == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.llMyQrCode;
        LinearLayout llMyQrCode = rootView.findViewById(id);
        if (llMyQrCode == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.llScan;
        LinearLayout llScan = rootView.findViewById(id);
        if (llScan == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.refreshLayout;
        SmartRefreshLayout refreshLayout = rootView.findViewById(id);
        if (refreshLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        // Looked up under rl_user_container, so a missing header is reported under that id rather
        // than rlUserContainer.
        id = R.id.rl_user_container;
        RelativeLayout rlUserContainer = rootView.findViewById(id);
        if (rlUserContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.rvMeetings;
        RecyclerView rvMeetings = rootView.findViewById(id);
        if (rvMeetings == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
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
        
        id = R.id.tvJoinActivity;
        TextView tvJoinActivity = rootView.findViewById(id);
        if (tvJoinActivity == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.tvJoinActivityStatus;
        TextView tvJoinActivityStatus = rootView.findViewById(id);
        if (tvJoinActivityStatus == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        // These last lookups are required like the rest, so the first of them that is missing
        // stops bind with a NullPointerException.
        id = R.id.tvMyCompany;
        TextView tvMyCompany = rootView.findViewById(id);
        if (tvMyCompany == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.tvMyQrCode;
        TextView tvMyQrCode = rootView.findViewById(id);
        if (tvMyQrCode == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.tvScanCode;
        TextView tvScanCode = rootView.findViewById(id);
        if (tvScanCode == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.tvStatus;
        TextView tvStatus = rootView.findViewById(id);
        if (tvStatus == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        
        id = R.id.tvUserName;
        TextView tvUserName = rootView.findViewById(id);
        if (tvUserName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // Arguments must match the constructor's order exactly; there are many adjacent
        // LinearLayout and TextView slots, so a swapped pair would compile yet store the wrong
        // views. The cast needs the root to be a RelativeLayout and runs only after every lookup
        // has succeeded.
        return new HomeBinding((RelativeLayout) rootView,
                ivActivity,
                ivCompany,
                ivStatus,
                llCompany,
                llEmptyData,
                llFilter,
                llFilterActivity,
                llFilterCompany,
                llFilterStatus,
                llMyMeeting,
                llMyQrCode,
                llScan,
                refreshLayout,
                rlUserContainer,
                rvMeetings,
                tvActivity,
                tvActivityName,
                tvCompany,
                tvEmptyData,
                tvJoinActivity,
                tvJoinActivityStatus,
                tvMyCompany,
                tvMyQrCode,
                tvScanCode,
                tvStatus,
                tvUserName);
    }
}
