/*
 * Command that adds one route to its receiver's IP protocol. The destination, interface address
 * and next hop arrive as dotted strings and are packed to ints when the command is built, while
 * mask and metric pass through unchanged.
 */
package org.privedor.tenet.test.command;

import tenet.protocol.network.ipv4.IPProtocol;
import tenet.util.ByteLib;
import tenet.util.pattern.IParam;
import tenet.util.pattern.cbc.Command;
import tenet.util.pattern.cbc.IReceiver;

public class AddRouteCommand extends Command {

	protected Integer ipaddr;
	protected Integer mask;
	protected Integer iface;
	protected Integer nexthop;
	protected Integer metric;
	
	public AddRouteCommand(double m_time, IReceiver m_recv, String ipaddr, Integer mask, String iface, String nexthop, Integer metric) {
		super(m_time, m_recv);
		this.nexthop = StringtoIP(nexthop);
		this.ipaddr = StringtoIP(ipaddr);
		this.mask = mask;
		this.iface = StringtoIP(iface);
		this.metric = metric;
	}
	
	static Integer StringtoIP(String ip){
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
		// The interface address becomes a link number only when the command executes, not at
		// construction.
		ip.addRoute(ipaddr, mask, ip.getLinkNumber(iface), nexthop, metric);
		return null;
	}

}
