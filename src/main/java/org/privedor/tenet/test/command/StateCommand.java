/*
 * A scheduled command that prints a header with its time and then the receiver's state through
 * IProtocol.dump; it prints to System.out directly rather than recording a Result.
 */
package org.privedor.tenet.test.command;

import tenet.protocol.IProtocol;
import tenet.util.pattern.IParam;
import tenet.util.pattern.cbc.Command;
import tenet.util.pattern.cbc.IReceiver;

public class StateCommand extends Command {

	public StateCommand(double m_time, IReceiver m_recv) {
		super(m_time, m_recv);
	}

	@Override
	public IParam execute() {
		System.out.println("Time:" + m_time + " STATE:");
		((IProtocol) m_recv).dump();
		return null;
	}

}
