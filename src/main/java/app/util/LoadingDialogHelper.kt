/*
 * Keeps at most one modal loading dialog in currentDialog, either a plain one or one with a cancel
 * link, so every later show or dismissDialog acts on that dialog.
 */
package app.util

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.evmevik.ipimmeeting.R

/**
 * [LoadingDialog 帮助类]
 */
object LoadingDialogHelper {
    @JvmField val instance = this

    @JvmStatic var currentDialog: Dialog? = null

    fun showLoadingDialog(context: Context, contentId: Int) {
        // Closes any dialog still showing first, so two loading dialogs never stack.
        dismissDialog()
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
        view.findViewById<TextView>(R.id.tvContent).setText(contentId)
        currentDialog = Dialog(context, R.style.LoadingDialog)
        currentDialog?.setContentView(view)
        // Back presses and taps outside cannot close it; only dismissDialog can.
        currentDialog?.setCancelable(false)
        currentDialog?.setCanceledOnTouchOutside(false)
        currentDialog?.show()
    }


    fun showLoadingDialogWithCancel(context: Context, contentId: Int, onCancelListener: View.OnClickListener) {
        dismissDialog()
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading1, null)
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
        tvContent.setText(contentId)
        // Tapping runs the caller's listener, but the dialog stays open until that listener or
        // other code calls dismissDialog.
        tvCancel.setOnClickListener(onCancelListener)
        currentDialog = Dialog(context, R.style.LoadingDialog)
        currentDialog?.setContentView(view)
        currentDialog?.setCancelable(false)
        currentDialog?.setCanceledOnTouchOutside(false)
        currentDialog?.show()
    }

    fun dismissDialog() {
        // Does nothing when no dialog is showing. currentDialog is not cleared, so it still points
        // at the dismissed dialog until the next show replaces it.
        if (currentDialog?.isShowing == true) {
            currentDialog?.dismiss()
        }
    }
}
