package org.privedor.tenet.result;

/**
 * One recorded outcome of a run: its simulated time and its text.
 */
public class Result {
	protected double m_time;
	protected String m_message;

	public Result(double time, String message) {
		m_time = time;
		m_message = message;
	}

	public double getTime() {
		return m_time;
	}

	@Override
	public String toString() {
		return m_message;
	}
}
