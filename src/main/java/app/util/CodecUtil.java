package app.util;

import android.util.Base64;

import org.jetbrains.annotations.NotNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 编解码工具类
 */
public final class CodecUtil {
    public static final CodecUtil INSTANCE = new CodecUtil();

    private CodecUtil() { }

    public final int base64Value(char ch) {
        if ('A' <= ch && 'Z' >= ch) {
            return ch - 'A';
        } else if ('a' <= ch && 'z' >= ch) {
            return (ch - 'a') + 26;
        } else if ('0' <= ch && '9' >= ch) {
            return ((ch - '0') + 26) + 26;
        } else {
            switch (ch) {
                case '+': {
                    return 62;
                }
                case '/': {
                    return 63;
                }
                case '=': {
                    return 0;
                }
                default: {
                    throw new RuntimeException("unexpected code: " + ch);
                }
            }
        }
    }

    public final void decodeBase64Stream(@NotNull String data, @NotNull OutputStream ostream) throws IOException {
        // check for strings with illegal lengths here?  if not, we'll have to
        // be more careful about how we handle the end of decoding
        final int length = data.length();
        int ndx = 0;
        while (true) {
            // skip whitespace and control characters between groups
            while ((ndx < length) && (data.charAt(ndx) <= ' ')) {
                ndx++;
            }
            if (ndx == length) {
                return;
            }
            int b0 = base64Value(data.charAt(ndx++));
            int b1 = base64Value(data.charAt(ndx++));
            int b2 = base64Value(data.charAt(ndx++));
            int b3 = base64Value(data.charAt(ndx++));
            int result = (b0 << 18) + (b1 << 12) + (b2 << 6) + b3;
            int ch1 = (result >> 16) & 0xff;
            int ch2 = (result >> 8) & 0xff;
            int ch3 = result & 0xff;
            ostream.write(ch1);
            // '=' can't appear in the first two positions, so no need to
            // check for ndx overflow
            if (data.charAt(ndx - 2) == '=') return;
            ostream.write(ch2);
            if (data.charAt(ndx - 1) == '=') return;
            ostream.write(ch3);
        }
    }

    public final byte[] decodeBase64(@NotNull String str) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            decodeBase64Stream(str, baos);
        } catch (Exception e) {
            throw new RuntimeException();
        }

        return baos.toByteArray();
    }

    @NotNull
    public final String encryptAes(@NotNull String inpute, @NotNull byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] encrypt = cipher.doFinal(inpute.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypt,0);
    }
}
