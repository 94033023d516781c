/*
 * Acts as a test protocol layer that sends and receives string payloads as frames over one data
 * link and records the outcomes with ResultManager. attachTo supplies the data link, node and ARP
 * services. Send resolves a destination through ARP and schedules a Send command, which arms the
 * transmit interrupt and hands the frame to the data link. interruptHandle logs each completion it
 * handles, keeps listening after a good frame, and on collision queues the frame and waits for a
 * retry signal. The interface-up and link-down signals arm each other in turn, and going down
 * flushes both queues as errors.
 */
package org.privedor.tenet.test.util;

import java.util.Arrays;
import java.util.LinkedList;

import org.privedor.tenet.result.ResultManager;
import org.privedor.tenet.test.result.ARPResult;
import org.privedor.tenet.test.result.DatalinkResult;

import tenet.core.Simulator;
import tenet.node.INode;
import tenet.protocol.IProtocol;
import tenet.protocol.datalink.FrameParamStruct;
import tenet.protocol.datalink.IDataLinkLayer;
import tenet.protocol.datalink.IDataLinkLayer.ReceiveParam;
import tenet.protocol.datalink.IDataLinkLayer.ReceiveStatus;
import tenet.protocol.datalink.IDataLinkLayer.TransmitParam;
import tenet.protocol.datalink.IDataLinkLayer.TransmitStatus;
import tenet.protocol.datalink.MediumAddress;
import tenet.protocol.interrupt.InterruptObject;
import tenet.protocol.interrupt.InterruptParam;
import tenet.protocol.network.arp.ARP;
import tenet.util.ByteLib;
import tenet.util.pattern.IParam;
import tenet.util.pattern.cbc.Command;
import tenet.util.pattern.cbc.IReceiver;
import tenet.util.pattern.serviceclient.IClient;
import tenet.util.pattern.serviceclient.IService;

