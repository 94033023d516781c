/*
 * A scheduled command that calls Receive on its receiver, which must be a TestNetworkLayer, so the
 * layer waits for incoming data.
 */
package org.privedor.tenet.test.command;

import org.privedor.tenet.test.util.TestNetworkLayer;

import tenet.util.pattern.IParam;
import tenet.util.pattern.cbc.Command;
import tenet.util.pattern.cbc.IReceiver;

public class TNLReceiveCommand extends Command {

	public TNLReceiveCommand(double m_time, IReceiver m_recv) {
		super(m_time, m_recv);
	}

	@Override
	public IParam execute() {
		((TestNetworkLayer) m_recv).Receive();
		return null;
	}

}
