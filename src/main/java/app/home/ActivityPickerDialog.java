/*
 * Shows a full-screen dialog listing activities, lets the user mark one, and on confirm passes
 * that entry's ID to a ResultListener. setActivities may run before or after the view exists;
 * onViewCreated builds the adapter, binds the two buttons and sizes the list. A row click stores
 * its position, sets hasSelection and flags that entry with setIs_Long_Team(1) after clearing
 * every other entry. Cancel calls onComplete and closes; confirm closes only when a row was
 * chosen, otherwise it shows a toast. The back key and outside touches do not close the dialog.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.ipimmeeting.R;
import com.evmevik.ipimmeeting.entity.ClsActivity;

import app.adapter.ActivityListAdapter;
import app.joinactivity.DialogCompanyBinding;
import app.listener.OnItemClickListener;
import app.listener.ResultListener;
import app.util.CommonUtil;
import app.util.ToastHelper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * 活动选择对话框
 * 用于选择活动
 */
public final class ActivityPickerDialog extends DialogFragment {
    /** 对话框标签 */
    public static String tag = "ActivityDialogFragment";

    /** 活动列表适配器 */
    public ActivityListAdapter adapter;
    /** 选择结果监听器 */
    public ResultListener listener;
    /** 选中项索引 */
    // Current selected item index
    public int selectedIndex;
    /** 是否有选中项 */
    // Whether there is a selection
    public boolean hasSelection;

    /**
     * Set in onCreateView; getBinding fails its null check if called earlier, so every view access
     * must wait for that step.
     */
    public DialogCompanyBinding binding;

    /**
     * Resolves the host activity on first use and keeps it; a first read while the fragment is not
     * attached fails the null check.
     */
    public final Lazy hostActivity = LazyKt.lazy(new Function0<FragmentActivity>() {
        @Override
        public FragmentActivity invoke() {
            FragmentActivity activity = ActivityPickerDialog.this.getActivity();
            Intrinsics.checkNotNull(activity);
            return activity;
        }
    });
    /** 活动列表 */
    public ArrayList<ClsActivity> activities = new ArrayList<>();
    
    // ===== 数据设置方法 =====
    
    public final void setActivities(ArrayList<ClsActivity> lists) {
        // Stores the caller's list itself, not a copy, so later changes by the caller show in the
        // dialog. An adapter already built is rebuilt over the new list.
        this.activities = lists;

        RecyclerView.Adapter<?> listAdapter = this.adapter;

        // A null adapter means onViewCreated has not run yet, and it will build the adapter from
        // this list itself.
        if (listAdapter != null) {
            setupAdapter();
        }
    }

    public final void setListener(ResultListener resultListener) {
        this.listener = resultListener;
    }

