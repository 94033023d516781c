/*
 * Stand-in for the tenet simulator host: a plain TCP over the IP stand-in, with no acknowledgement
 * or retransmission (its links do not lose frames). A segment is source port 4, destination port 4,
 * kind 4, then data. Every reply is raised on all clients, on INT_RETURN, with the handle it is for.
 */
package tenet.protocol.transport.tcp;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tenet.node.INode;
import tenet.protocol.IProtocol;
import tenet.protocol.interrupt.InterruptObject;
import tenet.protocol.interrupt.InterruptParam;
import tenet.protocol.network.ipv4.IPProtocol;
import tenet.protocol.network.ipv4.IPReceiveParam;
import tenet.util.ByteLib;
import tenet.util.pattern.serviceclient.IClient;
import tenet.util.pattern.serviceclient.IRegistryableService;
import tenet.util.pattern.serviceclient.IService;

public class TCPProtocol extends InterruptObject implements IProtocol, IClient<Integer>, IRegistryableService<Integer> {
	public static final int INT_RETURN = 118489089;
	private static final int SYN = 1, SYNACK = 2, DATA = 3, FIN = 4, RST = 5;

	public enum ReturnType { LISTEN, CONNECT, ACCEPT, SEND, RECEIVE, CLOSE, ABORT }

	public enum ReturnStatus { OK, CONN_CLOSING, CONN_RESET, CONN_ALREADY_EXIST, CONN_NOT_EXIST, CONN_REFUSED }

	public static class ReturnParam extends InterruptParam {
		public int handle;
		public ReturnType type;
		public ReturnStatus status;
		/** For LISTEN: 0 when listening starts, -1 when it can't, else the handle of a new connection. */
		public int result;
		public byte[] data;

		public ReturnParam(int handle, ReturnType type, ReturnStatus status, int result, byte[] data) {
			this.handle = handle;
			this.type = type;
			this.status = status;
			this.result = result;
			this.data = data;
		}
	}

	private static class Socket {
		int port = -1, remoteIp, remotePort;
		boolean listening, connected, receiving;
		final LinkedList<byte[]> buffer = new LinkedList<byte[]>();
	}

	protected Integer m_uid = 6;
	protected IPProtocol m_ip;
	protected INode m_node;
	protected final List<IClient<?>> m_clients = new ArrayList<IClient<?>>();
	private final Map<Integer, Socket> m_sockets = new HashMap<Integer, Socket>();
	private int m_nextHandle = 1;
	private int m_nextPort = 49152;

	public TCPProtocol() {
	}

	@Override
	public void attachTo(IService<?> service) {
		if (service instanceof IPProtocol) {
			m_ip = (IPProtocol) service;
			wait(IPProtocol.INT_RECEIVE, Double.NaN);
		}
		if (service instanceof INode)
			m_node = (INode) service;
	}

	@Override
	public void detachFrom(IService<?> service) {
	}

	@Override
	public void registryClient(IClient<?> client) {
		m_clients.add(client);
		client.attachTo(this);
	}

	private void reply(int handle, ReturnType type, ReturnStatus status, int result, byte[] data) {
		for (IClient<?> c : m_clients)
			((InterruptObject) c).delayInterrupt(INT_RETURN, new ReturnParam(handle, type, status, result, data), 0);
	}

	private boolean portUsed(int port) {
		for (Socket s : m_sockets.values())
			if (s.port == port)
				return true;
		return false;
	}

	public Integer socket() {
		m_sockets.put(m_nextHandle, new Socket());
		return m_nextHandle++;
	}

	/** 0 when bound, -1 when the port is taken by another socket. */
	public int bind(Integer handle, Integer port) {
		Socket s = m_sockets.get(handle);
		if (s.port == port)
			return 0;
		if (portUsed(port))
			return -1;
		s.port = port;
		return 0;
	}

	public void listen(Integer handle) {
		Socket s = m_sockets.get(handle);
		s.listening = s.port >= 0;
		reply(handle, ReturnType.LISTEN, s.listening ? ReturnStatus.OK : ReturnStatus.CONN_NOT_EXIST, s.listening ? 0 : -1, null);
	}

	public void accept(Integer handle) {
		reply(handle, ReturnType.ACCEPT, m_sockets.containsKey(handle) ? ReturnStatus.OK : ReturnStatus.CONN_NOT_EXIST, 0, null);
	}

	public void connect(Integer handle, Integer ip, Integer port) {
		Socket s = m_sockets.get(handle);
		if (s.connected) {
			reply(handle, ReturnType.CONNECT, ReturnStatus.CONN_ALREADY_EXIST, 0, null);
			return;
		}
		while (s.port < 0)
			if (!portUsed(m_nextPort))
				s.port = m_nextPort;
			else
				m_nextPort++;
		s.remoteIp = ip;
		s.remotePort = port;
		segment(s, SYN, new byte[0]);
	}

