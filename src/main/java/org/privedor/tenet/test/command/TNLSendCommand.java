/*
 * A scheduled command that sends a string to a dotted-decimal address through a TestNetworkLayer;
 * it also holds the address parser shared with TNLAskMacCommand.
 */
package org.privedor.tenet.test.command;

import org.privedor.tenet.test.util.TestNetworkLayer;

import tenet.util.pattern.IParam;
import tenet.util.pattern.cbc.Command;
import tenet.util.pattern.cbc.IReceiver;

public class TNLSendCommand extends Command {

	protected byte[] target;
	protected String data;

	public TNLSendCommand(double m_time, IReceiver m_recv, String target, String data) {
		super(m_time, m_recv);
		this.target = StringtoBytes(target);
		this.data = data;
	}

	/**
	 * Dotted decimal to bytes in the written order, as TestNetworkLayer keeps its address.
	 */
	static byte[] StringtoBytes(String ip) {
		String[] v = ip.split("\\.");
		byte[] addr = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			// The cast keeps the low eight bits: 255 becomes the byte -1, written 0xff.
			addr[i] = (byte) Integer.parseInt(v[i]);
		}
		return addr;
	}

	@Override
	public IParam execute() {
		((TestNetworkLayer) m_recv).Send(target, data);
		return null;
	}

}