    public OnItemClickListener itemClickListener = new OnItemClickListener() {
        /**
         * 列表项点击回调
         * @param view 点击的视图
         * @param position 点击的位置
         */
        @Override
        public void onItemClick(View view, int position) {

                // Update selected index
                selectedIndex = position;

                hasSelection = true;

                // 更新选中状态
                for (ClsActivity classActivity : activities) {
                    // Clearing the flag on every entry leaves at most one marked after the next
                    // line.
                    classActivity.setIs_Long_Team(0);
                }

                // The position comes from the adapter and must be a valid index into activities.
                activities.get(position).setIs_Long_Team(1);

            RecyclerView.Adapter<?> listAdapter = adapter;

            if (listAdapter != null) {
                // A full refresh redraws both the previously marked row and the new one.
                listAdapter.notifyDataSetChanged();
            }
        }
    };

    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        /**
         * 取消按钮点击回调
         */
        @Override
        public final void onClick(View view) {

            // 通知监听器操作完成
            ResultListener listener = ActivityPickerDialog.this.listener;

            if (listener != null) {
                // Cancelling reports completion with no ID.
                listener.onComplete();
            }

            dismiss();
        }
    };

    public View.OnClickListener confirmClickListener = new View.OnClickListener() {
        /**
         * 确认按钮点击回调
         */
        @Override
        public final void onClick(View view) {
            // selectedIndex starts at 0, so this flag is what tells a real choice of the first row
            // from no choice at all.
            boolean selected = hasSelection;

            if (selected) {

                // selectedIndex is the position from the last row click; setActivities resets
                // neither it nor hasSelection.
                String ID = activities.get(selectedIndex).getID();

                ResultListener listener = ActivityPickerDialog.this.listener;

                if (listener != null) {
                    listener.onMessage(ID);
                }

                // The listener is notified before the dialog closes.
                dismiss();

            } else {

                // Without a choice the dialog stays open and only a toast is shown.
                ToastHelper toastHelper = ToastHelper.instance;
                Context readHostContext = readHostContext();

                toastHelper.showToast(readHostContext, R.string.pls_choose_activity);
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // All three steps use the binding inflated in onCreateView, which runs before this
        // callback.
        setupAdapter();
        bindClickListeners();
        // Automatically adjust list height
        adjustListHeight();
    }

    public final Context readHostContext() {
        return (Context) hostActivity.getValue();
    }

    public final DialogCompanyBinding getBinding() {
        DialogCompanyBinding dialogCompanyBinding = binding;

        Intrinsics.checkNotNull(dialogCompanyBinding);

        return dialogCompanyBinding;
    }

    /**
     * Besides installing a new adapter over the current list, this hides the type mask and sets
     * the title; a rebuild keeps the selection because it lives in the entries' flags and the two
     * index fields.
     */
    public final void setupAdapter() {
        // Hide type mask
        TextView textView = getBinding().tvSelectTypeMask;

        textView.setVisibility(View.GONE);

        getBinding().titleMark.setText(R.string.pls_choose_activity);

        adapter = new ActivityListAdapter(readHostContext(), activities);

        ActivityListAdapter newAdapter = adapter;

        if (newAdapter != null) {
            newAdapter.setListener(itemClickListener);
        }

        RecyclerView recyclerView = getBinding().rvCompanies;

        recyclerView.setLayoutManager(new LinearLayoutManager(readHostContext()));

        recyclerView.setAdapter(adapter);
    }

    public final void bindClickListeners() {
        getBinding().cancel.setOnClickListener(cancelClickListener);

        getBinding().confirm.setOnClickListener(confirmClickListener);
    }

    /**
     * allHeight is the screen height less 150dp and 250dp, and MAX_ROWS is how many 50dp rows fit
     * in it. If dpToPx(x) gave 3x on a 2400px screen: allHeight = 2400 - 450 - 750 = 1200 and
     * MAX_ROWS = 8, so 10 entries get 1200px, 5 entries get dpToPx(250) = 750px, and 0 to 3
     * entries get dpToPx(150) = 450px.
     */
    public final void adjustListHeight() {
        ViewGroup viewGroup = getBinding().rvCompanies;

        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();

        // Calculate maximum display rows
        CommonUtil commonUtil = CommonUtil.INSTANCE;
        int allHeight = commonUtil.getScreenHeight(readHostContext()) - commonUtil.dpToPx(readHostContext(), 150) - commonUtil.dpToPx(readHostContext(), 250);
        int itemHeight = commonUtil.dpToPx(readHostContext(), 50);
        // Integer division drops any partial row.
        int MAX_ROWS = allHeight / itemHeight;
        // Fit the list to its items (at least 150dp) unless they exceed the available rows
        int finalHeight;

        if (activities.size() > MAX_ROWS) {
            finalHeight = allHeight;
        } else if (activities.size() > 3) {
            finalHeight = commonUtil.dpToPx(readHostContext(), activities.size() * 50);
        } else {
            finalHeight = commonUtil.dpToPx(readHostContext(), 150);
        }

        if (layoutParams != null) {
            // The height is written only when the view already has layout params.
            layoutParams.height = finalHeight;
        }

        ViewGroup viewGroup2 = getBinding().rvCompanies;

        viewGroup2.setLayoutParams(layoutParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment adds the returned root itself.
        binding = DialogCompanyBinding.inflate(inflater, container, false);

        return getBinding().getRoot();
    }

    /**
     * Window settings are applied before super.onStart, which is where DialogFragment shows the
     * dialog.
     */
    @Override
    public void onStart() {
        // Set dialog full screen
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The dialog fills the screen; the transparent background
                // leaves the layout visible behind.
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(attributes);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Touches outside the content do not cancel the dialog.
                dialog.setCanceledOnTouchOutside(false);
            }
            // Consumes the back key press so it cannot close the dialog.
            dialog.setOnKeyListener(ActivityBackKeyBlocker.INSTANCE);
        }

        super.onStart();
    }

    /**
     * 伴生对象
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * Reads the static tag at call time, so it follows any reassignment of that non-final
         * field.
         */
        public final String getTag() {
            return ActivityPickerDialog.tag;
        }
    }

    /** 伴生对象实例 */
    public static final Companion Companion = new Companion();
}
