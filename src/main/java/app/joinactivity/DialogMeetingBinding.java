/*
 * Binds the views of the meeting dialog layout: a meeting list and cancel and confirm buttons. A
 * single three-argument inflate builds the layout, attaches it to the parent only on request and
 * hands the root to bind. bind requires five views by id, including the ll_company_tips and
 * llMenuContainer containers, and throws a NullPointerException naming the first one it cannot
 * find.
 */
package app.joinactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.ipimmeeting.R;

/**
 * Binding class for fragment_dialog_meeting.xml (会议选择弹窗)
 * 
 * USAGE:
 *   DialogMeetingBinding binding = DialogMeetingBinding.inflate(inflater, container, false);
 *   binding.tvConfirm.setOnClickListener(v -> ...);
 */
public final class DialogMeetingBinding {
    /**
     * Top of the layout; bind casts the view it receives to LinearLayout, so the layout's root
     * element must be one.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final RecyclerView rvMeetings;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvConfirm;

    /**
     * Receives all five views that bind looks up; the constructor itself checks none of them for
     * null.
     */
    public DialogMeetingBinding(@NonNull LinearLayout root,
            @NonNull LinearLayout llCompanyTips,
            @NonNull LinearLayout llMenuContainer,
            @NonNull RecyclerView rvMeetings,
            @NonNull TextView tvCancel,
            @NonNull TextView tvConfirm) {
        this.root = root;
        this.rvMeetings = rvMeetings;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Only overload, so callers always supply parent and the attach flag; a true flag calls
     * addView on parent, which then must not be null.
     */
    @NonNull
    public static DialogMeetingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false so the inflater returns the dialog's own root rather than the parent, and
        // bind receives the right view.
        View view = inflater.inflate(R.layout.fragment_dialog_meeting, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static DialogMeetingBinding bind(@NonNull View rootView) {
        int id;

        // This id is named with underscores, so a missing view is reported as id/ll_company_tips.
        id = R.id.ll_company_tips;
        LinearLayout llCompanyTips = rootView.findViewById(id);
        if (llCompanyTips == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.llMenuContainer;
        LinearLayout llMenuContainer = rootView.findViewById(id);
        if (llMenuContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.rvMeetings;
        RecyclerView rvMeetings = rootView.findViewById(id);
        if (rvMeetings == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.tvCancel;
        TextView tvCancel = rootView.findViewById(id);
        if (tvCancel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.tvConfirm;
        TextView tvConfirm = rootView.findViewById(id);
        if (tvConfirm == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The LinearLayout cast runs after every lookup succeeds; a root of another type throws a
        // ClassCastException here.
        return new DialogMeetingBinding((LinearLayout) rootView, llCompanyTips, llMenuContainer, rvMeetings, tvCancel, tvConfirm);
    }
}
