/*
 * Binds the meeting detail screen's views to typed fields in one pass, so callers read them
 * without repeated lookups. Both inflate overloads lead to bind, which casts the root and runs the
 * private constructor; the constructor resolves each id through find in declaration order and
 * builds the nested toolbar binding from the included view. The first id that cannot be found
 * aborts construction with an exception, so a binding object exists only when every listed view is
 * present. The root must be a LinearLayout, because bind casts it.
 */
package app.joinactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmevik.ipimmeeting.R;

/**
 * View binding for activity_meeting_detail: the meeting, the other merchant and the activity, with
 * the reload panel beside the scroll view.
 */
public final class ActivityMeetingDetailBinding {
    /**
     * Same instance as the view passed to bind; getRoot hands back this object, not a copy or a
     * lookup.
     */
    @NonNull public final LinearLayout root;
    /**
     * Built from the view with id toolbar, whose children are then looked up by ToolbarBinding
     * itself, so a missing toolbar child fails there with that child's id rather than in find
     * here.
     */
    @NonNull public final ToolbarBinding toolbar;
    @NonNull public final ScrollView svScrollView;
    @NonNull public final LinearLayout llReLoading;
    @NonNull public final Button btnReload;
    @NonNull public final ImageView ivActivityLogo;
    @NonNull public final TextView tvMeetingNo;
    @NonNull public final TextView tvMeetType;
    @NonNull public final TextView tvMeetingStatus;
    @NonNull public final LinearLayout llEndTimeMark;
    @NonNull public final TextView tvEndTime;
    @NonNull public final LinearLayout llPairTypeContainer;
    @NonNull public final TextView tvPairType;
    @NonNull public final LinearLayout llAppointment;
    @NonNull public final TextView tvAppointment;
    @NonNull public final LinearLayout llAppointmentTimeMark;
    @NonNull public final TextView tvAppointmentTime;
    @NonNull public final LinearLayout llStartTimeMark;
    @NonNull public final TextView tvStartTime;
    @NonNull public final TextView tvCloseMeeting;
    @NonNull public final LinearLayout llWaring;
    @NonNull public final ImageView ivCompanyHeader;
    @NonNull public final TextView tvCompanyName;
    @NonNull public final TextView tvCompanyNameEn;
    @NonNull public final LinearLayout llBoothNoContainer;
    @NonNull public final TextView tvBoothNo;
    @NonNull public final LinearLayout llCategoryContainer;
    @NonNull public final TextView tvCompanyType;
    @NonNull public final TextView tvMerchantType;
    @NonNull public final LinearLayout llAddressContainer;
    @NonNull public final TextView tvCompanyAddress;
    @NonNull public final LinearLayout llWebSiteContainer;
    @NonNull public final TextView tvCompanyWebSite;
    @NonNull public final TextView tvIntroduceMask;
    @NonNull public final TextView tvIntroduce;
    @NonNull public final LinearLayout llGetMoteContainer;
    @NonNull public final TextView tvGetMore;
    @NonNull public final ImageView ivGetMore;
    @NonNull public final TextView tvActivityName;
    @NonNull public final TextView tvActivityNameEn;
    @NonNull public final TextView tvActivityDate;
    @NonNull public final TextView tvActivityAddress;

