/*
 * Binds the views of activity_modify_pwd: a toolbar sub-binding, three EditText fields, three
 * ImageView icons and a submit Button. inflate produces the root view and passes it to bind. bind
 * finds every view first and only then calls the private constructor, which just stores them. When
 * any id is absent, bind throws NullPointerException naming that id, so callers get either a
 * binding with every field non-null or no binding at all.
 */
package app.common.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmevik.ipimmeeting.R;

import app.joinactivity.ToolbarBinding;

/**
 * Binding class for activity_modify_pwd.xml: old, new and confirm password with their eye icons.
 */
public final class ActivityModifyPwdBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final EditText etOriginPassword;

    @NonNull
    public final EditText etNewPassword;

    @NonNull
    public final EditText etConfirmPassword;

    @NonNull
    public final ImageView ivVisible1;

    @NonNull
    public final ImageView ivVisible2;

    @NonNull
    public final ImageView ivVisible3;

    @NonNull
    public final Button btnSubmit;

    /**
     * Only stores references; all lookup and checking happens in bind, so every argument is
     * already known to exist.
     */
    private ActivityModifyPwdBinding(@NonNull LinearLayout root, @NonNull ToolbarBinding toolbar,
            @NonNull EditText etOriginPassword, @NonNull EditText etNewPassword,
            @NonNull EditText etConfirmPassword, @NonNull ImageView ivVisible1,
            @NonNull ImageView ivVisible2, @NonNull ImageView ivVisible3, @NonNull Button btnSubmit) {
        this.root = root;
        this.toolbar = toolbar;
        this.etOriginPassword = etOriginPassword;
        this.etNewPassword = etNewPassword;
        this.etConfirmPassword = etConfirmPassword;
        this.ivVisible1 = ivVisible1;
        this.ivVisible2 = ivVisible2;
        this.ivVisible3 = ivVisible3;
        this.btnSubmit = btnSubmit;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityModifyPwdBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the returned root stands alone until
        // the caller places it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityModifyPwdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so that inflate returns the layout's own root rather
        // than parent. The parent, when given, only supplies LayoutParams, and attaching is done
        // separately with addView.
        View root = inflater.inflate(R.layout.activity_modify_pwd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityModifyPwdBinding bind(@NonNull View rootView) {
        // id is advanced before each lookup, so on break it still holds the id that failed, and
        // the message names the first absent view in this order. For example, if only
        // etNewPassword is absent, the toolbar and etOriginPassword checks pass and id is
        // R.id.etNewPassword at the break.
        int id = R.id.toolbar;
        missingId: {
            View toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.etOriginPassword;
            EditText etOriginPassword = rootView.findViewById(id);
            if (etOriginPassword == null) {
                break missingId;
            }
            id = R.id.etNewPassword;
            EditText etNewPassword = rootView.findViewById(id);
            if (etNewPassword == null) {
                break missingId;
            }
            id = R.id.etConfirmPassword;
            EditText etConfirmPassword = rootView.findViewById(id);
            if (etConfirmPassword == null) {
                break missingId;
            }
            id = R.id.ivVisible1;
            ImageView ivVisible1 = rootView.findViewById(id);
            if (ivVisible1 == null) {
                break missingId;
            }
            id = R.id.ivVisible2;
            ImageView ivVisible2 = rootView.findViewById(id);
            if (ivVisible2 == null) {
                break missingId;
            }
            id = R.id.ivVisible3;
            ImageView ivVisible3 = rootView.findViewById(id);
            if (ivVisible3 == null) {
                break missingId;
            }
            id = R.id.btnSubmit;
            Button btnSubmit = rootView.findViewById(id);
            if (btnSubmit == null) {
                break missingId;
            }
            // ToolbarBinding.bind runs only after every lookup has passed. The cast requires a
            // LinearLayout root and throws ClassCastException otherwise.
            return new ActivityModifyPwdBinding((LinearLayout) rootView, ToolbarBinding.bind(toolbar),
                    etOriginPassword, etNewPassword, etConfirmPassword, ivVisible1, ivVisible2,
                    ivVisible3, btnSubmit);
        }
        // getResourceName gives the full package:type/entry name, so the message identifies the
        // view without the raw integer id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
