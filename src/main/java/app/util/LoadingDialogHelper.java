package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evmevik.ipimmeeting.R;

import org.jetbrains.annotations.NotNull;

/**
 * [LoadingDialog 帮助类]
 */
public final class LoadingDialogHelper {
    public static final LoadingDialogHelper instance = new LoadingDialogHelper();

    public static Dialog currentDialog = null;

    /**
     * Any dialog already shown is dismissed first, so only one loading dialog is on screen at a
     * time and currentDialog always refers to the newest one.
     */
    public final void showLoadingDialog(@NotNull Context context, int contentId) {
        dismissDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        View contentView = view.findViewById(R.id.tvContent);
        ((TextView) contentView).setText(contentId);
        // The dialog is stored in a static field so that dismissDialog can close it later from any
        // caller, without holding a reference itself.
        currentDialog = new Dialog(context, R.style.LoadingDialog);
        Dialog ods = currentDialog;
        if (ods != null) ods.setContentView(view);
        Dialog ods2 = currentDialog;
        // The dialog is not cancelable and ignores outside touches, so it stays up until
        // dismissDialog runs or another dialog replaces it.
        if (ods2 != null) ods2.setCancelable(false);
        Dialog ods3 = currentDialog;
        if (ods3 != null) ods3.setCanceledOnTouchOutside(false);
        Dialog ods4 = currentDialog;
        if (ods4 != null) ods4.show();
    }


    /**
     * Same as showLoadingDialog, but with a layout that has a cancel view; the listener runs on
     * tap and does not dismiss the dialog itself.
     */
    public final void showLoadingDialogWithCancel(@NotNull Context context, int contentId, @NotNull View.OnClickListener onCancelListener) {
        dismissDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading1, null);
        View contentView = view.findViewById(R.id.tvContent);
        TextView tvContent = (TextView) contentView;
        View cancelView = view.findViewById(R.id.tvCancel);
        TextView tvCancel = (TextView) cancelView;
        tvContent.setText(contentId);
        tvCancel.setOnClickListener(onCancelListener);
        currentDialog = new Dialog(context, R.style.LoadingDialog);
        Dialog ods = currentDialog;
        if (ods != null) ods.setContentView(view);
        Dialog ods2 = currentDialog;
        if (ods2 != null) ods2.setCancelable(false);
        Dialog ods3 = currentDialog;
        if (ods3 != null) ods3.setCanceledOnTouchOutside(false);
        Dialog ods4 = currentDialog;
        if (ods4 != null) ods4.show();
    }

    public final void dismissDialog() {
        // Dismissing only while it is showing makes repeat calls harmless; the field keeps the old
        // dialog afterwards.
        if (currentDialog != null && currentDialog.isShowing()) {
            Dialog ods = currentDialog;
            if (ods != null) ods.dismiss();
        }
    }
}
