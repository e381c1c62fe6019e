/*
 * Holds typed references to the views of activity_main, each looked up once when the binding is
 * built. inflate creates the layout with no parent and hands its root to bind, which casts the
 * root to RelativeLayout and runs the constructor. The constructor fetches each view through find,
 * so if any listed id is absent it throws NullPointerException and no binding is returned. After
 * construction every field is set and none is reassigned.
 */
package app.client.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evmevik.ipimmeeting.R;

/**
 * Binding class for activity_main.xml: the tab container, the bottom menu and the scan / my-QR popup.
 */
public final class ActivityMainBinding {
    @NonNull public final RelativeLayout root;
    /** Full-screen overlay that holds the popup; tapping it closes the popup. */
    @NonNull public final RelativeLayout rlRootContainer;
    @NonNull public final LinearLayout popLlScan;
    @NonNull public final LinearLayout popLlQrCode;
    /** The scan item's button. */
    @NonNull public final RelativeLayout popRlCancel;
    /** The my-QR item's button. */
    @NonNull public final RelativeLayout popRlQr;
    @NonNull public final TextView popTvScan;
    @NonNull public final TextView popTvQr;
    @NonNull public final ImageView ivMenuOpen;
    @NonNull public final LinearLayout llMenuHome;
    @NonNull public final LinearLayout llMenuMeeting;
    @NonNull public final LinearLayout llMenuRecord;
    @NonNull public final LinearLayout llMenuProfile;
    @NonNull public final ImageView ivHome;
    @NonNull public final ImageView ivMeeting;
    @NonNull public final ImageView ivRecord;
    @NonNull public final ImageView ivProfile;
    @NonNull public final TextView tvHome;
    @NonNull public final TextView tvMeeting;
    @NonNull public final TextView tvRecord;
    @NonNull public final TextView tvProfile;

    /**
     * Lookups run in field order and stop at the first absent id.
     */
    private ActivityMainBinding(@NonNull RelativeLayout root) {
        this.root = root;
        rlRootContainer = find(root, R.id.rlRootContainer);
        popLlScan = find(root, R.id.popLlScan);
        popLlQrCode = find(root, R.id.popLlQrCode);
        popRlCancel = find(root, R.id.popRlCancel);
        popRlQr = find(root, R.id.popRlQr);
        popTvScan = find(root, R.id.popTvScan);
        popTvQr = find(root, R.id.popTvQr);
        ivMenuOpen = find(root, R.id.ivMenuOpen);
        llMenuHome = find(root, R.id.llMenuHome);
        llMenuMeeting = find(root, R.id.llMenuMeeting);
        llMenuRecord = find(root, R.id.llMenuRecord);
        llMenuProfile = find(root, R.id.llMenuProfile);
        ivHome = find(root, R.id.ivHome);
        ivMeeting = find(root, R.id.ivMeeting);
        ivRecord = find(root, R.id.ivRecord);
        ivProfile = find(root, R.id.ivProfile);
        tvHome = find(root, R.id.tvHome);
        tvMeeting = find(root, R.id.tvMeeting);
        tvRecord = find(root, R.id.tvRecord);
        tvProfile = find(root, R.id.tvProfile);
        // llContainer is required but not kept in a field: this call only makes binding fail with
        // a named NullPointerException when the layout lacks that view.
        find(root, R.id.llContainer);
    }

    /**
     * T is inferred from the field being assigned. A view of the wrong class therefore passes the
     * null check and fails with ClassCastException at that assignment in the constructor.
     * findViewById matches root itself as well as its descendants.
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

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is not attached anywhere and no container supplies
        // LayoutParams for it. The caller attaches getRoot() itself.
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the root is not a RelativeLayout; the ids are then
        // resolved against this view and its children.
        return new ActivityMainBinding((RelativeLayout) rootView);
    }
}
