/* Stand-in for the tenet simulator host: a packet that IP hands to its client on signal 1. */
package tenet.protocol.network.ipv4;

import tenet.protocol.interrupt.InterruptParam;

public class IPReceiveParam extends InterruptParam {
	public enum ReceiveType { OK, Error }

	private final ReceiveType m_state;
	private final int m_source;
	private final int m_destination;
	private final byte[] m_data;

	public IPReceiveParam(ReceiveType state, int source, int destination, byte[] data) {
		m_state = state;
		m_source = source;
		m_destination = destination;
		m_data = data;
	}

	public ReceiveType getState() {
		return m_state;
	}

	public int getSource() {
		return m_source;
	}

	public int getDestination() {
		return m_destination;
	}

	public byte[] getData() {
		return m_data;
	}
}
