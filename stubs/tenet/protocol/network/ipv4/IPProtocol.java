/*
 * Stand-in for the tenet simulator host: IPv4 with one address and prefix. Routes are picked by
 * longest prefix, then lowest metric; a packet (src 4, dst 4, protocol 4, data) goes out in one
 * frame, and on arrival at its address it reaches the clients whose unique ID is its protocol, on
 * signal 1. Packets for other addresses are dropped; nothing is forwarded.
 */
package tenet.protocol.network.ipv4;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tenet.node.INode;
import tenet.protocol.IProtocol;
import tenet.protocol.datalink.FrameParamStruct;
import tenet.protocol.datalink.IDataLinkLayer;
import tenet.protocol.datalink.MediumAddress;
import tenet.protocol.interrupt.InterruptObject;
import tenet.protocol.interrupt.InterruptParam;
import tenet.protocol.network.arp.ARP;
import tenet.util.ByteLib;
import tenet.util.pattern.serviceclient.IClient;
import tenet.util.pattern.serviceclient.IRegistryableService;
import tenet.util.pattern.serviceclient.IService;

public class IPProtocol extends InterruptObject implements IProtocol, IClient<Integer>, IRegistryableService<Integer> {
	public static final int INT_SENT = 0;
	public static final int INT_RECEIVE = 1;

	private record Route(int ip, int mask, int link, int nexthop, int metric) {}

	protected Integer m_uid = 2048;
	protected int m_address;
	protected int m_mask;
	protected INode m_node;
	protected ARP m_arp;
	protected final List<IDataLinkLayer> m_links = new ArrayList<IDataLinkLayer>();
	protected final List<IClient<?>> m_clients = new ArrayList<IClient<?>>();
	protected final List<Route> m_routes = new ArrayList<Route>();

	/** The address is dotted decimal; the mask is a prefix length. */
	public IPProtocol(String address, Integer mask) {
		for (String v : address.split("\\."))
			m_address = (m_address << 8) | Integer.parseInt(v);
		m_mask = mask;
	}

	private static int netmask(int prefix) {
		return prefix == 0 ? 0 : -1 << (32 - prefix);
	}

	@Override
	public void attachTo(IService<?> service) {
		if (service instanceof INode) {
			m_node = (INode) service;
			byte[] b = new byte[4];
			ByteLib.bytesFromInt(b, 0, m_address);
			m_node.setAddress(this, b);
		}
		if (service instanceof IDataLinkLayer) {
			IDataLinkLayer dl = (IDataLinkLayer) service;
			m_links.add(dl);
			addRoute(m_address & netmask(m_mask), m_mask, m_links.size() - 1, 0, 0);
			receiveOn(dl);
		}
		if (service instanceof ARP)
			m_arp = (ARP) service;
	}

	private void receiveOn(IDataLinkLayer dl) {
		wait(IDataLinkLayer.INT_FRAME_RECEIVE, Double.NaN);
		dl.receiveFrame(new FrameParamStruct(MediumAddress.MAC_ALLONE, dl.getUniqueID(), m_uid, new byte[0]));
	}

	@Override
	public void detachFrom(IService<?> service) {
	}

	@Override
	public void registryClient(IClient<?> client) {
		m_clients.add(client);
		client.attachTo(this);
	}

	public void addRoute(Integer ip, Integer mask, Integer link, Integer nexthop, Integer metric) {
		m_routes.add(new Route(ip, mask, link, nexthop, metric));
	}

	/** A nexthop of 0 sends straight to the destination. */
	public void addDefaultRoute(Integer link, Integer nexthop) {
		addRoute(0, 0, link, nexthop, 0);
	}

	/** The number of the link that holds the address, or -1. */
	public int getLinkNumber(Integer address) {
		return address == m_address && !m_links.isEmpty() ? 0 : -1;
	}

	private Route route(int dst) {
		Route best = null;
		for (Route r : m_routes)
			if (r.link >= 0 && r.link < m_links.size() && ((dst ^ r.ip) & netmask(r.mask)) == 0
					&& (best == null || r.mask > best.mask || r.mask == best.mask && r.metric < best.metric))
				best = r;
		return best;
	}

	public boolean canSend(Integer dst) {
		return route(dst) != null;
	}

	public void sendPacket(byte[] data, Integer src, Integer dst, Integer uid) {
		Route r = route(dst);
		if (r == null)
			return;
		IDataLinkLayer dl = m_links.get(r.link);
		byte[] hop = new byte[4];
		ByteLib.bytesFromInt(hop, 0, r.nexthop == 0 ? dst : r.nexthop);
		byte[] mac = m_arp == null ? null : m_arp.getHardwareAddress(m_uid, hop);
		byte[] packet = ByteBuffer.allocate(12 + data.length).putInt(src).putInt(dst).putInt(uid).put(data).array();
		dl.transmitFrame(new FrameParamStruct(mac == null ? MediumAddress.MAC_ALLONE : MediumAddress.fromBytes(mac),
				dl.getUniqueID(), m_uid, packet));
		for (IClient<?> c : m_clients)
			if (uid.equals(c.getUniqueID()))
				((InterruptObject) c).delayInterrupt(INT_SENT, null, 0);
	}

	@Override
	protected void interruptHandle(int signal, InterruptParam param) {
		if (signal != IDataLinkLayer.INT_FRAME_RECEIVE)
			return;
		IDataLinkLayer.ReceiveParam rp = (IDataLinkLayer.ReceiveParam) param;
		if (rp.status == IDataLinkLayer.ReceiveStatus.receiveOK) {
			ByteBuffer b = ByteBuffer.wrap(rp.frame.dataParam);
			int src = b.getInt(), dst = b.getInt(), proto = b.getInt();
			byte[] data = Arrays.copyOfRange(rp.frame.dataParam, 12, rp.frame.dataParam.length);
			if (dst == m_address)
				for (IClient<?> c : m_clients)
					if (Integer.valueOf(proto).equals(c.getUniqueID()))
						((InterruptObject) c).delayInterrupt(INT_RECEIVE,
								new IPReceiveParam(IPReceiveParam.ReceiveType.OK, src, dst, data), 0);
		}
		receiveOn(rp.datalink);
	}

	private static String toText(int ip) {
		return (ip >>> 24) + "." + (ip >>> 16 & 255) + "." + (ip >>> 8 & 255) + "." + (ip & 255);
	}

	/** Prints the address and the routes. */
	@Override
	public void dump() {
		System.out.println(getIdentify() + "/" + m_mask);
		for (Route r : m_routes)
			System.out.println("  route " + toText(r.ip) + "/" + r.mask + " link " + r.link + " via "
					+ toText(r.nexthop) + " metric " + r.metric);
	}

	@Override
	public String getIdentify() {
		return "IP:" + toText(m_address);
	}

	@Override
	public String getName() {
		return "IP";
	}

	@Override
	public Integer getUniqueID() {
		return m_uid;
	}

	@Override
	public void setUniqueID(Integer id) {
		m_uid = id;
	}
}
