/*
 * Converts between byte arrays and uppercase hexadecimal text using lookup tables that HexCodec's
 * static initializer builds once. Encoding maps each byte to two characters through per-byte
 * tables. Decoding maps each character through a value table indexed by character code and accepts
 * both upper and lower case. mergeBits is a separate helper that combines two ints under a bit
 * mask.
 */
package com.cyridor.devicetracker;

public class Hex {
    /**
     * Encodes every byte, including zero bytes, as two uppercase digits.
     */
    public static String toHex(byte[] b) {
        return HexCodec.encode(b, false);
    }

    public static byte[] fromHex(String s) {
        return HexCodec.decode(s);
    }

    public static class HexCodec {
        private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
        private static final char[] hiNibbleChars;
        private static final char[] loNibbleChars;
        private static final byte[] hexValues;

        static {
            // For each byte value 0..255, these tables hold the characters of its high and low
            // nibble, so encoding costs two array reads per byte, for example 0xA7 maps to 'A' and
            // '7'.
            hiNibbleChars = new char[256];
            loNibbleChars = new char[256];
            for (int idx = 0; idx < 256; idx++) {
                hiNibbleChars[idx] = hexDigits[(idx >> 4) & 15];
                loNibbleChars[idx] = hexDigits[idx & 15];
            }
            // The value table covers character codes 0..102, up to 'f'; each slot starts at -1 to
            // mark a character that is not a hex digit.
            hexValues = new byte[103];
            for (int idx = 0; idx < hexValues.length; idx++) {
                hexValues[idx] = -1;
            }
            // The digits '0'..'9', ASCII 48..57, map to 0..9.
            for (byte n = 0; n < 10; n++) {
                hexValues[n + 48] = n;
            }
            // Both 'A'..'F' (ASCII 65..70) and 'a'..'f' (ASCII 97..102) map to 10..15.
            for (byte n = 0; n < 6; n++) {
                hexValues[n + 65] = (byte) (n + 10);
                hexValues[n + 97] = (byte) (n + 10);
            }
        }

        /**
         * Throws IllegalArgumentException for an odd length or for any non-hex character, and an
         * empty string gives an empty array. For example, "1aFF" gives {0x1A, (byte) 0xFF}.
         */
        public static byte[] decode(String hexCharSequence) {
            byte h;
            int max = hexCharSequence.length();
            if ((max & 1) != 0) {
                throw new IllegalArgumentException("Odd number of characters.");
            }
            byte[] b = new byte[(max >> 1)];
            char c;
            boolean fail = false;
            int i = 0;
            int j = 0;
            while (i < max && !fail) {
                c = hexCharSequence.charAt(i++);
                // The c > 'f' test must come first, because hexValues has only 103 slots and a
                // higher character code would index past its end.
                if (c > 'f' || hexValues[c] == -1) {
                    fail = true;
                } else {
                    h = hexValues[c];
                    // This second read stays inside the string, because the length was checked to
                    // be even.
                    c = hexCharSequence.charAt(i++);
                    if (c > 'f' || hexValues[c] == -1) {
                        fail = true;
                    } else {
                        // The high nibble is shifted 4 bits left and ORed with the low one, so 'b'
                        // and '3' give 11 << 4 | 3 = 0xB3.
                        b[j++] = (byte) (h << 4 | hexValues[c]);
                    }
                }
            }
            if (fail) {
                throw new IllegalArgumentException("Invalid hexadecimal digit: " + hexCharSequence);
            }
            return b;
        }

        /**
         * With stopAtNull set, output ends at the first zero byte, so {0x41, 0, 0x42} gives "41".
         * The buffer is sized for all bytes, and only its filled part becomes the String.
         */
        public static String encode(byte[] data, boolean stopAtNull) {
            char[] hexChars = new char[(data.length * 2)];
            int i = 0;
            for (int byteIndex = 0; byteIndex < data.length; byteIndex++) {
                int v = data[byteIndex] & 255;
                if (v == 0 && stopAtNull) {
                    break;
                }
                hexChars[i++] = hiNibbleChars[v];
                hexChars[i++] = loNibbleChars[v];
            }
            return new String(hexChars, 0, i);
        }

        /**
         * A null array gives null; any other array is encoded up to its first zero byte.
         */
        public static String encodeOrNull(byte[] b) {
            return b == null ? null : encode(b, true);
        }
    }

    /**
     * Takes bits from value where mask has a 1 and from source where mask has a 0, for example
     * source 0b1100, mask 0b0110 and value 0b0011 give 0b1010.
     */
    public static int mergeBits(int source, int mask, int value) {
        return (source & ~mask) | (mask & value);
    }
}
