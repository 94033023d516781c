/*
 * Records a frame seen on a link as a timestamped text entry built from the frame's own toString.
 */
package org.privedor.tenet.test.result;

import org.privedor.tenet.result.Result;

import tenet.protocol.datalink.FrameParamStruct;

public class OnLinkFrameResult extends Result {

	public OnLinkFrameResult(double time,FrameParamStruct frame) {
		super(time,"Time: "+time +"\nFRAME:\n"+frame.toString());
	}

}
