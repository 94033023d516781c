/*
 * Builds a timestamped text record of an ARP resolution and keeps copies of the target and local
 * addresses. When the resolved MAC equals the layer's own datalink ID, the text starts with
 * "Conflict" and leaves out the local MAC and address suffix. A null mac is printed as "null" and
 * is never counted as a conflict.
 */
package org.privedor.tenet.test.result;

import java.util.Arrays;

import org.privedor.tenet.result.Result;
import org.privedor.tenet.test.util.TestNetworkLayer;

import tenet.protocol.datalink.MediumAddress;
import tenet.util.ByteLib;

public class ARPResult extends Result {

	protected MediumAddress m_trg_mac;
	protected byte[] m_trg_paddr;
	protected MediumAddress m_src_mac;
	protected byte[] m_src_paddr;
	
	public ARPResult(double time,MediumAddress mac, byte[] target, TestNetworkLayer tnl) {
		super(time,
					mac!=null&&mac.equals(tnl.m_dllayer.getUniqueID())?
							"Conflict Time:"+time+" @ MAC:"+((mac==null)?"null":mac.toString())+" PADDR:"+PAddrToString(target):
							"Time:"+time+" MAC:"+((mac==null)?"null":mac.toString())+" PADDR:"+PAddrToString(target)
								+" @ MAC:"+tnl.m_dllayer.getUniqueID().toString()+" PADDR:"+PAddrToString(tnl.m_paddr)
			);
		m_trg_mac = mac;
		// Copies are taken so that later changes to the caller's arrays cannot alter the record;
		// target must be non-null, since the super call already reads it.
		m_trg_paddr = Arrays.copyOf(target, target.length);
		m_src_mac = tnl.m_dllayer.getUniqueID();
		m_src_paddr = Arrays.copyOf(tnl.m_paddr, tnl.m_paddr.length);
	}
	
	/**
	 * Writes each byte as hex, separated by dots; an empty array gives an empty string.
	 */
	private static String PAddrToString(byte[] addr)
	{
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<addr.length; i++)
		{
			sb.append(i==0?"":".");
			sb.append(ByteLib.byteToHex(addr[i]));
		}
		
		return sb.toString();
	}

}
