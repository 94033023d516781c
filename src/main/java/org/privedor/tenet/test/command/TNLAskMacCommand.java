/*
 * A scheduled command that asks a TestNetworkLayer receiver for the hardware address that goes
 * with a dotted-decimal IP.
 */
package org.privedor.tenet.test.command;

import org.privedor.tenet.test.util.TestNetworkLayer;

import tenet.util.pattern.IParam;
import tenet.util.pattern.cbc.Command;
import tenet.util.pattern.cbc.IReceiver;

public class TNLAskMacCommand extends Command {

	protected byte[] target;

	public TNLAskMacCommand(double m_time, IReceiver m_recv, String target) {
		super(m_time, m_recv);
		this.target = TNLSendCommand.StringtoBytes(target);
	}

	@Override
	public IParam execute() {
		((TestNetworkLayer) m_recv).AskMac(target);
		return null;
	}

}