	public void send(Integer handle, byte[] data) {
		Socket s = m_sockets.get(handle);
		if (s.connected)
			segment(s, DATA, data);
		reply(handle, ReturnType.SEND, s.connected ? ReturnStatus.OK : ReturnStatus.CONN_NOT_EXIST, 0, null);
	}

	/** The next data that arrives, or the oldest buffered, comes back as one RECEIVE reply. */
	public void receive(Integer handle) {
		m_sockets.get(handle).receiving = true;
		deliver(handle);
	}

	private void deliver(int handle) {
		Socket s = m_sockets.get(handle);
		if (s.receiving && !s.buffer.isEmpty()) {
			s.receiving = false;
			reply(handle, ReturnType.RECEIVE, ReturnStatus.OK, 0, s.buffer.poll());
		}
	}

	public void close(Integer handle) {
		end(handle, FIN, ReturnType.CLOSE);
	}

	public void abort(Integer handle) {
		end(handle, RST, ReturnType.ABORT);
	}

	private void end(int handle, int kind, ReturnType type) {
		Socket s = m_sockets.get(handle);
		if (s.connected)
			segment(s, kind, new byte[0]);
		reply(handle, type, s.connected ? ReturnStatus.OK : ReturnStatus.CONN_NOT_EXIST, 0, null);
		closed(s);
	}

	/** A closed socket takes no more segments. */
	private static void closed(Socket s) {
		s.connected = false;
		s.remotePort = -1;
	}

	private int address() {
		return ByteLib.bytesToInt(m_node.getAddress(m_ip), 0);
	}

	private void segment(Socket s, int kind, byte[] data) {
		send(s.port, s.remoteIp, s.remotePort, kind, data);
	}

	private void send(int srcPort, int dstIp, int dstPort, int kind, byte[] data) {
		m_ip.sendPacket(ByteBuffer.allocate(12 + data.length).putInt(srcPort).putInt(dstPort).putInt(kind).put(data).array(),
				address(), dstIp, m_uid);
	}

	@Override
	protected void interruptHandle(int signal, InterruptParam param) {
		if (signal != IPProtocol.INT_RECEIVE)
			return;
		wait(IPProtocol.INT_RECEIVE, Double.NaN);
		IPReceiveParam p = (IPReceiveParam) param;
		ByteBuffer b = ByteBuffer.wrap(p.getData());
		int srcPort = b.getInt(), dstPort = b.getInt(), kind = b.getInt();
		byte[] data = Arrays.copyOfRange(p.getData(), 12, p.getData().length);
		for (Map.Entry<Integer, Socket> e : m_sockets.entrySet()) {
			Socket s = e.getValue();
			if (s.port == dstPort && s.remoteIp == p.getSource() && s.remotePort == srcPort && !s.listening) {
				arrive(e.getKey(), s, kind, data);
				return;
			}
		}
		for (Map.Entry<Integer, Socket> e : m_sockets.entrySet())
			if (kind == SYN && e.getValue().listening && e.getValue().port == dstPort) {
				Socket s = new Socket();
				s.port = dstPort;
				s.remoteIp = p.getSource();
				s.remotePort = srcPort;
				s.connected = true;
				int handle = socket();
				m_sockets.put(handle, s);
				segment(s, SYNACK, new byte[0]);
				reply(e.getKey(), ReturnType.LISTEN, ReturnStatus.OK, handle, null);
				return;
			}
		if (kind != RST)
			send(dstPort, p.getSource(), srcPort, RST, new byte[0]);
	}

	private void arrive(int handle, Socket s, int kind, byte[] data) {
		switch (kind) {
		case SYNACK:
			s.connected = true;
			reply(handle, ReturnType.CONNECT, ReturnStatus.OK, 0, null);
			break;
		case DATA:
			s.buffer.add(data);
			deliver(handle);
			break;
		case FIN:
			closed(s);
			reply(handle, ReturnType.CLOSE, ReturnStatus.CONN_CLOSING, 0, null);
			break;
		case RST:
			reply(handle, s.connected ? ReturnType.ABORT : ReturnType.CONNECT,
					s.connected ? ReturnStatus.CONN_RESET : ReturnStatus.CONN_REFUSED, 0, null);
			closed(s);
			break;
		}
	}

	@Override
	public void dump() {
		System.out.println(getIdentify() + " sockets " + m_sockets.size());
	}

	@Override
	public String getIdentify() {
		return "TCP";
	}

	@Override
	public String getName() {
		return "TCP";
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
