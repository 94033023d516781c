package org.privedor.tenet.test.command;

import org.privedor.tenet.test.util.TestSessionLayer;
import org.privedor.util.AssertLib;

import tenet.util.pattern.IParam;
import tenet.util.pattern.cbc.Command;
import tenet.util.pattern.cbc.IReceiver;

public class TSLOperateCommand extends Command {

	protected int fork;
	protected int op;
	protected String text;
	protected int port;

	/**
	 * fork picks the layer from the receiver's fork list: 0 is the receiver, 1 and on its accepted
	 * connections. op is 1 listen, 2 connect to text as IP and port, 3 send text, 4 receive,
	 * 5 close, 6 abort.
	 */
	public TSLOperateCommand(double m_time, IReceiver m_recv, int fork, int op, String text, int port) {
		super(m_time, m_recv);
		this.fork = fork;
		this.op = op;
		this.text = text;
		this.port = port;
	}

	@Override
	public IParam execute() {
		TestSessionLayer tsl = ((TestSessionLayer) m_recv).fork.get(fork);
		switch (op) {
		case 1:
			try {
				tsl.listen();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			tsl.connect(AddRouteCommand.StringtoIP(text), port);
			break;
		case 3:
			tsl.send(text.getBytes());
			break;
		case 4:
			tsl.receive();
			break;
		case 5:
			tsl.close();
			break;
		case 6:
			tsl.abort();
			break;
		default:
			AssertLib.AssertTrue(false, "unknown TSL operation " + op, false);
		}
		return null;
	}

}
