/*
 * Stand-in for the Android support library (not served here), which the refresh layout 2.1.0
 * (com.scwang.smart.refresh.*) is compiled against; it maps onto the androidx class of the same name.
 */
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
