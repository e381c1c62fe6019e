/*
 * Reads and writes the session and account values, each under its own key of the shared
 * preferences file through SharedPrefs, with defaults of an empty string, 1 for the account flag
 * and null for the user. getMemberId is taken from the stored ClsUser, so it reads empty once
 * clearSession has removed the user. The property forms at the end call the same getters and
 * setters, so both forms see one stored value.
 */
package app.util

import com.evmevik.ipimmeeting.entity.ClsUser

/**
 * 项目存储类
 */
object PrefsStore {
    @JvmField val instance = this

    fun getAdminFlag(): String {
        return SharedPrefs("IPIM_Admin_Flag").get("")
    }

    fun getSocketFlag(): String {
        return SharedPrefs("IPIM_Socket_Flag").get("")
    }

    fun getKeeperUser(): ClsUser? {
        // The user is stored as JSON and read back into ClsUser; null comes back when nothing is
        // stored.
        return SharedPrefs("IPIM_Keeper_User").get<ClsUser?>(null)
    }

    fun getAccount(): String {
        return SharedPrefs("IPIM_Account").get("")
    }

    fun getAccountCode(): String {
        return SharedPrefs("IPIM_Account_Code").get("")
    }

    fun getAccountFlag(): Int {
        // An account flag that was never set reads as 1.
        return SharedPrefs("IPIM_Account_Flag").get(1)
    }

    fun getMemberId(): String {
        return getKeeperUser()?.MemberID ?: ""
    }

    fun getUserToken(): String {
        return SharedPrefs("IPIM_User_Token").get("")
    }

    fun getWebFlag(): String {
        return SharedPrefs("IPIM_Web_Flag").get("")
    }

    /**
     * Only the user and the token are removed; account, account code and the flags stay, so
     * TokenManager.getIsLogin turns false while the account remains.
     */
    fun clearSession() {
        SharedPrefs.remove("IPIM_Keeper_User")
        SharedPrefs.remove("IPIM_User_Token")
    }


    fun setKeeperUser(user: ClsUser) {
        SharedPrefs("IPIM_Keeper_User").put(user)
    }

    fun setAdminFlag(flag: String) {
        SharedPrefs("IPIM_Admin_Flag").put(flag)
    }

    fun setSocketFlag(flag: String) {
        SharedPrefs("IPIM_Socket_Flag").put(flag)
    }


    fun setAccount(account: String) {
        SharedPrefs("IPIM_Account").put(account)
    }

    fun setAccountCode(code: String) {
        SharedPrefs("IPIM_Account_Code").put(code)
    }

    fun setAccountFlag(flag: Int) {
        SharedPrefs("IPIM_Account_Flag").put(flag)
    }

    fun setUserToken(pToken: String) {
        SharedPrefs("IPIM_User_Token").put(pToken)
    }

    fun setWebFlag(flag: String) {
        SharedPrefs("IPIM_Web_Flag").put(flag)
    }

    // Property forms of the accessors above, for the Kotlin callers that use them.
    var adminFlag: String @JvmName("adminFlag") get() = getAdminFlag(); @JvmName("adminFlag") set(value) = setAdminFlag(value)
    var socketFlag: String @JvmName("socketFlag") get() = getSocketFlag(); @JvmName("socketFlag") set(value) = setSocketFlag(value)
    var webFlag: String @JvmName("webFlag") get() = getWebFlag(); @JvmName("webFlag") set(value) = setWebFlag(value)
    val userToken: String @JvmName("userToken") get() = getUserToken()
    val memberId: String @JvmName("memberId") get() = getMemberId()
    val keeperUser: ClsUser? @JvmName("keeperUser") get() = getKeeperUser()
}
