/* Stand-in for the tenet simulator host: an interrupt that carries one number. */
package tenet.protocol.interrupt;

public class SignalParam extends InterruptParam {
	private final int m_signal;

	public SignalParam(int signal) {
		m_signal = signal;
	}

	public int getSignal() {
		return m_signal;
	}
}
