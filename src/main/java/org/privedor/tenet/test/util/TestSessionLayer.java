/*
 * Drives one TCP socket for simulation tests and logs each outcome as a TCPResult with
 * ResultManager. Attaching to the TCP protocol opens a socket unless a handle was given, and binds
 * it when port is not negative; the bind result is reported through a self-raised INT_BIND signal.
 * Each socket call first arms a wait for TCPProtocol.INT_RETURN. interruptHandle then records the
 * return for this handle and re-arms the wait. A listen return that carries a new handle spawns a
 * child layer for that connection, and a receive return at once requests the next receive.
 */
package org.privedor.tenet.test.util;

import java.util.ArrayList;

import org.privedor.tenet.result.ResultManager;
import org.privedor.tenet.test.result.TCPResult;

import tenet.core.Simulator;
import tenet.node.INode;
import tenet.protocol.IProtocol;
import tenet.protocol.interrupt.InterruptObject;
import tenet.protocol.interrupt.InterruptParam;
import tenet.protocol.interrupt.SignalParam;
import tenet.protocol.network.ipv4.IPProtocol;
import tenet.protocol.transport.tcp.TCPProtocol;
import tenet.util.pattern.serviceclient.IClient;
import tenet.util.pattern.serviceclient.IService;

public class TestSessionLayer extends InterruptObject implements IProtocol,IClient<Integer>{
	public TCPProtocol tcp;
	public IPProtocol ip;
	public INode node;
	public Integer uid;
	public Integer port;
	public Integer handle;
	public final static int INT_BIND = 1<<27 | 1;
	
	/**
	 * Holds this layer, followed by each child created in accept for an incoming connection; a
	 * child's own list starts with only itself.
	 */
	public ArrayList<TestSessionLayer> fork = new ArrayList<TestSessionLayer>();
	
	/**
	 * A null handle means attachTo opens a fresh socket; a negative port skips the bind, while
	 * port 0 still binds.
	 */
	public TestSessionLayer(Integer _uid,Integer _port){
		uid = _uid;
		port = _port;
		handle = null;
		this.fork.add(this);
	}
	
	/**
	 * Used for a connection the TCP layer has already opened, so attachTo reuses _handle instead
	 * of calling socket.
	 */
	public TestSessionLayer(Integer _uid,Integer _port, Integer _handle){
		uid = _uid;
		port = _port;
		handle = _handle;
		this.fork.add(this);
	}
	
	@Override
	public void attachTo(IService<?> service) {
		if(service instanceof TCPProtocol){
			tcp = (TCPProtocol)service;
			if(this.handle == null){
				this.handle = tcp.socket();
			}
			if(port >= 0){
				int ret = tcp.bind(handle,port);
				// Every bind is reported: the INT_BIND wait is armed, then the signal is raised
				// with no delay carrying the return value, 0 for success.
				wait(INT_BIND,Double.NaN);
				delayInterrupt(INT_BIND, new SignalParam(ret), 0);
			}
		}
		if(service instanceof INode){
			node = (INode)service;
		}
	}
	/**
	 * attachTo never sets ip, yet every recorded result reads node.getAddress(ip), so this must be
	 * called before any result arrives.
	 */
	public void setIP(IPProtocol _ip){
		this.ip = _ip;
	}
	@Override
	public void detachFrom(IService<?> service) {
	}

	@Override
	public Integer getUniqueID() {
		return uid;
	}
	@Override
	public void setUniqueID(Integer uid){
		this.uid = uid;
	}
	
	@Override
	public void dump() {
	}

	@Override
	public String getIdentify() {
		// With no TCP attached the tail reads null, e.g. uid 3 gives TSL3@null.
		return new StringBuilder("TSL")
		.append( uid).append("@").append(tcp == null ? null : tcp.getIdentify()).toString();
	}

	@Override
	public String getName() {
		return "TSL";
	}

