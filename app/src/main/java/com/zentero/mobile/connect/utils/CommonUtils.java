/*
 * Static helpers for null-tolerant conversion and comparison, stripping dashes and spaces, and
 * Parcel byte-array round trips. writeByteArray and readByteArray are a pair: each array is
 * written as a length prefix followed by its bytes, and reads must come in the same order as the
 * writes.
 */
package com.zentero.mobile.connect.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Parcel;
import android.text.TextUtils;

public class CommonUtils {

    @Nullable
    public static byte[] toBytes(@Nullable String value) {
        // Uses the platform default charset, so bytesToString reverses it only under the same
        // default.
        return value != null ? value.getBytes() : null;
    }

    public static boolean safeEquals(@Nullable Object obj1, @Nullable Object obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    public static String removeDashesAndSpaces(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        StringBuilder sb = new StringBuilder(str);
        // "12 - 34" becomes "1234"; tabs and other whitespace stay.
        StringUtils.replaceAll(sb, "-", "");
        StringUtils.replaceAll(sb, " ", "");
        return sb.toString();
    }

    public static String trimIfNotEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return str.trim();
    }

    @Nullable
    public static byte[] readByteArray(@NonNull Parcel source) {
        final int n = source.readInt();
        // -1 is the null marker from writeByteArray; a length of zero still gives an empty array.
        if (n == -1) {
            return null;
        }
        byte[] data = new byte[n];
        source.readByteArray(data);
        return data;
    }

    @Nullable
    public static String bytesToString(@Nullable byte[] array) {
        return array != null ? new String(array) : null;
    }

    public static void writeByteArray(@NonNull Parcel dest, @Nullable byte[] source) {
        if (source != null) {
            dest.writeInt(source.length);
            dest.writeByteArray(source);
        } else {
            dest.writeInt(-1);
        }
    }
}
