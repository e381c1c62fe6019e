/*
 * Binds activity_forget_pwd: a toolbar sub-binding, two TextView labels, a phone container, phone
 * and e-mail fields, a code field with its send label, a password field with an ImageView, and a
 * submit Button. bind casts the root to LinearLayout, and the constructor fills each field through
 * find in declaration order. The first absent id throws NullPointerException, and no binding is
 * returned.
 */
package app.joinactivity;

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

/**
 * View binding for activity_forget_pwd.xml (reset a forgotten password by phone or e-mail).
 */
public final class ActivityForgetPwdBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final ToolbarBinding toolbar;
    @NonNull public final TextView tvFPByPhone;
    @NonNull public final TextView tvFPByEmail;
    @NonNull public final RelativeLayout rlPhoneContainer;
    @NonNull public final TextView tvCode;
    @NonNull public final EditText etPhone;
    @NonNull public final EditText etEmail;
    @NonNull public final EditText etIdentifyCode;
    @NonNull public final TextView tvSendCode;
    @NonNull public final EditText etPassword;
    @NonNull public final ImageView ivPwdVisible;
    @NonNull public final Button btnSubmit;

    /**
     * Every field is assigned once here; when several views are absent, only the first in this
     * order is named in the exception.
     */
    private ActivityForgetPwdBinding(@NonNull LinearLayout root) {
        this.root = root;
        toolbar = ToolbarBinding.bind(find(root, R.id.toolbar));
        tvFPByPhone = find(root, R.id.tvFPByPhone);
        tvFPByEmail = find(root, R.id.tvFPByEmail);
        rlPhoneContainer = find(root, R.id.rlPhoneContainer);
        tvCode = find(root, R.id.tvCode);
        etPhone = find(root, R.id.etPhone);
        etEmail = find(root, R.id.etEmail);
        etIdentifyCode = find(root, R.id.etIdentifyCode);
        tvSendCode = find(root, R.id.tvSendCode);
        etPassword = find(root, R.id.etPassword);
        ivPwdVisible = find(root, R.id.ivPwdVisible);
        btnSubmit = find(root, R.id.btnSubmit);
    }

    /** The view with this id under root; a missing one throws NullPointerException naming it. */
    private static <T extends View> T find(@NonNull View root, int id) {
        // Because T comes from the receiving field, a view of the wrong type passes this check and
        // throws ClassCastException when it is assigned.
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
    public static ActivityForgetPwdBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached; the caller places getRoot().
        return bind(inflater.inflate(R.layout.activity_forget_pwd, null, false));
    }

    @NonNull
    public static ActivityForgetPwdBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the root is not a LinearLayout.
        return new ActivityForgetPwdBinding((LinearLayout) rootView);
    }
}
