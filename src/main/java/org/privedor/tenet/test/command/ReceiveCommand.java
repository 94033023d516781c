/*
 * A scheduled command that, when the simulator reaches its time, calls Receive on its receiver,
 * which must be a TestTransportLayer or the cast throws.
 */
package org.privedor.tenet.test.command;

import org.privedor.tenet.test.util.TestTransportLayer;

import tenet.util.pattern.IParam;
import tenet.util.pattern.cbc.Command;
import tenet.util.pattern.cbc.IReceiver;

public class ReceiveCommand extends Command {

	public ReceiveCommand(double m_time, IReceiver m_recv) {
		super(m_time, m_recv);
	}

	@Override
	public IParam execute() {
		((TestTransportLayer) m_recv).Receive();
		return null;
	}

}
