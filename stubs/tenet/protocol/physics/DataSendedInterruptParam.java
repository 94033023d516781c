/* Stand-in for the tenet simulator host: the bytes a link has finished sending, and who sent them. */
package tenet.protocol.physics;

import tenet.protocol.datalink.DataLinkLayer;
import tenet.protocol.interrupt.InterruptParam;

public class DataSendedInterruptParam extends InterruptParam {
	public byte[] m_data;
	public DataLinkLayer m_from;

	public DataSendedInterruptParam(DataLinkLayer from, byte[] data) {
		m_from = from;
		m_data = data;
	}
}
