/* Stand-in for the tenet simulator host: a frame, and its bytes on the wire (dst 6, src 6, type 4, data). */
package tenet.protocol.datalink;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class FrameParamStruct {
	public MediumAddress destinationParam;
	public MediumAddress sourceParam;
	public int typeParam;
	public byte[] dataParam;

	public FrameParamStruct(MediumAddress destination, MediumAddress source, int type, byte[] data) {
		destinationParam = destination;
		sourceParam = source;
		typeParam = type;
		dataParam = data;
	}

	public byte[] toBytes() {
		return ByteBuffer.allocate(16 + dataParam.length).put(destinationParam.toBytes())
				.put(sourceParam.toBytes()).putInt(typeParam).put(dataParam).array();
	}

	public static FrameParamStruct fromBytes(byte[] b) {
		return new FrameParamStruct(MediumAddress.fromBytes(Arrays.copyOfRange(b, 0, 6)),
				MediumAddress.fromBytes(Arrays.copyOfRange(b, 6, 12)), ByteBuffer.wrap(b, 12, 4).getInt(),
				Arrays.copyOfRange(b, 16, b.length));
	}

	@Override
	public String toString() {
		return "DST:" + destinationParam + " SRC:" + sourceParam + " TYPE:" + typeParam + " LENGTH:" + dataParam.length;
	}
}
