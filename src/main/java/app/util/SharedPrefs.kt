package app.util

import android.content.Context
import android.content.SharedPreferences
import com.evmevik.ipimmeeting.IPIMApplication
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * One value of the app's preferences, under its key. Strings and ints are stored as such, other
 * values (ClsUser) as JSON, so they come back whole.
 */
class SharedPrefs(val key: String) {
    /**
     * Every instance opens the same "IPIM" file, shared with LocaleUtil's language key.
     */
    val prefs: SharedPreferences = IPIMApplication.instance.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /** The stored value, or the given default when nothing is stored. */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> get(default: T): T = when (default) {
        is String -> prefs.getString(key, default)
        is Int -> prefs.getInt(key, default)
        else -> prefs.getString(key, null)?.let { mapper.readValue(it, T::class.java) } ?: default
    } as T

    /**
     * A String or Int is stored as such; any other value is stored as JSON and must be readable
     * back by ObjectMapper.
     */
    fun put(value: Any) {
        val editor = prefs.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            else -> editor.putString(key, mapper.writeValueAsString(value))
        }
        // apply() persists in the background, and the new value is readable at once.
        editor.apply()
    }

    companion object {
        const val FILE = "IPIM"
        val mapper = ObjectMapper()

        /**
         * Builds an instance only to reach the shared file.
         */
        fun remove(key: String) = SharedPrefs(key).prefs.edit().remove(key).apply()
    }
}
