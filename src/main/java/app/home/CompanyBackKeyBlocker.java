/*
 * Key listener that consumes the back key's ACTION_DOWN so the dialog it is set on stays open; the
 * back key's other actions and every other key return false and are passed on.
 */
package app.home;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 返回键阻击器
 * 不让弹窗页面通过返回键退出
 */
public final class CompanyBackKeyBlocker implements DialogInterface.OnKeyListener {
    /** 单例实例 */
    public static final CompanyBackKeyBlocker INSTANCE = new CompanyBackKeyBlocker();

    public CompanyBackKeyBlocker() {
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Block back key, allow all other keys
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }

        return false;
    }
}
