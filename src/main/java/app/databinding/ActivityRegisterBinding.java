/*
 * Binds the activity_register layout: a toolbar sub-binding plus 27 other views, namely text
 * fields, labels, image views, containers and a register Button. bind casts the root to
 * LinearLayout and hands it to the constructor, which fetches each view through find in field
 * order. A missing id throws NullPointerException at the first absent view, so no partly filled
 * binding is returned. On success every field is set once and stays fixed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evmevik.ipimmeeting.R;

import app.joinactivity.ToolbarBinding;

/**
 * View binding for activity_register.xml (registration by phone or e-mail).
 */
public final class ActivityRegisterBinding {
    /**
     * All fields are final and assigned exactly once in the constructor; none can be null once
     * bind returns.
     */
    @NonNull public final LinearLayout root;
    @NonNull public final ToolbarBinding toolbar;
    @NonNull public final TextView tvRegisterByPhone;
    @NonNull public final TextView tvRegisterByEmail;
    @NonNull public final RelativeLayout rlPhoneContainer;
    @NonNull public final TextView tvCode;
    @NonNull public final EditText etPhone;
    @NonNull public final EditText etEmail;
    @NonNull public final EditText etIdentifyCode;
    @NonNull public final TextView tvSendCode;
    @NonNull public final EditText etNickName;
    @NonNull public final EditText etMemberAccount;
    @NonNull public final EditText etPassword;
    @NonNull public final ImageView ivPwdVisible;
    @NonNull public final LinearLayout llCompanyRegister;
    @NonNull public final ImageView ivCompanyRadio;
    @NonNull public final TextView tvRegisterNewCompany;
    @NonNull public final LinearLayout llPersonalRegister;
    @NonNull public final ImageView ivPersonalRadio;
    @NonNull public final TextView tvBindCompany;
    @NonNull public final EditText etCompanyName;
    @NonNull public final EditText etCompanyEmail;
    @NonNull public final EditText etTelNumber;
    @NonNull public final RelativeLayout rlRecommendationCodeContainer;
    @NonNull public final EditText etRecommendationCode;
    @NonNull public final LinearLayout llRecommendation;
    @NonNull public final ImageView ibAgree;
    @NonNull public final TextView tvTeams;
    @NonNull public final Button btnRegister;

    /**
     * Runs find for every id in field order, so when several views are absent the exception names
     * the earliest one. The toolbar is checked first and wrapped immediately.
     */
    private ActivityRegisterBinding(@NonNull LinearLayout root) {
        this.root = root;
        toolbar = ToolbarBinding.bind(find(root, R.id.toolbar));
        tvRegisterByPhone = find(root, R.id.tvRegisterByPhone);
        tvRegisterByEmail = find(root, R.id.tvRegisterByEmail);
        rlPhoneContainer = find(root, R.id.rlPhoneContainer);
        tvCode = find(root, R.id.tvCode);
        etPhone = find(root, R.id.etPhone);
        etEmail = find(root, R.id.etEmail);
        etIdentifyCode = find(root, R.id.etIdentifyCode);
        tvSendCode = find(root, R.id.tvSendCode);
        etNickName = find(root, R.id.etNickName);
        etMemberAccount = find(root, R.id.etMemberAccount);
        etPassword = find(root, R.id.etPassword);
        ivPwdVisible = find(root, R.id.ivPwdVisible);
        llCompanyRegister = find(root, R.id.llCompanyRegister);
        ivCompanyRadio = find(root, R.id.ivCompanyRadio);
        tvRegisterNewCompany = find(root, R.id.tvRegisterNewCompany);
        llPersonalRegister = find(root, R.id.llPersonalRegister);
        ivPersonalRadio = find(root, R.id.ivPersonalRadio);
        tvBindCompany = find(root, R.id.tvBindCompany);
        etCompanyName = find(root, R.id.etCompanyName);
        etCompanyEmail = find(root, R.id.etCompanyEmail);
        etTelNumber = find(root, R.id.etTelNumber);
        rlRecommendationCodeContainer = find(root, R.id.rlRecommendationCodeContainer);
        etRecommendationCode = find(root, R.id.etRecommendationCode);
        llRecommendation = find(root, R.id.llRecommendation);
        ibAgree = find(root, R.id.ibAgree);
        tvTeams = find(root, R.id.tvTeams);
        btnRegister = find(root, R.id.btnRegister);
    }

    /** The view with this id under root; a missing one throws NullPointerException naming it. */
    private static <T extends View> T find(@NonNull View root, int id) {
        // T comes from the type of the target field. A view of a different class therefore passes
        // the null check and throws ClassCastException when the constructor assigns it.
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }
        return view;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root is created detached, and the caller attaches getRoot() itself.
        return bind(inflater.inflate(R.layout.activity_register, null, false));
    }

    @NonNull
    public static ActivityRegisterBinding bind(@NonNull View rootView) {
        // Throws ClassCastException when the root is not a LinearLayout, before any lookup runs.
        return new ActivityRegisterBinding((LinearLayout) rootView);
    }
}
