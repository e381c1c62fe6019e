/*
 * Holds typed references to the company-picking dialog's views: its recycler list, the cancel and
 * confirm labels and two marker labels, so callers skip repeated lookups. inflate builds the view
 * tree and hands it to bind. bind looks up each required child in a fixed order and either returns
 * a binding or throws, naming the first view it could not find.
 */
package app.joinactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.ipimmeeting.R;

public final class DialogCompanyBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final RecyclerView rvCompanies;

    @NonNull
    public final TextView cancel;

    @NonNull
    public final TextView confirm;

    @NonNull
    public final TextView tvSelectTypeMask;

    @NonNull
    public final TextView titleMark;

    /**
     * Of the nine views passed in, only root and the five with fields are kept. rootLayout,
     * llCompanyTips and llMenuContainer are accepted so that bind can pass every view it found.
     */
    public DialogCompanyBinding(@NonNull LinearLayout rootView,
                                @NonNull LinearLayout rootLayout,
                                @NonNull LinearLayout llCompanyTips,
                                @NonNull LinearLayout llMenuContainer,
                                @NonNull RecyclerView companies,
                                @NonNull TextView cancel,
                                @NonNull TextView confirm,
                                @NonNull TextView selectTypeMask,
                                @NonNull TextView titleMark) {
        this.root = rootView;
        this.rvCompanies = companies;
        this.cancel = cancel;
        this.confirm = confirm;
        this.tvSelectTypeMask = selectTypeMask;
        this.titleMark = titleMark;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogCompanyBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // The inflater is told not to attach the tree. It joins parent only through the explicit
        // addView below, and only when attachToParent is true; either way bind receives the same
        // root.
        View root = inflater.inflate(R.layout.fragment_dialog_company, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCompanyBinding bind(@NonNull View rootView) {
        // The layout root must be a LinearLayout, or this cast throws ClassCastException before
        // any child lookup runs.
        LinearLayout root = (LinearLayout) rootView;

        // id is reassigned before each lookup, so when a break leaves the block it still holds the
        // ID of the view that was not found.
        int id = R.id.ll_company_tips;
        missingId: {
            LinearLayout llCompanyTips = rootView.findViewById(id);
            if (llCompanyTips == null) {
                break missingId;
            }

            id = R.id.llMenuContainer;
            LinearLayout llMenuContainer = rootView.findViewById(id);
            if (llMenuContainer == null) {
                break missingId;
            }

            id = R.id.rvCompanies;
            RecyclerView companies = rootView.findViewById(id);
            if (companies == null) {
                break missingId;
            }

            id = R.id.tvCancel;
            TextView cancel = rootView.findViewById(id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.tvConfirm;
            TextView confirm = rootView.findViewById(id);
            if (confirm == null) {
                break missingId;
            }

            id = R.id.tvSelectTypeMask;
            TextView selectTypeMask = rootView.findViewById(id);
            if (selectTypeMask == null) {
                break missingId;
            }

            id = R.id.tvTitleMark;
            TextView titleMark = rootView.findViewById(id);
            if (titleMark == null) {
                break missingId;
            }

            return new DialogCompanyBinding(root, root, llCompanyTips, llMenuContainer,
                    companies, cancel, confirm, selectTypeMask, titleMark);
        }
        // This line is reached only through a break. If, say, tvConfirm is missing, id holds
        // R.id.tvConfirm, and getResourceName yields its full name in package:id/tvConfirm form
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
