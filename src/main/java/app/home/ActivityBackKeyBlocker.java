package app.home;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 返回键阻击器
 * 不让弹窗页面通过返回键退出
 */
public final class ActivityBackKeyBlocker implements DialogInterface.OnKeyListener {
    /** 单例实例 */
    public static final ActivityBackKeyBlocker INSTANCE = new ActivityBackKeyBlocker();

    public ActivityBackKeyBlocker() {
    }

    /**
     * Consumes the back key only on key-down; all other keys and the key-up are passed through.
     */
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Block back key, allow all other keys
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true marks the event handled.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }
        return false;
    }
}