public class TestNetworkLayer extends InterruptObject implements IProtocol, IClient<Integer>
{
	public IDataLinkLayer m_dllayer;
	public Integer m_uid;
	/**
	 * Set only when attachTo is given an ARP service, and getAddr dereferences it, so ARP must be
	 * attached before any lookup.
	 */
	ARP m_arp;
	public byte m_paddr[];
	double m_delay = 0.001;
	public TestNetworkLayer( Integer uid, byte addr[] )
	{
			m_uid = uid;
			m_paddr = Arrays.copyOf(addr,addr.length);
			// Armed at construction so the data link's address report is logged once it arrives.
			wait(IDataLinkLayer.INT_ADDRESS_REPORT,Double.NaN);
	}
	/**
	 * Frames that hit a collision wait here, oldest first, until the matching retry signal pops
	 * one.
	 */
	public LinkedList<FrameParamStruct> m_receive_link=new LinkedList<FrameParamStruct>();
	public LinkedList<FrameParamStruct> m_send_link=new LinkedList<FrameParamStruct>();
	public void Send(byte target_addr[],String data)
	{
		boolean flag=false;
		// The target counts as broadcast only when every byte is 255. For example
		// {255,255,255,255} goes straight to MAC_ALLONE, while {10,0,0,255} still needs an ARP
		// lookup.
		for ( byte b : target_addr ) 
			if ( ByteLib.byteToUnsigned(b, 0) != 255 ) 
			{
				flag=true;
				break;
			}
		MediumAddress dest_mac=null;
		if( flag )
		{
			dest_mac = getAddr( target_addr );
			// An address that ARP cannot resolve falls back to broadcast instead of failing.
			if ( dest_mac == null )
				 dest_mac=MediumAddress.MAC_ALLONE;
		}
		else 
			dest_mac=MediumAddress.MAC_ALLONE;
		FrameParamStruct frame = new FrameParamStruct(
				dest_mac,
				m_dllayer.getUniqueID(),
				getUniqueID(),
				data.getBytes());
		// Scheduled at the current simulated time, so the transmit runs inside the simulator's
		// event loop rather than in this call.
		Simulator.Schedule(new Send(Simulator.GetTime(), (IReceiver)m_dllayer, frame, this));
	}
	/**
	 * Skips ARP entirely and sends to the given hardware address.
	 */
	public void Send( MediumAddress dest_mac,String data)
	{
		FrameParamStruct frame = new FrameParamStruct(
				dest_mac,
				m_dllayer.getUniqueID(),
				getUniqueID(),
				data.getBytes());
		Simulator.Schedule(new Send(Simulator.GetTime(), (IReceiver)m_dllayer, frame, this));
	}
	public void Receive()
	{
		// An empty frame addressed to all ones serves only as the receive request passed to the
		// data link.
		FrameParamStruct frame = new FrameParamStruct(
				MediumAddress.MAC_ALLONE,
				m_dllayer.getUniqueID(),
				getUniqueID(),
				new byte[]{});
		// The interrupt is armed before receiveFrame is called so that the completion is caught.
		wait(IDataLinkLayer.INT_FRAME_RECEIVE,Double.NaN);
		m_dllayer.receiveFrame(frame);
	}
	public MediumAddress AskMac(byte[] target_addr)
	{
		MediumAddress paddr=getAddr(target_addr);
		// The lookup is logged even when it returns null.
		ResultManager.getInstance().addResult(new ARPResult(Simulator.GetTime(),paddr,target_addr,this));
		return paddr;
	}
	public MediumAddress getAddr(byte[] target_addr)
	{
		byte[] ret=m_arp.getHardwareAddress( getUniqueID(),target_addr);
		if(ret==null)
			return null;
		else
			return MediumAddress.fromBytes(ret);
	}
	@Override
	public void attachTo(IService<?> service) {
		// These checks are independent, so one service matching several types is wired up for each
		// of them.
		if(service instanceof IDataLinkLayer)
		{
			m_dllayer = (IDataLinkLayer) service;
			// Arming interface-up here starts the up/down cycle that interruptHandle keeps going.
			wait(IDataLinkLayer.INT_INTERFACE_UP,Double.NaN);
		}
		if(service instanceof INode)
			((INode)service).setAddress(this, m_paddr);
		if(service instanceof ARP)
			m_arp=(ARP)service;
	}
	@Override
	public void detachFrom(IService<?> service) {
		
	}
	@Override
	public void dump() {
		
	}
	@Override
	public String getIdentify() {
		StringBuilder sb=new StringBuilder();
		// Address bytes print as signed Java bytes, so {10,0,0,1} gives
		// "10:0:0:1@TestNetworkLayer#" followed by the data link's identity, and 200 would print
		// as -56. m_dllayer must already be attached.
		for(int i=0;i<m_paddr.length;i++)
		{
			if(i!=0)
				sb.append(":");
			sb.append(m_paddr[i]);
		}
		sb.append("@");
		sb.append(getName());
		sb.append("#");
		sb.append(m_dllayer.getIdentify());
		return sb.toString();
	}
	@Override
	public String getName() {
		return "TestNetworkLayer";
	}
	@Override
	public Integer getUniqueID() {
		return m_uid;
	}
	@Override
	protected void interruptHandle(int signal, InterruptParam param) {
		switch(signal)
		{
		case -2147482880: // data link went down: report and drop queued frames
		{
			ResultManager.getInstance().addResult(new DatalinkResult(Simulator.GetTime(),m_dllayer,signal,param,null));
			// Arms interface-up for the next cycle, then clears the signal that just fired.
			wait(IDataLinkLayer.INT_INTERFACE_UP,Double.NaN);
			resetInterrupt(-2147482880);
			// Frames still queued after collisions are reported as failed before both queues are
			// emptied.
			for(FrameParamStruct f:m_receive_link)
				ResultManager.getInstance().addResult(new DatalinkResult(Simulator.GetTime(),m_dllayer,IDataLinkLayer.INT_FRAME_RECEIVE,
					new ReceiveParam(ReceiveStatus.receiveError,this,m_dllayer,f),f));
			for(FrameParamStruct f:m_send_link)
				ResultManager.getInstance().addResult(new DatalinkResult(Simulator.GetTime(),m_dllayer,IDataLinkLayer.INT_FRAME_TRANSMIT,
					new TransmitParam(TransmitStatus.transmitError,this,m_dllayer,f),f));
			m_receive_link.clear();
			m_send_link.clear();
			break;
		}
		case IDataLinkLayer.INT_INTERFACE_UP: // data link came up
		{
			ResultManager.getInstance().addResult(new DatalinkResult(Simulator.GetTime(),m_dllayer,signal,param,null));
			// Arms the link-down signal handled in the first case.
			wait(-2147482880,Double.NaN);
			resetInterrupt(IDataLinkLayer.INT_INTERFACE_UP);
			break;
		}
		case IDataLinkLayer.INT_FRAME_RECEIVE: // receive finished
		{
			ReceiveStatus rstatus=((ReceiveParam)param).status;
			switch(rstatus)
			{
			case receiveOK:
			{
				ResultManager.getInstance().addResult(new DatalinkResult(Simulator.GetTime(),m_dllayer,signal,param,((ReceiveParam)param).frame));
				// Re-arms and re-requests so the layer keeps receiving after each good frame.
				Receive();//continue receive the packet
				break;
			}
			case receiveError:
			// On error or link off no new receive is requested, so listening resumes only through
			// later calls.
			case dataLinkOff:
			{
				ResultManager.getInstance().addResult(new DatalinkResult(Simulator.GetTime(),m_dllayer,signal,param,((ReceiveParam)param).frame));
				break;
			}
			case receiveCollision:
			{
				m_receive_link.addLast(((ReceiveParam)param).frame);					//collision ,may be other user receive_data
				// The frame is retried only when the retry signal arrives.
				wait(-2147482112,Double.NaN);
				break;
			}
			default:
				break;
			}
			break;
		}
		case -2147482112: // retry a queued receive
		{
			if(!m_receive_link.isEmpty())
				Simulator.getInstance().schedule(new Receive(Simulator.getInstance().getTime(),(IReceiver)m_dllayer,m_receive_link.pollFirst(),this));
			break;
		}
		case IDataLinkLayer.INT_FRAME_TRANSMIT: // transmit finished
		{
			TransmitStatus tstatus=((TransmitParam)param).status;
			switch(tstatus)
			{
				case transmitOK:
				{
					ResultManager.getInstance().addResult(new DatalinkResult(Simulator.GetTime(),m_dllayer,signal,param,((TransmitParam)param).frame));	
					break;
				}
				case transmitError:
				case dataLinkOff:
				{
					ResultManager.getInstance().addResult(new DatalinkResult(Simulator.GetTime(),m_dllayer,signal,param,((TransmitParam)param).frame));	
					break;
				}
				case transmitCollision:
				{
					m_send_link.addLast(((TransmitParam)param).frame);					//collision ,may be other user receive_data
					// Same queue-and-wait scheme as receive collisions, using the send queue.
					wait(-2147482368,Double.NaN);
				}
			}
			break;
		}
		case -2147482368: // retry a queued transmit
		{
			if(!m_send_link.isEmpty())
				Simulator.getInstance().schedule(new Send(Simulator.getInstance().getTime(),(IReceiver)m_dllayer,m_send_link.pollFirst(),this));
			break;
		}
		case IDataLinkLayer.INT_ADDRESS_REPORT: // report own hardware/protocol address pair
			// Pairs the data link's unique ID with this layer's protocol address.
			ResultManager.getInstance().addResult(new ARPResult(Simulator.GetTime(),m_dllayer.getUniqueID(),
					m_paddr,this));
		}
	}
	@Override
	public void setUniqueID(Integer id) {
		m_uid=id;
	}
	public class Send extends Command
	{
		FrameParamStruct m_frame;
		TestNetworkLayer m_obj;
		protected Send(double time, IReceiver recv, FrameParamStruct frame, TestNetworkLayer obj) 
		{
			super(time, recv);
			m_frame=frame;
			m_obj=obj;
		}
		public IParam execute() 
		{
			// Arms the transmit interrupt before handing the frame over, so the completion reaches
			// interruptHandle.
			m_obj.wait(IDataLinkLayer.INT_FRAME_TRANSMIT,Double.NaN);
			((IDataLinkLayer)m_recv).transmitFrame(m_frame);
			return null;
		}
	}
	public class Receive extends Command
	{
		FrameParamStruct m_frame;
		TestNetworkLayer m_obj;
		protected Receive(double time, IReceiver recv, FrameParamStruct frame, TestNetworkLayer obj) 
		{
			super(time, recv);
			m_frame=frame;
			m_obj=obj;
		}
		public IParam execute() 
		{
			// Arms the receive interrupt before the retried request so its completion is handled.
			m_obj.wait(IDataLinkLayer.INT_FRAME_RECEIVE,Double.NaN);
			((IDataLinkLayer)m_recv).receiveFrame(m_frame);
			return null;
		}
	}
}
