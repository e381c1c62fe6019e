/*
 * Shows a full-screen dialog listing companies, lets the user mark one, and on confirm reports its
 * ID and display name to a ProgressListener. setCompanies may run before or after the view exists;
 * onViewCreated builds the adapter, binds cancel and confirm and sizes the list. A row click
 * records its position, sets hasSelection and gives that company status 1 after setting every
 * company to 0. Cancel sends onProgress(2) and closes; confirm closes only after a row was chosen
 * and otherwise shows a toast. Back key presses and outside touches leave the dialog open.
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
import com.evmevik.ipimmeeting.entity.ClsCompany;

import app.adapter.CompanyListAdapter;
import app.joinactivity.DialogCompanyBinding;
import app.listener.OnItemClickListener;
import app.listener.ProgressListener;
import app.util.CommonUtil;
import app.util.ToastHelper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * 公司选择对话框
 * 支持取消和确认操作
 */
public final class CompanyPickerDialog extends DialogFragment {
    /** 对话框标签 */
    public static String tag = "CompanyDialogFragment";

    /** 公司列表适配器 */
    public CompanyListAdapter adapter;
    /** 进度监听器 */
    public ProgressListener listener;
    /** 选中项索引 */
    // Current selected item index
    public int selectedIndex;
    /** 是否有选中项 */
    // Whether there is a selection
    public boolean hasSelection;

    /**
     * Inflated in onCreateView; getBinding throws through its null check before then.
     */
    public DialogCompanyBinding binding;

    /**
     * Caches getActivity on first read; reading it while detached fails the null check.
     */
    public final Lazy hostActivity = LazyKt.lazy(new Function0<FragmentActivity>() {
        @Override
        public FragmentActivity invoke() {
            FragmentActivity activity = CompanyPickerDialog.this.getActivity();
            Intrinsics.checkNotNull(activity);
            return activity;
        }
    });
    /** 公司列表 */
    public ArrayList<ClsCompany> companies = new ArrayList<>();
    
    // ===== 数据设置方法 =====
    
    public final void setCompanies(ArrayList<ClsCompany> lists) {
        // Keeps the caller's list by reference; an adapter already built is rebuilt over it.
        this.companies = lists;

        RecyclerView.Adapter<?> listAdapter = this.adapter;

        // Before onViewCreated the adapter is null and that callback builds it from this list, so
        // only an existing adapter is rebuilt here.
        if (listAdapter != null) {
            setupAdapter();
        }
    }

    public final void setListener(ProgressListener progressListener) {
        this.listener = progressListener;
    }

    public OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

                // Update selected index
                selectedIndex = position;

                hasSelection = true;

                // 更新选中状态
                for (ClsCompany company : companies) {
                    // Status 0 on every company leaves only the clicked one at 1.
                    company.setStatus(0);
                }

                companies.get(position).setStatus(1);

            // 更新适配器显示
            RecyclerView.Adapter<?> listAdapter = adapter;

            if (listAdapter != null) {
                // A full refresh makes both the old and the new marked row redraw.
                listAdapter.notifyDataSetChanged();
            }
        }
    };

    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {

            // 通知监听器操作完成
            ProgressListener progressListener = listener;

            if (progressListener != null) {
                // Cancel reports code 2 as progress, the same code confirm passes to onResult.
                progressListener.onProgress(2);
            }

            dismiss();
        }
    };

    public View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // hasSelection is needed because selectedIndex defaults to 0, which is a valid row.
            if (hasSelection) {

                ClsCompany company = companies.get(selectedIndex);
                Context readHostContext = readHostContext();
                // The name is resolved with the host context; a null name is sent as an empty
                // string.
                String companyName = company.getCompanyName(readHostContext);
                // Same entry as company above, read by index again.
                String companyID = companies.get(selectedIndex).getID();

                ProgressListener progressListener = listener;
                if (progressListener != null) {
                    progressListener.onResult(2, companyID, companyName == null ? "" : companyName);
                }
                // Closes only after the listener has the result.
                dismiss();
            } else {

                // No choice yet: the toast asks for one and the dialog stays open.
                ToastHelper toastHelper = ToastHelper.instance;
                Context readHostContext = readHostContext();

                toastHelper.showToast(readHostContext, R.string.pls_select_item);
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Each step reads the binding from onCreateView, which has run by now.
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
     * Unlike the activity picker this leaves the title and type mask as inflated. A new adapter is
     * made on every call; the selection survives because it is stored in the companies' status and
     * the index fields.
     */
    public final void setupAdapter() {

        adapter = new CompanyListAdapter(readHostContext(), companies);

        CompanyListAdapter newAdapter = adapter;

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
     * Rows of 50dp are fitted into the screen height minus 400dp of other content. Suppose dpToPx
     * multiplies by 2 and the screen is 1800px: allHeight = 1800 - 300 - 500 = 1000, itemHeight =
     * 100, MAX_ROWS = 10; 12 companies get 1000px, 6 get dpToPx(300) = 600px, and up to 3 get
     * dpToPx(150) = 300px.
     */
    public final void adjustListHeight() {
        ViewGroup viewGroup = getBinding().rvCompanies;

        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();

        // Calculate maximum display rows
        CommonUtil commonUtil = CommonUtil.INSTANCE;
        int allHeight = commonUtil.getScreenHeight(readHostContext()) - commonUtil.dpToPx(readHostContext(), 150) - commonUtil.dpToPx(readHostContext(), 250);
        int itemHeight = commonUtil.dpToPx(readHostContext(), 50);
        // Rounded down, so a partial row is not counted.
        int MAX_ROWS = allHeight / itemHeight;
        // Fit the list to its items (at least 150dp) unless they exceed the available rows
        int finalHeight;
        if (companies.size() > MAX_ROWS) {
            finalHeight = allHeight;
        } else if (companies.size() > 3) {
            finalHeight = commonUtil.dpToPx(readHostContext(), companies.size() * 50);
        } else {
            finalHeight = commonUtil.dpToPx(readHostContext(), 150);
        }

        if (layoutParams != null) {
            // Left unchanged if the view has no layout params yet.
            layoutParams.height = finalHeight;
        }

        ViewGroup viewGroup2 = getBinding().rvCompanies;

        viewGroup2.setLayoutParams(layoutParams);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container; the fragment adds the returned root.
        binding = DialogCompanyBinding.inflate(inflater, container, false);

        return getBinding().getRoot();
    }

    /**
     * Runs before super.onStart, where DialogFragment shows the dialog, so the full-screen size
     * and transparent background are in place when it appears.
     */
    @Override
    public void onStart() {
        // Set dialog full screen
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The dialog covers the whole screen with a transparent
                // background.
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(attributes);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Outside touches do not cancel the dialog.
                dialog.setCanceledOnTouchOutside(false);
            }
            // Set whether or not a window exists; the back key press is consumed.
            dialog.setOnKeyListener(CompanyBackKeyBlocker.INSTANCE);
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
         * Returns the current value of the mutable static tag.
         */
        public final String getTag() {
            return CompanyPickerDialog.tag;
        }
    }

    /** 伴生对象实例 */
    public static final Companion Companion = new Companion();
}
