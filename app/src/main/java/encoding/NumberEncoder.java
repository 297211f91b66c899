package encoding;

/**
 * Writes numbers as text in the encoded polyline scheme: 5-bit chunks, low chunk first, each
 * chunk plus 63 as one character with 0x20 set while more chunks follow; signed numbers are
 * zig-zag coded first. PolylineDirectionsProvider.readUnsignedVarint/readSignedVarint read them.
 */
public class NumberEncoder {
	/**
	 * 100 encodes as "cB": the low chunk 4 with 0x20 set plus 63 gives 'c', then 3 plus 63 gives
	 * 'B'.
	 */
	public static void appendNumber(int value, StringBuffer out) {
		while (value >= 0x20) {
			out.append((char) ((0x20 | (value & 0x1f)) + 0x3f));
			value >>>= 5;
		}
		out.append((char) (value + 0x3f));
	}

	public static void appendSignedNumber(int value, StringBuffer out) {
		// Zig-zag: 1 becomes 2, -1 becomes 1 and -2 becomes 3, so small magnitudes stay short.
		appendNumber(value < 0 ? ~(value << 1) : value << 1, out);
	}
}
