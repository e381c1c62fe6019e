/*
 * Stand-in for the Android support library (not served here), which the refresh layout 2.1.0
 * (com.scwang.smart.refresh.*) tests views against with instanceof; no view of the app is one.
 */
package android.support.v4.app;

public class FragmentActivity {
}
