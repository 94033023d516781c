/* Stand-in for the tenet simulator host: a 6-byte hardware address. */
package tenet.protocol.datalink;

import java.util.Arrays;

public class MediumAddress {
	public static final MediumAddress MAC_ALLONE = fromString("ff:ff:ff:ff:ff:ff");

	private final byte[] m_addr;

	private MediumAddress(byte[] addr) {
		m_addr = Arrays.copyOf(addr, 6);
	}

	public static MediumAddress fromBytes(byte[] addr) {
		return new MediumAddress(addr);
	}

	/** Colon-separated hex, as toString writes it. */
	public static MediumAddress fromString(String text) {
		String[] v = text.split(":");
		byte[] addr = new byte[6];
		for (int i = 0; i < v.length; i++)
			addr[i] = (byte) Integer.parseInt(v[i], 16);
		return new MediumAddress(addr);
	}

	public byte[] toBytes() {
		return Arrays.copyOf(m_addr, 6);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MediumAddress && Arrays.equals(m_addr, ((MediumAddress) o).m_addr);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(m_addr);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (byte b : m_addr)
			sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
