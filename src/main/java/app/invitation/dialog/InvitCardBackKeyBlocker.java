/*
 * Stateless shared key listener for the card invitation dialog: it consumes the back key's down
 * event so back cannot close the dialog, and lets other keys through.
 */
package app.invitation.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 自定义返回键拦截器
 */
public final class InvitCardBackKeyBlocker implements DialogInterface.OnKeyListener {

    public static final InvitCardBackKeyBlocker INSTANCE = new InvitCardBackKeyBlocker();

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 拦截返回键事件
        return keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN;
    }
}