    /**
     * Assignments run in the order written, and if find throws midway the half-filled object is
     * never returned. Each find infers its view type from the field it fills, so a view under the
     * right id but of another class fails with a ClassCastException at that assignment.
     */
    private ActivityMeetingDetailBinding(@NonNull LinearLayout rootView) {
        root = rootView;
        // The toolbar is resolved first, so a layout missing both the toolbar and any later view
        // reports the toolbar.
        toolbar = ToolbarBinding.bind(find(rootView, R.id.toolbar));
        svScrollView = find(rootView, R.id.svScrollView);
        llReLoading = find(rootView, R.id.llReLoading);
        btnReload = find(rootView, R.id.btnReload);
        ivActivityLogo = find(rootView, R.id.ivActivityLogo);
        tvMeetingNo = find(rootView, R.id.tvMeetingNo);
        tvMeetType = find(rootView, R.id.tvMeetType);
        tvMeetingStatus = find(rootView, R.id.tvMeetingStatus);
        llEndTimeMark = find(rootView, R.id.llEndTimeMark);
        tvEndTime = find(rootView, R.id.tvEndTime);
        llPairTypeContainer = find(rootView, R.id.llPairTypeContainer);
        tvPairType = find(rootView, R.id.tvPairType);
        llAppointment = find(rootView, R.id.llAppointment);
        tvAppointment = find(rootView, R.id.tvAppointment);
        llAppointmentTimeMark = find(rootView, R.id.llAppointmentTimeMark);
        tvAppointmentTime = find(rootView, R.id.tvAppointmentTime);
        llStartTimeMark = find(rootView, R.id.llStartTimeMark);
        tvStartTime = find(rootView, R.id.tvStartTime);
        tvCloseMeeting = find(rootView, R.id.tvCloseMeeting);
        llWaring = find(rootView, R.id.llWaring);
        ivCompanyHeader = find(rootView, R.id.ivCompanyHeader);
        tvCompanyName = find(rootView, R.id.tvCompanyName);
        tvCompanyNameEn = find(rootView, R.id.tvCompanyNameEn);
        llBoothNoContainer = find(rootView, R.id.llBoothNoContainer);
        tvBoothNo = find(rootView, R.id.tvBoothNo);
        llCategoryContainer = find(rootView, R.id.llCategoryContainer);
        tvCompanyType = find(rootView, R.id.tvCompanyType);
        tvMerchantType = find(rootView, R.id.tvMerchantType);
        llAddressContainer = find(rootView, R.id.llAddressContainer);
        tvCompanyAddress = find(rootView, R.id.tvCompanyAddress);
        llWebSiteContainer = find(rootView, R.id.llWebSiteContainer);
        tvCompanyWebSite = find(rootView, R.id.tvCompanyWebSite);
        tvIntroduceMask = find(rootView, R.id.tvIntroduceMask);
        tvIntroduce = find(rootView, R.id.tvIntroduce);
        llGetMoteContainer = find(rootView, R.id.llGetMoteContainer);
        tvGetMore = find(rootView, R.id.tvGetMore);
        ivGetMore = find(rootView, R.id.ivGetMore);
        tvActivityName = find(rootView, R.id.tvActivityName);
        tvActivityNameEn = find(rootView, R.id.tvActivityNameEn);
        tvActivityDate = find(rootView, R.id.tvActivityDate);
        tvActivityAddress = find(rootView, R.id.tvActivityAddress);
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityMeetingDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root is inflated without a parent's LayoutParams and attached
        // nowhere; the caller decides where it goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMeetingDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // attachToRoot is always false here because LayoutInflater returns the parent, not the
        // inflated view, when it attaches, and bind needs the inflated LinearLayout itself. The
        // parent is still passed so the root's layout attributes become LayoutParams of the
        // parent's type.
        View root = inflater.inflate(R.layout.activity_meeting_detail, parent, false);
        // With attachToParent true the parent must be non-null, since addView is called on it
        // directly; adding after inflation keeps the returned binding pointing at the new root.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMeetingDetailBinding bind(@NonNull View rootView) {
        // Casting here means a root that is not a LinearLayout fails with ClassCastException
        // before any lookup runs.
        return new ActivityMeetingDetailBinding((LinearLayout) rootView);
    }

    /** Looks up a required view; a missing one throws NullPointerException naming its id. */
    private static <T extends View> T find(View rootView, int id) {
        // findViewById searches rootView and all its descendants, so views inside the included
        // toolbar are reachable from here as well.
        T view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName turns the numeric id into its full package:type/entry name, so a
            // missing tvEndTime, for example, is reported by name rather than by number.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
