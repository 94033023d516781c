/*
 * Stand-in for the tenet simulator host: an object that waits for signals. A raised signal reaches
 * interruptHandle only while it is waited for, and delivery ends that wait.
 */
package tenet.protocol.interrupt;

import java.util.HashSet;
import java.util.Set;

import tenet.core.Simulator;
import tenet.util.pattern.IParam;
import tenet.util.pattern.cbc.Command;
import tenet.util.pattern.cbc.IReceiver;

public abstract class InterruptObject implements IReceiver {
	private final Set<Integer> m_waiting = new HashSet<Integer>();

	/** Waits for the signal; the timeout is not modelled (callers pass NaN). */
	public void wait(int signal, double timeout) {
		m_waiting.add(signal);
	}

	public void resetInterrupt(int signal) {
		m_waiting.remove(signal);
	}

	/** Raises the signal on this object after delay simulated seconds. */
	public void delayInterrupt(int signal, InterruptParam param, double delay) {
		Simulator.Schedule(new Command(Simulator.GetTime() + delay, this) {
			public IParam execute() {
				if (m_waiting.remove(signal))
					interruptHandle(signal, param);
				return null;
			}
		});
	}

	protected abstract void interruptHandle(int signal, InterruptParam param);
}
