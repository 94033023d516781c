/*
 * Turns a datalink interrupt into a timestamped text record. translateType maps the interrupt type
 * and its status to a label. For successful receives and transmits it adds the frame type, source,
 * destination and data bytes. For error statuses it adds only the frame type.
 */
package org.privedor.tenet.test.result;

import org.privedor.tenet.result.Result;

import tenet.protocol.datalink.FrameParamStruct;
import tenet.protocol.datalink.IDataLinkLayer;
import tenet.protocol.interrupt.InterruptParam;
import tenet.util.ByteLib;

public class DatalinkResult extends Result {

	public DatalinkResult(double time, IDataLinkLayer dl, int type,
			InterruptParam param, FrameParamStruct frame) {
		super(time, "Time:"+time +" MAC:"+dl.getIdentify()+" TYPE:"+translateType(type,param,frame));
	}

	private static String translateType(int type, InterruptParam param,
			FrameParamStruct frame) {
		switch(type)
		{
		case -2147482880: // interface down
		{
			return "InterfaceDown";
		}
		case IDataLinkLayer.INT_INTERFACE_UP:
		{
			return "InterfaceUp";
		}
		case IDataLinkLayer.INT_FRAME_RECEIVE:
		{
			// For this type, param must be a ReceiveParam, or the cast throws ClassCastException.
			if(((IDataLinkLayer.ReceiveParam)param).status == IDataLinkLayer.ReceiveStatus.receiveOK)
			{
				return "receive@"+frame.typeParam+" SRC:"+frame.sourceParam+" DST:"+frame.destinationParam+"\nDATA:"+byteToString(frame.dataParam);
			}
			else if(((IDataLinkLayer.ReceiveParam)param).status == IDataLinkLayer.ReceiveStatus.receiveError)
			{
				return "receiveError@"+frame.typeParam;
			}
			// A receive status that is neither OK nor error breaks out to the final null.
			break;
		}
		case IDataLinkLayer.INT_FRAME_TRANSMIT:
		{
			// For this type, param must be a TransmitParam.
			if(((IDataLinkLayer.TransmitParam)param).status == IDataLinkLayer.TransmitStatus.transmitOK)
			{
				return "transmit@"+frame.typeParam+" SRC:"+frame.sourceParam+" DST:"+frame.destinationParam+"\nDATA:"+byteToString(frame.dataParam);
			}else if(((IDataLinkLayer.TransmitParam)param).status == IDataLinkLayer.TransmitStatus.transmitError)
			{
				return "transmitError@"+frame.typeParam;
			}
			break;
		}
		}
		// Unmatched types and statuses return null, which the concatenation in the constructor
		// prints as "TYPE:null".
		return null;
	}
	
	/**
	 * Joins dot-separated hex bytes; content must be non-null, and an empty array yields "".
	 */
	private static String byteToString(byte[] content)
	{
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<content.length; i++)
		{
			sb.append(i==0?"":".");
			sb.append(ByteLib.byteToHex(content[i]));
		}
		
		return sb.toString();
	}

}
