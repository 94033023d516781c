/* Stand-in for the tenet simulator host: the plainest node. */
package tenet.node;

import java.util.IdentityHashMap;
import java.util.Map;

import tenet.util.pattern.serviceclient.IClient;

public class Node implements INode {
	private final Map<IClient<?>, byte[]> m_addresses = new IdentityHashMap<IClient<?>, byte[]>();

	@Override
	public void registryClient(IClient<?> client) {
		client.attachTo(this);
	}

	@Override
	public void setAddress(IClient<?> client, byte[] address) {
		m_addresses.put(client, address);
	}

	@Override
	public byte[] getAddress(IClient<?> client) {
		return m_addresses.get(client);
	}
}
