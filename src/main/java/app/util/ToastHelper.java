package app.util;

import android.content.Context;
import android.widget.Toast;

import org.jetbrains.annotations.NotNull;

/**
 * [Toast 帮助类]
 */
public final class ToastHelper {
    public final static ToastHelper instance = new ToastHelper();

    /**
     * shortDuration picks LENGTH_SHORT when true and LENGTH_LONG when false.
     */
    public final void showToast(@NotNull Context context, int resId, boolean shortDuration) {
        Toast.makeText(context, resId, shortDuration ? android.widget.Toast.LENGTH_SHORT : android.widget.Toast.LENGTH_LONG).show();
    }

    /**
     * Same as showToast, but for text that does not come from a resource.
     */
    public final void showToastText(@NotNull Context context, @NotNull String text, boolean shortDuration) {
        Toast.makeText(context, text, shortDuration ? android.widget.Toast.LENGTH_SHORT : android.widget.Toast.LENGTH_LONG).show();
    }
}
