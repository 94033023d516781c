/*
 * Stand-in for the tenet simulator host: address resolution on one data-link layer. It answers with
 * the MAC of the far end of the link when a client there of the asked unique ID holds the address.
 */
package tenet.protocol.network.arp;

import java.util.Arrays;

import tenet.protocol.datalink.DataLinkLayer;
import tenet.util.pattern.serviceclient.IClient;
import tenet.util.pattern.serviceclient.IRegistryableService;

public class ARP implements IRegistryableService<Integer> {
	protected DataLinkLayer m_dl;

	public ARP(DataLinkLayer dl) {
		m_dl = dl;
	}

	@Override
	public void registryClient(IClient<?> client) {
		client.attachTo(this);
	}

	/** The hardware address for the protocol address, or null when no one holds it. */
	public byte[] getHardwareAddress(Integer uid, byte[] paddr) {
		DataLinkLayer peer = m_dl.getPeer();
		if (peer == null)
			return null;
		for (IClient<?> c : peer.getClients())
			if (uid.equals(c.getUniqueID()) && Arrays.equals(peer.getNode().getAddress(c), paddr))
				return peer.getUniqueID().toBytes();
		return null;
	}
}
