package app.util;

import com.evmevik.ipimmeeting.entity.ClsUser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 项目存储类
 */
public final class PrefsStore {
    public final static PrefsStore instance = new PrefsStore();

    @NotNull
    public final String getAdminFlag() {
        // Every getter here makes a new SharedPrefs for its key and gets the given default when
        // nothing is stored.
        return new SharedPrefs("IPIM_Admin_Flag").get("");
    }

    @NotNull
    public final String getSocketFlag() {
        return new SharedPrefs("IPIM_Socket_Flag").get("");
    }

    @Nullable
    public final ClsUser getKeeperUser() {
        // Null is returned when no user has been stored.
        return new SharedPrefs("IPIM_Keeper_User").get((ClsUser) null);
    }

    @NotNull
    public final String getAccount() {
        return new SharedPrefs("IPIM_Account").get("");
    }

    @NotNull
    public final String getAccountCode() {
        return new SharedPrefs("IPIM_Account_Code").get("");
    }

    public final int getAccountFlag() {
        // The value 1 is returned when no flag has been stored yet.
        return ((Number) new SharedPrefs("IPIM_Account_Flag").get(1)).intValue();
    }

    @NotNull
    public final String getMemberId() {
        // An empty string is returned when there is no stored user or the user has no member ID,
        // so callers never get null.
        ClsUser cls = getKeeperUser();
        if (cls != null) {
            String memberID = cls.getMemberID();
            if (memberID != null) return memberID;
        }
        return "";
    }

    @NotNull
    public final String getUserToken() {
        return new SharedPrefs("IPIM_User_Token").get("");
    }

    @NotNull
    public final String getWebFlag() {
        return new SharedPrefs("IPIM_Web_Flag").get("");
    }

    /**
     * Logging out removes only the stored user and token; the account, code, flags and web flag
     * are kept.
     */
    public final void clearSession() {
        SharedPrefs.Editor editor = SharedPrefs.Companion;
        editor.remove("IPIM_Keeper_User");
        editor.remove("IPIM_User_Token");
    }


    public final void setKeeperUser(@NotNull ClsUser user) {
        new SharedPrefs("IPIM_Keeper_User").put(user);
    }

    public final void setAdminFlag(@NotNull String account) {
        new SharedPrefs("IPIM_Admin_Flag").put(account);
    }

    public final void setSocketFlag(@NotNull String account) {
        new SharedPrefs("IPIM_Socket_Flag").put(account);
    }


    public final void setAccount(@NotNull String account) {
        new SharedPrefs("IPIM_Account").put(account);
    }

    public final void setAccountCode(@NotNull String code) {
        new SharedPrefs("IPIM_Account_Code").put(code);
    }

    public final void setAccountFlag(int flag) {
        new SharedPrefs("IPIM_Account_Flag").put(flag);
    }

    public final void setUserToken(@NotNull String pToken) {
        new SharedPrefs("IPIM_User_Token").put(pToken);
    }

    public final void setWebFlag(@NotNull String account) {
        new SharedPrefs("IPIM_Web_Flag").put(account);
    }
}
