/*
 * Binds the QR code screen's toolbar and its single RecyclerView into typed fields. Both inflate
 * overloads hand the new root to bind, which resolves the toolbar include first and the list
 * second; the first missing id breaks out of the labeled block to a throw naming it. The toolbar's
 * children are bound through ToolbarBinding imported from app.joinactivity.
 */
package app.meeting.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.ipimmeeting.R;

import app.joinactivity.ToolbarBinding;

/**
 * View binding for activity_my_qrcode: the toolbar over one list whose header is the QR code.
 */
public final class ActivityMyQrcodeBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final ToolbarBinding toolbar;
    @NonNull public final RecyclerView rvCompanies;

    private ActivityMyQrcodeBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding toolbar,
                                    @NonNull RecyclerView rvCompanies) {
        this.root = rootView;
        this.toolbar = toolbar;
        this.rvCompanies = rvCompanies;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityMyQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMyQrcodeBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // attachToRoot is false so the inflated LinearLayout, not the parent, reaches bind;
        // attaching happens separately below.
        View root = inflater.inflate(R.layout.activity_my_qrcode, parent, false);
        // attachToParent true requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMyQrcodeBinding bind(@NonNull View rootView) {
        // With neither view present the message names the toolbar, since it is checked first.
        int id = R.id.toolbar;
        missingId: {
            View toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.rvCompanies;
            RecyclerView rvCompanies = rootView.findViewById(id);
            if (rvCompanies == null) {
                break missingId;
            }
            // ToolbarBinding.bind runs after both outer lookups, so a missing toolbar child is
            // reported only once the list is known to exist.
            return new ActivityMyQrcodeBinding((LinearLayout) rootView, ToolbarBinding.bind(toolbar),
                    rvCompanies);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
