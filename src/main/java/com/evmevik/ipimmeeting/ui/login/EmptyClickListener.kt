/*
 * A stateless dialog button handler whose click does nothing and accepts a null dialog.
 */
package com.evmevik.ipimmeeting.ui.login

import android.content.DialogInterface

object EmptyClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
