/*
 * Acts as a minimal transport layer over IPv4 for tests, sending raw payloads and logging every
 * send attempt and receipt as an IPResult with ResultManager. attachTo picks up the node and the
 * IP protocol, both of which sendPacket and getIdentify read. Reception runs as a chain: Receive
 * arms the INT_RECEIVE wait, and interruptHandle re-arms it after each good packet.
 */
package org.privedor.tenet.test.util;

import org.privedor.tenet.result.ResultManager;
import org.privedor.tenet.test.result.IPResult;

import tenet.core.Simulator;
import tenet.node.INode;
import tenet.protocol.IProtocol;
import tenet.protocol.interrupt.InterruptObject;
import tenet.protocol.interrupt.InterruptParam;
import tenet.protocol.network.ipv4.IPProtocol;
import tenet.protocol.network.ipv4.IPReceiveParam;
import tenet.util.ByteLib;
import tenet.util.pattern.serviceclient.IClient;
import tenet.util.pattern.serviceclient.IService;

public class TestTransportLayer extends InterruptObject implements IProtocol,IClient<Integer>{
	/**
	 * Passed to ip.sendPacket as its last argument and stored in every result.
	 */
	protected Integer uid;
	protected INode node;
	protected IPProtocol ip;
	public TestTransportLayer(Integer id){
		this.uid = id;
	}
	@Override
	public void attachTo(IService<?> service) {
		if(service instanceof INode){
			node = (INode)service;
		}
		if(service instanceof IPProtocol){
			ip = (IPProtocol) service;
		}
	}

	@Override
	public void detachFrom(IService<?> service) {
	}
	// waits for the IP receive interrupt
	public void Receive(){
		wait(IPProtocol.INT_RECEIVE,Double.NaN);
	}
	public void sendPacket(Integer dst_ip,byte[] data){
		// The source address is the node's address on this IP protocol, read from offset 0 as one
		// int.
		Integer src_ip = ByteLib.bytesToInt(node.getAddress(ip), 0);
		// When canSend refuses the destination, nothing is sent and only a CANNOTSEND result is
		// logged.
		if(ip.canSend(dst_ip)){
			// waits for the IP sent interrupt
			wait(IPProtocol.INT_SENT,Double.NaN);
			ip.sendPacket(data, src_ip, dst_ip, uid);
			// SENDSTART is logged once the packet is handed to IP, not when it is delivered.
			ResultManager.getInstance().addResult(new IPResult(Simulator.GetTime(), ip, node,getUniqueID(),
					IPResult.Type.SENDSTART, src_ip,dst_ip,data));		
		}else{
			ResultManager.getInstance().addResult(new IPResult(Simulator.GetTime(), ip, node,getUniqueID(),
					IPResult.Type.CANNOTSEND, src_ip,dst_ip,data));		
		}
	}
	@Override
	public Integer getUniqueID() {
		return uid;
	}
	public void setUniqueID(Integer id){
		uid = id;
	}
	
	@Override
	public void dump() {
	}

	@Override
	public String getIdentify() {
		byte[] ipaddr = node.getAddress(ip);
		StringBuilder sb = new StringBuilder();
        sb.append(getName());
        sb.append(":");        
        for (int i=0; i<4; i++) {
            if (i != 0)
                sb.append(":");
            sb.append(ipaddr[i]);
        }
        sb.append("#").append(uid);
        return sb.toString();
	}

	@Override
	public String getName() {
		return "TTL";
	}

	@Override
	protected void interruptHandle(int signal, InterruptParam param) {
		if (signal == IPProtocol.INT_RECEIVE) {
			IPReceiveParam iprp = (IPReceiveParam)param;
			if(iprp.getState() == IPReceiveParam.ReceiveType.OK){
				ResultManager.getInstance().addResult(new IPResult(Simulator.GetTime(), ip, node,
						getUniqueID(),IPResult.Type.RECEIVE,iprp.getSource(),iprp.getDestination(),iprp.getData()));
				this.Receive();
			}else if(iprp.getState() == IPReceiveParam.ReceiveType.Error){
				ResultManager.getInstance().addResult(new IPResult(Simulator.GetTime(), ip, node,getUniqueID(),
						IPResult.Type.RECEIVEFAILED,iprp.getSource(),iprp.getDestination(),iprp.getData()));				
			}
		}
		
	}
	
}
