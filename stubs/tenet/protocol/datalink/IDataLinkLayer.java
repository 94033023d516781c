/* Stand-in for the tenet simulator host: a data-link layer and the signals it raises on its clients. */
package tenet.protocol.datalink;

import tenet.protocol.IProtocol;
import tenet.protocol.interrupt.InterruptParam;
import tenet.util.pattern.serviceclient.IClient;
import tenet.util.pattern.serviceclient.IService;

public interface IDataLinkLayer extends IProtocol, IClient<MediumAddress>, IService<Integer> {
	int INT_FRAME_TRANSMIT = -2147483392;
	int INT_FRAME_RECEIVE = -2147483136;
	int INT_INTERFACE_UP = -2147482624;
	int INT_ADDRESS_REPORT = -536869632;

	enum ReceiveStatus { receiveOK, receiveError, dataLinkOff, receiveCollision }

	enum TransmitStatus { transmitOK, transmitError, dataLinkOff, transmitCollision }

	class ReceiveParam extends InterruptParam {
		public ReceiveStatus status;
		public IClient<?> client;
		public IDataLinkLayer datalink;
		public FrameParamStruct frame;

		public ReceiveParam(ReceiveStatus status, IClient<?> client, IDataLinkLayer datalink, FrameParamStruct frame) {
			this.status = status;
			this.client = client;
			this.datalink = datalink;
			this.frame = frame;
		}
	}

	class TransmitParam extends InterruptParam {
		public TransmitStatus status;
		public IClient<?> client;
		public IDataLinkLayer datalink;
		public FrameParamStruct frame;

		public TransmitParam(TransmitStatus status, IClient<?> client, IDataLinkLayer datalink, FrameParamStruct frame) {
			this.status = status;
			this.client = client;
			this.datalink = datalink;
			this.frame = frame;
		}
	}

	/** Sends the frame for the client whose unique ID is its type; INT_FRAME_TRANSMIT tells when it is sent. */
	void transmitFrame(FrameParamStruct frame);

	/** Waits for the next frame of this type; INT_FRAME_RECEIVE brings it to that type's client. */
	void receiveFrame(FrameParamStruct frame);
}
