/*
 * Stand-in for the tenet simulator host: a point-to-point link between two data-link layers. A frame
 * takes length / 2e8 s to cross plus its bits over the bandwidth; then the link raises its own
 * data-sent signal and hands the bytes to the other end.
 */
package tenet.protocol.physics;

import java.util.ArrayList;
import java.util.List;

import tenet.protocol.datalink.DataLinkLayer;
import tenet.protocol.interrupt.InterruptObject;
import tenet.protocol.interrupt.InterruptParam;
import tenet.util.pattern.serviceclient.IClient;
import tenet.util.pattern.serviceclient.IRegistryableService;

public class Link extends InterruptObject implements IRegistryableService<Object> {
	public static final int INT_DATA_SENDED = -2147483645;

	protected double m_length;
	protected int m_bandwidth;
	protected final List<DataLinkLayer> m_ends = new ArrayList<DataLinkLayer>();

	public Link() {
		this(1, 10000000);
	}

	public Link(double length, int bandwidth) {
		m_length = length;
		m_bandwidth = bandwidth;
		wait(INT_DATA_SENDED, Double.NaN);
	}

	@Override
	public void registryClient(IClient<?> client) {
		m_ends.add((DataLinkLayer) client);
		client.attachTo(this);
	}

	/** The end that is not this one, or null. */
	public DataLinkLayer other(DataLinkLayer end) {
		for (DataLinkLayer e : m_ends)
			if (e != end)
				return e;
		return null;
	}

	/** Starts sending the bytes and returns the time they take. */
	public double transmit(DataLinkLayer from, byte[] data) {
		double delay = m_length / 2e8 + data.length * 8.0 / m_bandwidth;
		delayInterrupt(INT_DATA_SENDED, new DataSendedInterruptParam(from, data), delay);
		return delay;
	}

	@Override
	protected void interruptHandle(int signal, InterruptParam param) {
		if (signal == INT_DATA_SENDED) {
			DataSendedInterruptParam p = (DataSendedInterruptParam) param;
			DataLinkLayer to = other(p.m_from);
			if (to != null)
				to.deliver(p.m_data);
			wait(INT_DATA_SENDED, Double.NaN);
		}
	}
}
