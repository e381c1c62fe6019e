/*
 * Full-screen dialog that asks the user to accept or refuse a card invitation from a named
 * company. newInstance stores the company name in the arguments under "Company_Name".
 * onViewCreated reads it back, formats it into the account name text and wires the two buttons.
 * Accept sends onResult(1, "", "") and refuse sends onResult(2, "", ""), each then dismissing;
 * with no listener the dialog simply closes. onStart stretches the window, clears its background
 * and blocks outside taps and the back key, so only the buttons close it.
 */
package app.invitation.dialog;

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

import com.evmevik.ipimmeeting.R;

import app.joinactivity.DialogInvitCardBinding;
import app.listener.ProgressListener;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/**
 * 显示名片邀请的对话框
 */
public final class InvitCardDialogFragment extends DialogFragment {

    public static String TAG = "InvitCardDialogFragment";
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final String getTAG() {
            return TAG;
        }

        /**
         * Putting the name in the arguments lets it survive the system recreating the fragment,
         * which a constructor parameter would not.
         */
        @NotNull
        public final InvitCardDialogFragment newInstance(@NotNull String company) {
            InvitCardDialogFragment fragment = new InvitCardDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Company_Name", company);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /** The factory as Kotlin callers name it. */
    @NotNull
    public static InvitCardDialogFragment newInstance(@NotNull String company) {
        return Companion.newInstance(company);
    }

    /**
     * Stays empty when there are no arguments, so the text still formats, just with an empty
     * company.
     */
    private String companyName = "";

    private ProgressListener listener;

    private DialogInvitCardBinding binding;
    /**
     * Resolves the host activity on first use and caches it; it throws if the fragment is not
     * attached at that first call.
     */
    private final Lazy<FragmentActivity> contextLazy = LazyKt.lazy(() -> Objects.requireNonNull(getActivity()));

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        readArguments();
        showCompanyName();
        setupClickListeners();
    }

    private Context getContextOf() {
        return contextLazy.getValue();
    }

    private DialogInvitCardBinding getBinding() {
        // Throws if called before onCreateView has inflated the binding.
        return Objects.requireNonNull(binding);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The default keeps companyName non-null when the key is absent.
            companyName = bundle.getString("Company_Name", "");
        }
    }

    private void showCompanyName() {
        TextView tvAccountName = getBinding().accountName;
        tvAccountName.setText(getContextOf().getString(R.string.card_invitation_from_company, companyName));
    }

    private void setupClickListeners() {
        getBinding().refuse.setOnClickListener(refuseClickListener);
        getBinding().accept.setOnClickListener(acceptClickListener);
    }

    /**
     * Kept only in this field, so a recreated fragment has no listener until one is set again.
     */
    public void setListener(@NotNull ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogInvitCardBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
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
            dialog.setOnKeyListener(InvitCardBackKeyBlocker.INSTANCE);
        }
        super.onStart();
    }

    /**
     * The listener tells refuse from accept only by the code, 2 or 1; the two strings are always
     * empty here.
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

    View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onResult(1, "", "");
            }
            dismiss();
        }
    };

}
