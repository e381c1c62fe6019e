/*
 * Stateless shared key listener that consumes the back key's down event, so a dialog using it is
 * not closed by back; other keys pass through.
 */
package app.home;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 自定义返回键拦截器
 */
public final class BackKeyBlocker implements DialogInterface.OnKeyListener {

    public static final BackKeyBlocker INSTANCE = new BackKeyBlocker();

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 拦截返回键事件
        return keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN;
    }

}
