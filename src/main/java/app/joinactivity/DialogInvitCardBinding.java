/*
 * Binds the invitation-card dialog layout to typed references for its accept label, refuse label
 * and account name label. inflate creates the tree and passes it to bind. bind checks five child
 * views in turn and throws on the first one that is absent.
 */
package app.joinactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmevik.ipimmeeting.R;

public final class DialogInvitCardBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView accept;

    @NonNull
    public final TextView accountName;

    @NonNull
    public final TextView refuse;

    public DialogInvitCardBinding(@NonNull LinearLayout rootView,
                                  @NonNull LinearLayout rootLayout,
                                  @NonNull LinearLayout llCompanyTips,
                                  @NonNull LinearLayout llMenuContainer,
                                  @NonNull TextView accept,
                                  @NonNull TextView accountName,
                                  @NonNull TextView refuse) {
        this.root = rootView;
        this.accept = accept;
        this.accountName = accountName;
        this.refuse = refuse;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogInvitCardBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // The tree is inflated unattached, and joins parent only through addView when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_dialog_invit_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogInvitCardBinding bind(@NonNull View rootView) {
        // The root of fragment_dialog_invit_card must be a LinearLayout, or this cast throws
        // ClassCastException.
        LinearLayout root = (LinearLayout) rootView;

        // The lookup order decides which missing view gets reported. If both tvAccept and tvRefuse
        // are absent, the break happens at tvAccept and only that name reaches the exception.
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

            id = R.id.tvAccept;
            TextView accept = rootView.findViewById(id);
            if (accept == null) {
                break missingId;
            }

            id = R.id.tvAccountName;
            TextView accountName = rootView.findViewById(id);
            if (accountName == null) {
                break missingId;
            }

            id = R.id.tvRefuse;
            TextView refuse = rootView.findViewById(id);
            if (refuse == null) {
                break missingId;
            }

            // root is passed twice, filling both the rootView and rootLayout parameters with the
            // same LinearLayout.
            return new DialogInvitCardBinding(root, root, llCompanyTips,
                    llMenuContainer, accept, accountName, refuse);
        }
        // The message carries the full resource name of the ID held at the break, so a failure
        // points at one specific view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
