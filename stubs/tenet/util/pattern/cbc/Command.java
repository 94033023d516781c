/* Stand-in for the tenet simulator host: a command that the simulator runs at its time. */
package tenet.util.pattern.cbc;

import tenet.util.pattern.IParam;

public abstract class Command {
	protected double m_time;
	protected IReceiver m_recv;

	public Command(double m_time, IReceiver m_recv) {
		this.m_time = m_time;
		this.m_recv = m_recv;
	}

	public double getTime() {
		return m_time;
	}

	public abstract IParam execute();
}
