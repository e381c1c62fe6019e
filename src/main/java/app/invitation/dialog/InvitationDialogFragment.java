/*
 * Full-screen dialog that shows a meeting invitation and asks the user to pick one of their
 * companies before accepting. newInstance stores the message type, nickname and company name as
 * arguments. onViewCreated reads them, sets the title, builds the company adapter, wires the
 * buttons and sizes the list. setCompanies supplies the list and selects it automatically when it
 * holds exactly one company, and a row tap makes that row the only selected one. Accept sends
 * onResult(1, chosen company ID, "") only after a selection, while refuse sends onResult(2, "",
 * ""). onStart blocks outside taps and the back key, so the buttons are the only way out.
 */
package app.invitation.dialog;

import android.annotation.SuppressLint;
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
import com.evmevik.ipimmeeting.entity.ClsCompany;

import app.adapter.CompanyListAdapter;
import app.joinactivity.DialogInvitationBinding;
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

/**
 * 创建一个选择公司的对话框
 */
public final class InvitationDialogFragment extends DialogFragment {

    public static String TAG = "InvitationDialogFragment";
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final String getTAG() {
            return TAG;
        }

        @NotNull
        public final InvitationDialogFragment newInstance(int msgType, @NotNull String nickName, @NotNull String company) {
            InvitationDialogFragment fragment = new InvitationDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Msg_Type", msgType);
            bundle.putString("NickName", nickName);
            bundle.putString("Company_Name", company);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /** The factory as Kotlin callers name it. */
    @NotNull
    public static InvitationDialogFragment newInstance(int msgType, @NotNull String nickName, @NotNull String company) {
        return Companion.newInstance(msgType, nickName, company);
    }

    /**
     * Read by the adapter, the tap handler, the accept handler and the height logic. setCompanies
     * replaces the reference, so status changes are written into the caller's objects.
     */
    private ArrayList<ClsCompany> companies = new ArrayList<>();
    private CompanyListAdapter companyAdapter;

    /**
     * Set either by a row tap or by setCompanies with a single company. In that second case
     * selectedPosition keeps its default 0, which is that company's index.
     */
    private boolean hasSelection;
    private int selectedPosition;

    private String nickName = "";
    private String companyName = "";
    /**
     * Picks the title: 3 and 8 choose the two invitation strings, and any other value, including
     * the default 0, leaves the layout's own text.
     */
    private int msgType;
    private ProgressListener listener;

    private DialogInvitationBinding binding;
    /**
     * Resolves the host activity on first use and caches it; it throws if the fragment is not
     * attached then.
     */
    private final Lazy<FragmentActivity> contextLazy = LazyKt.lazy(() -> Objects.requireNonNull(getActivity()));

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        readArguments();
        setupTitle();
        setupClickListeners();
        adjustListHeight();
    }

    private Context getActivityContext() {
        return contextLazy.getValue();
    }

    private DialogInvitationBinding getBinding() {
        return Objects.requireNonNull(binding);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            msgType = bundle.getInt("Msg_Type", 0);
            nickName = bundle.getString("NickName", "");
            companyName = bundle.getString("Company_Name", "");
        }
    }

    /**
     * Besides the title, this builds a fresh adapter over the current companies list, which is why
     * setCompanies calls it to refresh a list already on screen.
     */
    @SuppressLint("StringFormatMatches")
    private void setupTitle() {
        if (msgType == 3) {
            TextView tvCompanyName = getBinding().companyName;
            tvCompanyName.setText(getActivityContext().getString(R.string.meeting_invitation_from_company, nickName, companyName));
        }
        if (msgType == 8) {
            TextView tvCompanyName = getBinding().companyName;
            tvCompanyName.setText(getActivityContext().getString(R.string.meeting_and_card_invitation_from_company, nickName, companyName));
        }
        // Setup Adapter
        companyAdapter = new CompanyListAdapter(getActivityContext(), companies);
        // 添加单击事件
        companyAdapter.setListener(itemClickListener);
        RecyclerView rvCompanies = getBinding().companies;
        rvCompanies.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        rvCompanies.setAdapter(companyAdapter);
    }

    private void setupClickListeners() {
        // The refuse button sends result 2 with no company. The accept button runs the selection
        // check and sends result 1 with the chosen ID.
        getBinding().refuse.setOnClickListener(refuseClickListener);
        getBinding().accept.setOnClickListener(confirmClickListener);
    }

    /**
     * One company: hasSelection turns true and its status becomes 1, so accept sends it without a
     * tap. With zero or several companies nothing is preselected and the flag is left as it was.
     */
    public void setCompanies(@NotNull ArrayList<ClsCompany> lists) {
        companies = lists;
        if (companies.size() == 1) { // 只有一个公司就直接选择
            hasSelection = true;
            companies.get(0).setStatus(1);
        }
        // Before the view exists the adapter is null, and onViewCreated later builds it from this
        // list.
        if (companyAdapter != null) {
            setupTitle();
        }
    }

    public void setListener(@NotNull ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogInvitationBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    // 列表高度调整逻辑
    private void adjustListHeight() {
        ViewGroup.LayoutParams params = getBinding().companies.getLayoutParams();
        int screenHeight = CommonUtil.INSTANCE.getScreenHeight(getActivityContext());
        int headerHeight = CommonUtil.INSTANCE.dpToPx(getActivityContext(), 150);
        int bottomBtnHeight = CommonUtil.INSTANCE.dpToPx(getActivityContext(), 250);
        int listHeight = screenHeight - headerHeight - bottomBtnHeight;
        int maxVisible = listHeight
                / CommonUtil.INSTANCE.dpToPx(getActivityContext(), 50);
        if (companies.size() <= maxVisible) {
            if (companies.size() > 3) {
                listHeight = CommonUtil.INSTANCE.dpToPx(getActivityContext(), companies.size() * 50);
            } else { // 条目较少时固定为三条的高度
                listHeight = CommonUtil.INSTANCE.dpToPx(getActivityContext(), 150);
            }
        }
        if (params != null) {
            params.height = listHeight;
        }
        getBinding().companies.setLayoutParams(params);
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
                dialog.setCanceledOnTouchOutside(false);
            }
            // Set even when the window is null, so back stays blocked regardless.
            dialog.setOnKeyListener(InvitationBackKeyBlocker.INSTANCE);
        }
        super.onStart();
    }

    /**
     * Replaces any automatic selection: every status goes to 0, the tapped row goes to 1, and the
     * whole list is redrawn.
     */
    OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(@NotNull View view, int position) {
            hasSelection = true;
            selectedPosition = position;
            for (ClsCompany company : companies) {
                company.setStatus(0);
            }
            companies.get(position).setStatus(1);
            if (companyAdapter != null) {
                companyAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Refuse needs no selection and sends code 2 with empty strings before dismissing.
     */
    View.OnClickListener refuseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onResult(2, "", "");
            }
            dismiss();
        }
    };

    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no selection, accept shows a toast and keeps the dialog open; otherwise it
            // reports the company at selectedPosition with an empty third value.
            if (hasSelection) {
                if (listener != null) {
                    listener.onResult(1, companies.get(selectedPosition).getID(), "");
                }
                dismiss();
            } else {
                ToastHelper.INSTANCE.showToast(getActivityContext(), R.string.pls_select_item);
            }
        }
    };

}
