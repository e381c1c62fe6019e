package app.util

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.Locale

/**
 * The app language: stored in the preferences, applied to each context, and announced by a local
 * broadcast when it changes. Callers reach it as LocaleUtil.x, LocaleUtil.instance.x and, from
 * Java, LocaleUtil.INSTANCE.getX().
 */
object LocaleUtil {
    /**
     * Lets callers write LocaleUtil.instance.x.
     */
    @JvmField val instance = this

    /** 简体中文 */
    const val langCn = "cn"
    /** 繁体中文 */
    const val langZh = "zh"
    /** 英文 */
    const val langEng = "en"
    /**
     * Upper-case aliases with the same values, so both spellings compare equal.
     */
    const val LANG_CN = langCn
    const val LANG_ZH = langZh

    /** Sent by setLanguage; MainActivity recreates itself on it. */
    const val actionChangeLanguage = "com.ipimmeeting.change.language"
    /** Sent when the other side stops a meeting (extra "meetId"); the same action as ActionNames.stopMeeting. */
    const val actionStopMeeting = "com.ipimmeeting.stop.meeting"

    /**
     * Kept in SharedPrefs.FILE, the same file that SharedPrefs uses for the other settings.
     */
    private const val KEY = "IPIM_Language"

    /**
     * Getter forms of the constants for callers that use getX().
     */
    fun getLangCn() = langCn
    fun getLangZh() = langZh
    fun getLangEng() = langEng
    fun getActionChangeLanguage() = actionChangeLanguage
    fun getActionStopMeeting() = actionStopMeeting

    /** The chosen language; before any choice, the one of the device's locale. */
    fun getCurrentLanguage(context: Context): String =
        context.getSharedPreferences(SharedPrefs.FILE, Context.MODE_PRIVATE).getString(KEY, null)
            ?: Locale.getDefault().let {
                // Any non-Chinese device locale gives English. Chinese gives Simplified for CN or
                // SG and Traditional for every other country, such as TW.
                if (it.language != "zh") langEng else if (it.country == "CN" || it.country == "SG") langCn else langZh
            }

    fun currentLanguage(context: Context) = getCurrentLanguage(context)

    /** Stores the language, applies it to the application and tells the open screens. */
    fun setLanguage(context: Context, language: String) {
        // apply() writes to disk later, but the in-memory value is updated at once, so applyLocale
        // below already reads the new language.
        context.getSharedPreferences(SharedPrefs.FILE, Context.MODE_PRIVATE).edit().putString(KEY, language).apply()
        // Applied to the application context so that later resource lookups through it use the new
        // language.
        applyLocale(context.applicationContext)
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(actionChangeLanguage))
    }

    /** Sets the current language on the context's resources and returns a context made with it. */
    fun applyLocale(context: Context): Context {
        // Any stored value other than cn or zh falls back to English.
        val locale = when (getCurrentLanguage(context)) {
            langCn -> Locale.SIMPLIFIED_CHINESE
            langZh -> Locale.TRADITIONAL_CHINESE
            else -> Locale.ENGLISH
        }
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
        return context.createConfigurationContext(config)
    }
}
