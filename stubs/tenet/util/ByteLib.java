/* Stand-in for the tenet simulator host: byte helpers. Ints are stored low byte first. */
package tenet.util;

public class ByteLib {
	public static int bytesToInt(byte[] b, int offset) {
		int v = 0;
		for (int i = 3; i >= 0; i--)
			v = (v << 8) | (b[offset + i] & 0xff);
		return v;
	}

	public static void bytesFromInt(byte[] b, int offset, int value) {
		for (int i = 0; i < 4; i++)
			b[offset + i] = (byte) (value >>> (8 * i));
	}

	/** The byte that holds bits shift..shift+7 of value. */
	public static byte byteFromUnsigned(int value, int shift) {
		return (byte) (value >>> shift);
	}

	/** The byte read as unsigned, moved up by shift bits. */
	public static int byteToUnsigned(byte b, int shift) {
		return (b & 0xff) << shift;
	}

	public static String byteToHex(byte b) {
		return String.format("%02x", b & 0xff);
	}
}
