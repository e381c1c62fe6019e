/*
 * Binds the shared toolbar's back button, title, right-hand text and two right icons from the
 * included toolbar view. Callers first find the include by id and pass it to bind, which searches
 * only within that view, checks the five ids in order and throws naming the first one missing. The
 * include's root must be a RelativeLayout, and it is exposed twice, as root and as llToolbar.
 */
package app.joinactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evmevik.ipimmeeting.R;

/**
 * View binding for the view_toolbar layout, the one toolbar that every screen includes under the
 * id toolbar.
 */
public final class ToolbarBinding {
    /**
     * Same object as llToolbar; both refer to the view passed to bind.
     */
    @NonNull
    public final RelativeLayout root;

    /** The toolbar's container, the include's root; screens colour its background. */
    @NonNull
    public final RelativeLayout llToolbar;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvTitleRight;

    @NonNull
    public final ImageView ivRightIcon;

    @NonNull
    public final ImageView ivRightIcon1;

    /**
     * llToolbar is not looked up by id; it is set to the root itself.
     */
    private ToolbarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
                           @NonNull TextView tvTitle, @NonNull TextView tvTitleRight,
                           @NonNull ImageView ivRightIcon, @NonNull ImageView ivRightIcon1) {
        this.root = rootView;
        this.llToolbar = rootView;
        this.ivBack = ivBack;
        this.tvTitle = tvTitle;
        this.tvTitleRight = tvTitleRight;
        this.ivRightIcon = ivRightIcon;
        this.ivRightIcon1 = ivRightIcon1;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        // id follows the lookup in progress, so the throw names the first absent child; with
        // ivBack and tvTitle found but tvTitleRight missing, the message names tvTitleRight.
        int id = R.id.ivBack;
        missingId: {
            ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }
            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.tvTitleRight;
            TextView tvTitleRight = rootView.findViewById(id);
            if (tvTitleRight == null) {
                break missingId;
            }
            id = R.id.ivRightIcon;
            ImageView ivRightIcon = rootView.findViewById(id);
            if (ivRightIcon == null) {
                break missingId;
            }
            id = R.id.ivRightIcon1;
            ImageView ivRightIcon1 = rootView.findViewById(id);
            if (ivRightIcon1 == null) {
                break missingId;
            }
            // All five children exist by this point; only the cast of the root can still fail.
            return new ToolbarBinding((RelativeLayout) rootView, ivBack, tvTitle, tvTitleRight,
                    ivRightIcon, ivRightIcon1);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
