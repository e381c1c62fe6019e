/*
 * Stateless shared key listener for the company selection dialog: it consumes the back key's down
 * event so back cannot close the dialog, and lets other keys through.
 */
package app.invitation.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 自定义返回键拦截器
 */
public final class InvitationBackKeyBlocker implements DialogInterface.OnKeyListener {

    public static final InvitationBackKeyBlocker INSTANCE = new InvitationBackKeyBlocker();

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 拦截返回键事件
        return keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN;
    }
}
