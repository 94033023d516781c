/*
 * A command that hands an IP layer to a TestSessionLayer; the launcher's kind constructor supplies
 * both objects, and the IP object is cast at construction.
 */
package org.privedor.tenet.test.command;

import org.privedor.tenet.test.util.TestSessionLayer;

import tenet.protocol.network.ipv4.IPProtocol;
import tenet.util.pattern.IParam;
import tenet.util.pattern.cbc.Command;
import tenet.util.pattern.cbc.IReceiver;

/**
 * Has no time of its own: it runs at time 0.
 */
public class TSLSetIPCommand extends Command {

	protected IPProtocol ip;

	public TSLSetIPCommand(IReceiver m_recv, Object ip) {
		// Time 0 puts it ahead of every command timed later, so the session layer has its IP layer
		// before any operation runs.
		super(0, m_recv);
		// A named object that is not an IPProtocol fails here with ClassCastException, while the
		// configuration is being read.
		this.ip = (IPProtocol) ip;
	}

	@Override
	public IParam execute() {
		((TestSessionLayer) m_recv).setIP(ip);
		return null;
	}

}
