/*
 * A scheduled command that sends a string's bytes to an IP address through its receiver, which
 * must be a TestTransportLayer.
 */
package org.privedor.tenet.test.command;

import org.privedor.tenet.test.util.TestTransportLayer;

import tenet.util.pattern.IParam;
import tenet.util.pattern.cbc.Command;
import tenet.util.pattern.cbc.IReceiver;

public class SendCommand extends Command {

	protected Integer dst;
	protected String data;

	public SendCommand(double m_time, IReceiver m_recv, String dst, String data) {
		super(m_time, m_recv);
		// The address text is converted by AddRouteCommand.StringtoIP once, when the configuration
		// line is read, not each time the command runs.
		this.dst = AddRouteCommand.StringtoIP(dst);
		this.data = data;
	}

	/**
	 * getBytes encodes data with the platform's default charset, so the bytes sent depend on it
	 * for non-ASCII text.
	 */
	@Override
	public IParam execute() {
		((TestTransportLayer) m_recv).sendPacket(dst, data.getBytes());
		return null;
	}

}
