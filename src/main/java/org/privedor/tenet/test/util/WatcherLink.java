/*
 * Extends the simulated link to watch its traffic: after the base class handles each interrupt,
 * every INT_DATA_SENDED has its sent bytes decoded into a frame, which is logged with the current
 * simulator time as an OnLinkFrameResult.
 */
package org.privedor.tenet.test.util;

import org.privedor.tenet.result.ResultManager;
import org.privedor.tenet.test.result.OnLinkFrameResult;

import tenet.core.Simulator;
import tenet.protocol.datalink.FrameParamStruct;
import tenet.protocol.interrupt.InterruptParam;
import tenet.protocol.physics.DataSendedInterruptParam;
import tenet.protocol.physics.Link;

public class WatcherLink extends Link {
	public WatcherLink(){
		super();
	}
	public WatcherLink(double length,int bandwidth){
		super(length,bandwidth);
	}
	@Override
	protected void interruptHandle(int signal, InterruptParam param) {
		// Base handling runs first, so the link behaves as usual before the frame is recorded.
		super.interruptHandle(signal, param);
		switch(signal){
		case INT_DATA_SENDED:{
			DataSendedInterruptParam dsparam = (DataSendedInterruptParam)param;
			FrameParamStruct frame = FrameParamStruct.fromBytes(dsparam.m_data);
			ResultManager.getInstance().addResult(
					new OnLinkFrameResult(Simulator.GetTime(),
							frame));
			}
		}
	}
	


}
