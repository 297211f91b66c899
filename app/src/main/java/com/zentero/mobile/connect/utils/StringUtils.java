/*
 * Static helpers for strings and StringBuilders: UTF-8 encoding into a fresh array, in-place
 * substring replacement, converting non-ASCII Unicode digits to ASCII, and overwriting a builder's
 * characters with NULs. normalizeDigits scans with containsNonAsciiDigit first and copies only
 * when something needs changing, so otherwise it returns the same string.
 */
package com.zentero.mobile.connect.utils;

import androidx.annotation.NonNull;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public class StringUtils {
    private static boolean isNonAsciiDigit(char c) {
        // Character.isDigit accepts any Unicode decimal digit, such as Arabic-Indic or fullwidth
        // digits; excluding '0' to '9' leaves only those that need converting.
        return Character.isDigit(c) && (c < '0' || c > '9');
    }

    public static byte[] toUtf8Bytes(@NonNull CharSequence s) {
        CharBuffer cb = CharBuffer.wrap(s);
        ByteBuffer bb = Charset.forName("UTF-8").encode(cb);
        // The encoder's backing array can be longer than the output, so only the range from
        // position to limit is copied.
        byte[] bytes = Arrays.copyOfRange(bb.array(), bb.position(), bb.limit());
        Arrays.fill(bb.array(), (byte) 0); // wipe the encoder's buffer
        return bytes;
    }

    public static void removeAll(@NonNull final StringBuilder sb, String pattern) {
        replaceAll(sb, pattern, "");
    }

    public static void replaceAll(@NonNull final StringBuilder sb, String pattern, String replacement) {
        int idx = sb.indexOf(pattern);
        while (idx != -1) {
            // The search resumes after the inserted text, so a replacement that contains the
            // pattern is not matched again; for example, "a-b-c" with "-" replaced by "" becomes
            // "abc".
            sb.replace(idx, idx + pattern.length(), replacement);
            idx = sb.indexOf(pattern, idx + replacement.length());
        }
    }

    public static String normalizeDigits(final String str) {
        String normalized = str;
        if (containsNonAsciiDigit(str)) {
            StringBuilder sb = new StringBuilder(str);
            normalizeDigitsInPlace(sb);
            normalized = sb.toString();
        }
        return normalized;
    }

    public static void normalizeDigitsInPlace(final StringBuilder sb) {
        if (TextUtils.isEmpty(sb)) {
            return;
        }

        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            if (isNonAsciiDigit(c)) {
                // Decimal digits give 0 to 9, so fullwidth five (U+FF15) becomes '5'; the guard
                // leaves a character unchanged when this returns -1 or -2.
                int digit = Character.getNumericValue(c);
                if (digit >= 0) {
                    sb.setCharAt(i, (char) ('0' + digit));
                }
            }
        }
    }

    public static boolean containsNonAsciiDigit(final CharSequence str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (isNonAsciiDigit(c)) {
                return true;
            }
        }
        return false;
    }

    public static void clearBuilder(@NonNull StringBuilder builder) {
        // The length is kept, so the builder ends up holding that many '\0' characters rather than
        // being empty.
        for (int i = 0; i < builder.length(); i++) {
            builder.setCharAt(i, '\0');
        }
    }
}
