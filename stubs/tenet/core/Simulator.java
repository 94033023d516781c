/* Stand-in for the tenet simulator host: a discrete-event clock that runs commands in time order. */
package tenet.core;

import java.util.PriorityQueue;

import tenet.util.pattern.cbc.Command;

public class Simulator {
	private static Simulator s_instance = new Simulator();

	private record Event(double time, long seq, Command command) {}

	private final PriorityQueue<Event> m_queue = new PriorityQueue<Event>(
			(a, b) -> a.time != b.time ? Double.compare(a.time, b.time) : Long.compare(a.seq, b.seq));
	private double m_time = 0;
	private long m_seq = 0;

	public static Simulator getInstance() {
		return s_instance;
	}

	/** Starts a new simulation: an empty queue and the clock at 0. */
	public static void reset() {
		s_instance = new Simulator();
	}

	public static double GetTime() {
		return s_instance.m_time;
	}

	public static void Schedule(Command command) {
		s_instance.schedule(command);
	}

	public double getTime() {
		return m_time;
	}

	/** A command timed in the past runs at the current time; equal times run in the order scheduled. */
	public void schedule(Command command) {
		m_queue.add(new Event(Math.max(command.getTime(), m_time), m_seq++, command));
	}

	/** Runs the queued commands until none is left. */
	public void run() {
		while (!m_queue.isEmpty()) {
			Event e = m_queue.poll();
			m_time = e.time;
			e.command.execute();
		}
	}
}
