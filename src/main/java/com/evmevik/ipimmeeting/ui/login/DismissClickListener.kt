/*
 * A stateless dialog button handler that closes whichever dialog it is attached to.
 */
package com.evmevik.ipimmeeting.ui.login

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
