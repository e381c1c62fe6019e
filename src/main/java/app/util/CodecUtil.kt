package app.util

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 编解码工具类
 */
object CodecUtil {
    /**
     * Base64 of the AES key for the passwords sent to the server: the setting ipim.aesKey, else the
     * placeholder.
     */
    val aesKey: String get() = System.getProperty("ipim.aesKey", "REPLACE_WITH_AES_KEY")

    /**
     * Maps one Base64 character to its 6-bit value: A-Z give 0..25, a-z 26..51, 0-9 52..61, '+' 62
     * and '/' 63. '=' counts as 0 so padding adds no bits; any other character throws.
     */
    fun base64Value(ch: Char): Int {
        return if ('A' <= ch && 'Z' >= ch) {
            ch - 'A'
        } else if ('a' <= ch && 'z' >= ch) {
            (ch - 'a') + 26
        } else if ('0' <= ch && '9' >= ch) {
            ((ch - '0') + 26) + 26
        } else {
            when (ch) {
                '+' -> 62
                '/' -> 63
                '=' -> 0
                else -> throw RuntimeException("unexpected code: $ch")
            }
        }
    }

    @Throws(IOException::class)
    fun decodeBase64Stream(data: String, ostream: OutputStream) {
        // check for strings with illegal lengths here?  if not, we'll have to
        // be more careful about how we handle the end of decoding
        val length = data.length
        var ndx = 0
        // Each pass reads exactly four characters, so after whitespace is skipped the group must
        // be complete.
        while (true) {
            // skip whitespace and control characters between groups
            while ((ndx < length) && (data[ndx] <= ' ')) {
                ndx++
            }
            if (ndx == length) {
                return
            }
            val b0 = base64Value(data[ndx++])
            val b1 = base64Value(data[ndx++])
            val b2 = base64Value(data[ndx++])
            val b3 = base64Value(data[ndx++])
            // Four 6-bit values make 24 bits, for example 1,2,3,4 give 270532, which splits into
            // the bytes 4, 32 and 196.
            val result = (b0 shl 18) + (b1 shl 12) + (b2 shl 6) + b3
            val ch1 = (result shr 16) and 0xff
            val ch2 = (result shr 8) and 0xff
            val ch3 = result and 0xff
            ostream.write(ch1)
            // '=' can't appear in the first two positions, so no need to
            // check for ndx overflow
            if (data[ndx - 2] == '=') return
            ostream.write(ch2)
            if (data[ndx - 1] == '=') return
            ostream.write(ch3)
        }
    }

    fun decodeBase64(str: String): ByteArray {
        val baos = ByteArrayOutputStream()

        try {
            decodeBase64Stream(str, baos)
        } catch (e: Exception) {
            // Any decode failure, including an unexpected character, surfaces as a
            // RuntimeException with no message.
            throw RuntimeException()
        }

        return baos.toByteArray()
    }

    @Throws(GeneralSecurityException::class)
    fun encryptAes(input: String, key: ByteArray): String {
        // Needs the "BC" provider registered, and the key must be 16, 24 or 32 bytes long.
        val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
        val encrypt = cipher.doFinal(input.toByteArray(StandardCharsets.UTF_8))
        // With DEFAULT flags the text is wrapped into lines and ends with a newline.
        return Base64.encodeToString(encrypt, Base64.DEFAULT)
    }
}
