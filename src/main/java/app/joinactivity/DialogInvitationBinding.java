/*
 * Gives typed access to the invitation dialog's recycler list, company name label, and accept and
 * refuse labels. inflate builds the view tree, adds it to parent only on request, and delegates to
 * bind. bind resolves six child views in order. The first missing one ends the search, and its
 * resource name goes into a NullPointerException, so a binding is never returned with a null
 * field.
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

public final class DialogInvitationBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final RecyclerView companies;

    @NonNull
    public final TextView accept;

    @NonNull
    public final TextView companyName;

    @NonNull
    public final TextView refuse;

    /**
     * Only root and the four fields below are kept. The two LinearLayout containers and rootLayout
     * are accepted so bind can hand over every view it resolved.
     */
    public DialogInvitationBinding(@NonNull LinearLayout rootView,
                                   @NonNull LinearLayout rootLayout,
                                   @NonNull LinearLayout llCompanyTips,
                                   @NonNull LinearLayout llMenuContainer,
                                   @NonNull RecyclerView companies,
                                   @NonNull TextView accept,
                                   @NonNull TextView companyName,
                                   @NonNull TextView refuse) {
        this.root = rootView;
        this.companies = companies;
        this.accept = accept;
        this.companyName = companyName;
        this.refuse = refuse;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogInvitationBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Passing false keeps the inflater from attaching the tree, so the view is added to parent
        // at most once, by the addView below.
        View root = inflater.inflate(R.layout.fragment_dialog_invitation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogInvitationBinding bind(@NonNull View rootView) {
        // The cast requires the layout root to be a LinearLayout; any other type throws here.
        LinearLayout root = (LinearLayout) rootView;

        // id always holds the ID of the current lookup, so after a break it identifies the failing
        // view rather than the last one found.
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

            id = R.id.tvAccept;
            TextView accept = rootView.findViewById(id);
            if (accept == null) {
                break missingId;
            }

            id = R.id.tvCompanyName;
            TextView companyName = rootView.findViewById(id);
            if (companyName == null) {
                break missingId;
            }

            id = R.id.tvRefuse;
            TextView refuse = rootView.findViewById(id);
            if (refuse == null) {
                break missingId;
            }

            // The same root serves as both rootView and rootLayout.
            return new DialogInvitationBinding(root, root, llCompanyTips, llMenuContainer,
                    companies, accept, companyName, refuse);
        }
        // For example, a missing tvCompanyName ends the message with its package:id/tvCompanyName
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
