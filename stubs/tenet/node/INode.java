/* Stand-in for the tenet simulator host: a network node that holds its clients' addresses. */
package tenet.node;

import tenet.util.pattern.serviceclient.IClient;
import tenet.util.pattern.serviceclient.IRegistryableService;

public interface INode extends IRegistryableService<Integer> {
	void setAddress(IClient<?> client, byte[] address);

	/** The address the client set on this node, or null. */
	byte[] getAddress(IClient<?> client);
}
