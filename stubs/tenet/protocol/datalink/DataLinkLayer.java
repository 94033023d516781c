/*
 * Stand-in for the tenet simulator host: the plainest data-link layer. It takes frames addressed to
 * its MAC or to all ones, and hands each to the client of the frame's type that waits for one.
 */
package tenet.protocol.datalink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tenet.node.INode;
import tenet.protocol.interrupt.InterruptObject;
import tenet.protocol.interrupt.InterruptParam;
import tenet.protocol.physics.Link;
import tenet.util.pattern.cbc.IReceiver;
import tenet.util.pattern.serviceclient.IClient;
import tenet.util.pattern.serviceclient.IRegistryableService;
import tenet.util.pattern.serviceclient.IService;

public class DataLinkLayer implements IDataLinkLayer, IRegistryableService<Integer>, IReceiver {
	protected MediumAddress m_mac;
	protected INode m_node;
	protected Link m_link;
	protected final List<IClient<?>> m_clients = new ArrayList<IClient<?>>();
	protected final Map<Integer, IClient<?>> m_receiving = new HashMap<Integer, IClient<?>>();

	public DataLinkLayer(MediumAddress mac) {
		m_mac = mac;
	}

	public INode getNode() {
		return m_node;
	}

	public List<IClient<?>> getClients() {
		return m_clients;
	}

	/** The data-link layer at the other end of the link, or null. */
	public DataLinkLayer getPeer() {
		return m_link == null ? null : m_link.other(this);
	}

	@Override
	public void registryClient(IClient<?> client) {
		m_clients.add(client);
		client.attachTo(this);
		raise(client, INT_ADDRESS_REPORT, null, 0);
		if (m_link != null)
			raise(client, INT_INTERFACE_UP, null, 0);
	}

	@Override
	public void attachTo(IService<?> service) {
		if (service instanceof Link) {
			m_link = (Link) service;
			for (IClient<?> c : m_clients)
				raise(c, INT_INTERFACE_UP, null, 0);
		}
		if (service instanceof INode)
			m_node = (INode) service;
	}

	@Override
	public void detachFrom(IService<?> service) {
	}

	@Override
	public void transmitFrame(FrameParamStruct frame) {
		IClient<?> client = clientOf(frame.typeParam);
		if (m_link == null) {
			raise(client, INT_FRAME_TRANSMIT, new TransmitParam(TransmitStatus.dataLinkOff, client, this, frame), 0);
			return;
		}
		double delay = m_link.transmit(this, frame.toBytes());
		raise(client, INT_FRAME_TRANSMIT, new TransmitParam(TransmitStatus.transmitOK, client, this, frame), delay);
	}

	@Override
	public void receiveFrame(FrameParamStruct frame) {
		m_receiving.put(frame.typeParam, clientOf(frame.typeParam));
	}

	/** Bytes that came off the link. */
	public void deliver(byte[] data) {
		FrameParamStruct frame = FrameParamStruct.fromBytes(data);
		if (!frame.destinationParam.equals(m_mac) && !frame.destinationParam.equals(MediumAddress.MAC_ALLONE))
			return;
		IClient<?> client = m_receiving.remove(frame.typeParam);
		if (client != null)
			raise(client, INT_FRAME_RECEIVE, new ReceiveParam(ReceiveStatus.receiveOK, client, this, frame), 0);
	}

	private IClient<?> clientOf(int type) {
		for (IClient<?> c : m_clients)
			if (Integer.valueOf(type).equals(c.getUniqueID()))
				return c;
		return null;
	}

	private static void raise(IClient<?> client, int signal, InterruptParam param, double delay) {
		if (client instanceof InterruptObject)
			((InterruptObject) client).delayInterrupt(signal, param, delay);
	}

	@Override
	public MediumAddress getUniqueID() {
		return m_mac;
	}

	@Override
	public void setUniqueID(MediumAddress id) {
		m_mac = id;
	}

	@Override
	public void dump() {
		System.out.println(getIdentify() + (m_link == null ? " down" : " up"));
	}

	@Override
	public String getIdentify() {
		return m_mac.toString();
	}

	@Override
	public String getName() {
		return "DataLink";
	}
}
