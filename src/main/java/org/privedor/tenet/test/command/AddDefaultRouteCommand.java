/*
 * Command that, when executed, installs a default route on its receiver's IP protocol. The route
 * goes out through the link that carries the given node's address on that protocol, toward a next
 * hop parsed from dotted text at construction.
 */
package org.privedor.tenet.test.command;

import tenet.node.INode;
import tenet.protocol.network.ipv4.IPProtocol;
import tenet.util.ByteLib;
import tenet.util.pattern.IParam;
import tenet.util.pattern.cbc.Command;
import tenet.util.pattern.cbc.IReceiver;

public class AddDefaultRouteCommand extends Command {


	protected Integer nexthop;
	protected INode node;
	
	public AddDefaultRouteCommand(double m_time, IReceiver m_recv, INode node, String nexthop) {
		super(m_time, m_recv);
		this.nexthop = StringtoIP(nexthop);
		this.node = node;
	}

	private Integer StringtoIP(String ip){
		String[] v = ip.split("\\.");
		byte[] addr = new byte[v.length];
		for (int i=0; i<v.length; i++){
			addr[v.length-i-1] = (ByteLib.byteFromUnsigned(Integer.valueOf(v[i]),0));
		}
		return ByteLib.bytesToInt(addr,0);
	}

	@Override
	public IParam execute() {
		IPProtocol ip = (IPProtocol) m_recv;
		ip.addDefaultRoute(ip.getLinkNumber(ByteLib.bytesToInt(node.getAddress(ip),0)), nexthop);
		return null;
	}

}
