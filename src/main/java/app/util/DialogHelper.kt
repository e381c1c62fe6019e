package app.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface.OnClickListener
import com.evmevik.ipimmeeting.R

/**
 * AlertDialog helper. Messages and titles are either texts or string resource ids.
 */
object DialogHelper {
    /**
     * Lets Java callers write DialogHelper.instance.show(...).
     */
    @JvmField val instance = this

    /** A dialog with a message, an optional title, an ok button and an optional cancel button; a dialog that isn't cancelable leaves only by its buttons. */
    @JvmOverloads
    fun show(context: Context, message: Any?, title: Any? = null, ok: Int = R.string.sure, okListener: OnClickListener? = null,
             cancel: Int? = null, cancelListener: OnClickListener? = null, cancelable: Boolean = true) {
        // Message and title both go through text(), so each may be a string resource id or a
        // CharSequence.
        val builder = AlertDialog.Builder(context).setMessage(text(context, message)).setPositiveButton(ok, okListener)
            .setCancelable(cancelable)
        if (title != null) builder.setTitle(text(context, title))
        if (cancel != null) builder.setNegativeButton(cancel, cancelListener)
        builder.show()
    }

    /**
     * An Int is read as a string resource id; any value that is neither an Int nor a CharSequence
     * throws ClassCastException.
     */
    private fun text(context: Context, value: Any?): CharSequence? = if (value is Int) context.getString(value) else value as CharSequence?

    fun showConfirmDialog(context: Context, message: Any, title: Any, ok: Int, okListener: OnClickListener?,
                          cancel: Int? = null, cancelListener: OnClickListener? = null) =
        show(context, message, title, ok, okListener, cancel, cancelListener)

    /**
     * Not cancelable, so back and outside taps do nothing and only ok closes it.
     */
    fun showSingleButtonDialog(context: Context, message: Int, title: Int, ok: Int, okListener: OnClickListener?) =
        show(context, message, title, ok, okListener, cancelable = false)

    /**
     * Takes title before message, the reverse of show; like the single-button form, it closes only
     * through its buttons.
     */
    fun showTwoButtonDialog(context: Context, title: Int, message: Int, ok: Int, okListener: OnClickListener?,
                            cancel: Int, cancelListener: OnClickListener?) =
        show(context, message, title, ok, okListener, cancel, cancelListener, false)

    /** Tells why a permission (type 1 camera, 2 album) is needed after it was refused. */
    fun showPermissionDialog(context: Context, message: Int, title: Int, type: Int) = show(context, message, title)

    /**
     * The same dialog as showPermissionDialog.
     */
    fun showPermissionDeniedDialog(context: Context, message: Int, title: Int, type: Int) = showPermissionDialog(context, message, title, type)

    /**
     * The same dialog as showPermissionDialog.
     */
    fun showMessage(context: Context, message: Int, title: Int, type: Int) = showPermissionDialog(context, message, title, type)

    fun showMessageDialog(context: Context, message: String?) = show(context, message)

    fun showOkDialog(context: Context, message: Int, listener: OnClickListener? = null) = show(context, message, okListener = listener)

    /**
     * message may be a resource id or text.
     */
    fun showErrorDialog(context: Context, message: Any?, listener: OnClickListener? = null) = show(context, message, okListener = listener)

    fun showErrorMessageDialog(context: Context, message: String?) = show(context, message)

    fun showDialog(context: Context, message: Any?, positiveListener: OnClickListener? = null) = show(context, message, okListener = positiveListener)

    fun showDialogText(context: Context, message: String?) = show(context, message)

    /** A notice with a title; ok runs onOkClick, noticeText (if given) only closes it. */
    fun confirmNoticeDialog(activity: Activity, message: String, title: String, ok: Int, onOkClick: OnClickListener? = null,
                            noticeText: Int? = null) = show(activity, message, title, ok, onOkClick, noticeText)
}
