package app.util

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

/**
 * Sort keys for names: Chinese characters become their pinyin, other characters stay as they are.
 */
object SortKeyHelper {
    /**
     * Without tone marks, each syllable is plain letters, as in "zhong".
     */
    private val format = HanyuPinyinOutputFormat().apply { toneType = HanyuPinyinToneType.WITHOUT_TONE }

    fun toPinyin(name: String): String = buildString {
        for (c in name) {
            // A character with several readings takes the first one. Characters with no pinyin
            // return null and are kept as they are.
            append(PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull() ?: c)
        }
    }

    /** The section letter of a key: its first character in upper case ("" for an empty key). */
    fun normalize(key: String): String = key.trim().take(1).uppercase()
}
