/*
 * Full-screen dialog that lists meetings and reports the one the user picks to a ProgressListener.
 * Callers pass the list through setMeetings and a callback through setListener. onCreateView
 * inflates the binding, then onViewCreated builds the adapter over the current list, wires both
 * buttons and sizes the list. Tapping a row makes it the only row with status 1 and records its
 * position. Confirm sends onResult(1, meeting ID, merchant name) and cancel sends onProgress(1),
 * each then dismissing. onStart stretches the window, clears its background and blocks outside
 * taps and the back key, so only the buttons close it.
 */
package app.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.ipimmeeting.R;
import com.evmevik.ipimmeeting.entity.ClsMeeting;

import app.adapter.DialogMeetingAdapter;
import app.joinactivity.DialogMeetingBinding;
import app.listener.OnItemClickListener;
import app.listener.ProgressListener;
import app.util.CommonUtil;
import app.util.ToastHelper;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Objects;

public final class MeetingDialogFragment extends DialogFragment {

    public static String TAG = "MeetingDialogFragment";
    /**
     * Exposes TAG through getTAG in the shape Kotlin callers use for a companion object.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final String getTAG() {
            return TAG;
        }
    }

    /**
     * Read by the adapter, the row tap handler, the confirm handler and the height logic.
     * setMeetings replaces the reference without copying, so the status changes made on tap land
     * in the caller's own objects.
     */
    private ArrayList<ClsMeeting> meetings = new ArrayList<>();
    private DialogMeetingAdapter meetingAdapter;

    /**
     * Position 0 is a real row, so this flag, not selectedPosition, is what tells confirm that a
     * row was tapped.
     */
    private boolean hasSelection;
    private int selectedPosition;

    private ProgressListener listener;

    private DialogMeetingBinding binding;
    /**
     * Resolves the host activity on first use and caches it; requireNonNull throws if the fragment
     * is not attached at that first call.
     */
    private final Lazy<FragmentActivity> contextLazy = LazyKt.lazy(() -> Objects.requireNonNull(getActivity()));

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        setupRecyclerView();
        setupClickListeners();
        adjustListHeight();
    }

    private Context getActivityContext() {
        return contextLazy.getValue();
    }

    /**
     * Throws if called before onCreateView has inflated the binding.
     */
    private DialogMeetingBinding getBinding() {
        return Objects.requireNonNull(binding);
    }

    /**
     * Builds a new adapter over the current meetings reference on every call, which is how
     * setMeetings refreshes a list that is already shown.
     */
    private void setupRecyclerView() {
        meetingAdapter = new DialogMeetingAdapter(getActivityContext(), meetings);
        // 添加单击事件
        meetingAdapter.setItemClickListener(itemClickListener);
        RecyclerView rvMeetings = getBinding().rvMeetings;
        rvMeetings.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        rvMeetings.setAdapter(meetingAdapter);
    }

    private void setupClickListeners() {
        getBinding().tvCancel.setOnClickListener(cancelClickListener);
        getBinding().tvConfirm.setOnClickListener(confirmClickListener);
    }

    /**
     * Replaces the list reference that the click handlers and the height logic read. Rebuilds the
     * adapter over it only if the view has already been set up.
     */
    public void setMeetings(@NotNull ArrayList<ClsMeeting> lists) {
        meetings = lists;
        if (meetingAdapter != null) {
            setupRecyclerView();
        }
    }

    /**
     * Held only in this field, not in the arguments, so a fragment the system recreates has no
     * listener until the caller sets it again, and its buttons then just dismiss.
     */
    public void setListener(@NotNull ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogMeetingBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    // 列表高度调整逻辑
    private void adjustListHeight() {
        ViewGroup.LayoutParams params = getBinding().rvMeetings.getLayoutParams();
        int screenHeight = CommonUtil.INSTANCE.getScreenHeight(getActivityContext());
        int headerHeight = CommonUtil.INSTANCE.dpToPx(getActivityContext(), 150);
        int bottomBtnHeight = CommonUtil.INSTANCE.dpToPx(getActivityContext(), 100);
        int listHeight = screenHeight - headerHeight - bottomBtnHeight;
        int maxVisible = listHeight
                / CommonUtil.INSTANCE.dpToPx(getActivityContext(), 100);
        if (meetings.size() <= maxVisible) {
            if (meetings.size() > 2) {
                listHeight = CommonUtil.INSTANCE.dpToPx(getActivityContext(), meetings.size() * 100);
            } else { // 条目较少时使用固定高度
                listHeight = CommonUtil.INSTANCE.dpToPx(getActivityContext(), 200);
            }
        }
        if (params != null) {
            params.height = listHeight;
        }
        getBinding().rvMeetings.setLayoutParams(params);
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window =  dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height= WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // This sits inside the window check, so it applies only when the dialog has a
                // window; the back blocker below is set either way.
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.setOnKeyListener(BackKeyBlocker.INSTANCE);
        }
        super.onStart();
    }

    /**
     * Single selection: every meeting's status goes to 0, then the tapped one goes to 1, and the
     * whole list is redrawn.
     */
    OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(@NotNull View view, int position) {
            hasSelection = true;
            selectedPosition = position;
            for (ClsMeeting meeting : meetings) {
                meeting.setStatus(0);
            }
            meetings.get(position).setStatus(1);
            if (meetingAdapter != null) {
                meetingAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Cancel reports progress code 1 rather than a result, then dismisses. With no listener it
     * only dismisses.
     */
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onProgress(1);
            }
            dismiss();
        }
    };

    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no row tapped, confirm shows a toast and leaves the dialog open; otherwise it
            // reports the meeting at selectedPosition in the current list.
            if (hasSelection) {
                String merchantName = meetings.get(selectedPosition).getMeetMerchantName(getActivityContext());
                if (listener != null) {
                    listener.onResult(1,
                            meetings.get(selectedPosition).getMeet_ID(),
                            merchantName);
                }
                dismiss();
            } else {
                ToastHelper.INSTANCE.showToast(getActivityContext(), R.string.pls_choose_meeting);
            }
        }
    };

}
