/*
 * Binds activity_scan's root LinearLayout, a FrameLayout container and a toolbar sub-binding.
 * inflate hands the new root to bind, which checks container and then toolbar. It throws
 * NullPointerException naming the first view it cannot find; otherwise it builds the binding with
 * both present.
 */
package app.common.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmevik.ipimmeeting.R;

import app.joinactivity.ToolbarBinding;

/**
 * Binding class for activity_scan.xml (the QR scanner screen): the toolbar and the container that
 * holds the camera fragment.
 */
public final class ActivityScanBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ToolbarBinding toolbar;

    private ActivityScanBinding(@NonNull LinearLayout root, @NonNull FrameLayout container,
                                @NonNull ToolbarBinding toolbar) {
        this.root = root;
        this.container = container;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so that root stays the layout itself. The parent, if
        // any, only provides LayoutParams, and attaching is a separate addView.
        View root = inflater.inflate(R.layout.activity_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityScanBinding bind(@NonNull View rootView) {
        // Checked in this order, so when both views are absent the message names container.
        int id = R.id.container;
        missingId: {
            FrameLayout container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }
            id = R.id.toolbar;
            View toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            // The toolbar view is wrapped by ToolbarBinding only after both lookups succeed. The
            // cast needs a LinearLayout root.
            return new ActivityScanBinding((LinearLayout) rootView, container, ToolbarBinding.bind(toolbar));
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