	@Override
	protected void interruptHandle(int signal, InterruptParam param) {
		switch(signal){
			case TCPProtocol.INT_RETURN:
				TCPProtocol.ReturnParam rp = (TCPProtocol.ReturnParam)param;
				// Returns meant for other sockets on the same TCP layer are dropped here.
				if(rp.handle!=handle){
					return;
				}
				switch(rp.type){
					case LISTEN:
						// A listen result other than -1 or 0 is taken as the handle of a new
						// connection, e.g. 5 spawns a child layer on handle 5; the logged data is
						// then an empty array rather than null.
						if((rp.result != -1) && (rp.result != 0)){
							ResultManager.getInstance().addResult(new TCPResult(Simulator.GetTime(),
									tcp,node,this.handle, TCPResult.Type.LISTEN, this.translateStatus(rp.status),
									node.getAddress(ip),port,new byte[0]));
							this.accept(rp.result);
						}else{
							ResultManager.getInstance().addResult(new TCPResult(Simulator.GetTime(),
									tcp,node,this.handle, TCPResult.Type.LISTEN, this.translateStatus(rp.status),
									node.getAddress(ip),port,null));
						}
						break;
					case CONNECT:
						ResultManager.getInstance().addResult(new TCPResult(Simulator.GetTime(),
								tcp,node,this.handle, TCPResult.Type.CONNECT, this.translateStatus(rp.status),
								node.getAddress(ip),port,null));
						break;
					case ABORT:
						ResultManager.getInstance().addResult(new TCPResult(Simulator.GetTime(),
								tcp,node,this.handle, TCPResult.Type.RST, this.translateStatus(rp.status),
								node.getAddress(ip),port,null));						
						break;
					case SEND:
						ResultManager.getInstance().addResult(new TCPResult(Simulator.GetTime(),
								tcp,node,this.handle, TCPResult.Type.SEND, this.translateStatus(rp.status),
								node.getAddress(ip),port,null));						
						break;
					case RECEIVE:
						ResultManager.getInstance().addResult(new TCPResult(Simulator.GetTime(),
								tcp,node,this.handle, TCPResult.Type.RECEIVE, this.translateStatus(rp.status),
								node.getAddress(ip),port,rp.data));	
						// Issues the next receive straight away, so each later arrival on this
						// socket is also logged.
						this.receive();
						break;
					case CLOSE:
						ResultManager.getInstance().addResult(new TCPResult(Simulator.GetTime(),
								tcp,node,this.handle, TCPResult.Type.CLOSE, this.translateStatus(rp.status),
								node.getAddress(ip),port,null));						
						break;
					case ACCEPT:
						ResultManager.getInstance().addResult(new TCPResult(Simulator.GetTime(),
								tcp,node,this.handle, TCPResult.Type.ACCEPT, this.translateStatus(rp.status),
								node.getAddress(ip),port,null));						
						break;
				}
				// Re-arms for the next return of this socket; returns for other handles leave
				// early and never reach this line.
				wait(TCPProtocol.INT_RETURN, Double.NaN);
				break;
			case INT_BIND:
				// The bind return code travels in the SignalParam; 0 logs OK and any other value
				// logs FAILED.
				ResultManager.getInstance().addResult(new TCPResult(Simulator.GetTime(),tcp,node, this.handle,
						TCPResult.Type.BIND, ((SignalParam)param).getSignal() == 0 ?TCPResult.ReturnResult.OK:TCPResult.ReturnResult.FAILED,
						node.getAddress(ip),port,null));
				break;
		}
		
	}
	/**
	 * Any status not listed below maps to FAILED.
	 */
	private TCPResult.ReturnResult translateStatus(TCPProtocol.ReturnStatus status){
		TCPResult.ReturnResult rte;
		switch(status){
		case CONN_CLOSING:
			rte = TCPResult.ReturnResult.CONNECT_CLOSING;
			break;
		case CONN_RESET:
			rte = TCPResult.ReturnResult.CONNECT_RST;
			break;
		case CONN_ALREADY_EXIST:
			rte = TCPResult.ReturnResult.CONNECT_EXIST;
			break;
		case CONN_NOT_EXIST:
			rte = TCPResult.ReturnResult.CONNECT_NOT_EXIST;
			break;
		case CONN_REFUSED:
			rte = TCPResult.ReturnResult.CONNECT_REFUSED;
			break;
		case OK:
			rte = TCPResult.ReturnResult.OK;
			break;
		default:
			rte = TCPResult.ReturnResult.FAILED;
			break;
		}
		return rte;
	}
	private void accept(int result) {
		// The child shares uid and port with the listener but owns the connection handle.
		TestSessionLayer newtsl = new TestSessionLayer(uid,port,result);
		// The child's tcp field is set only through attachTo, so it must be registered with the
		// TCP layer before the accept call below.
		tcp.registryClient(newtsl);
		node.registryClient(newtsl);
		newtsl.setIP(ip);
		newtsl.tcp.accept(result);
		// The child catches its own accept return, which interruptHandle logs under the ACCEPT
		// type.
		newtsl.wait(TCPProtocol.INT_RETURN,Double.NaN);
		fork.add(newtsl);
	}
	public void listen() throws Exception{
		// Both checks throw before the TCP call can run without a protocol or socket.
		if(tcp == null){
			throw new Exception(this.getIdentify()+":Haven't reg to a tcp");
		}
		if(handle == null){
			throw new Exception(this.getIdentify()+":Socket Handle is null");
		}
		// Armed before the call, in the same order as every socket call below, so the INT_RETURN
		// raised for it is handled.
		wait(TCPProtocol.INT_RETURN, Double.NaN);
		tcp.listen(handle);
	}
	/**
	 * The ip parameter hides the field; it is the remote address handed to tcp.connect, not the
	 * local IP protocol.
	 */
	public void connect(Integer ip,Integer port){
		wait(TCPProtocol.INT_RETURN, Double.NaN);
		tcp.connect(handle,ip,port);
	}
	public void close(){
		wait(TCPProtocol.INT_RETURN, Double.NaN);
		tcp.close(handle);
	}
	public void abort(){
		wait(TCPProtocol.INT_RETURN, Double.NaN);
		tcp.abort(handle);
	}
	public void send(byte[] data){
		wait(TCPProtocol.INT_RETURN, Double.NaN);
		tcp.send(handle, data);
	}
	public void receive(){
		wait(TCPProtocol.INT_RETURN, Double.NaN);
		tcp.receive(handle);
	}
}
