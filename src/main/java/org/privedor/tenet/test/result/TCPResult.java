/*
 * Formats a TCP event into a timestamped text record. The record is tagged with the source IP,
 * printed last byte first as unsigned decimals, and a uid. translateType describes only BIND, as
 * OK or FAILED with the port; every other type gives an empty description. Type lists the events
 * and ReturnResult the outcomes a caller can pass in.
 */
package org.privedor.tenet.test.result;

import org.privedor.tenet.result.Result;

import tenet.node.INode;
import tenet.protocol.transport.tcp.TCPProtocol;
import tenet.util.ByteLib;

public class TCPResult extends Result {

    public enum Type {
        BIND, LISTEN, CONNECT, ACCEPT, SEND, RECEIVE, CLOSE, RST
    }

    /**
     * translateType tells apart only OK; any other value is printed as FAILED.
     */
    public enum ReturnResult {
        OK,
        FAILED,
        CONNECT_CLOSING,
        CONNECT_RST,
        CONNECT_EXIST,
        CONNECT_NOT_EXIST,
        CONNECT_REFUSED
    }

    /**
     * src_ip must be non-null, because byteToString_r reads its length.
     */
    public TCPResult(double time, TCPProtocol tcp, INode node, int uid, Type type, ReturnResult res, byte[] src_ip, int src_port, byte[] data) {
        super(time,
                "Time:" + time +
                        " TCP:" + byteToString_r(src_ip, false) + " UID:" + uid +
                        " TYPE: " + translateType(type, res, src_ip, src_port, data));
    }

    private static String translateType(Type type, ReturnResult res, byte[] src_ip, int src_port, byte[] data) {
        switch (type) {
            case BIND:
                // For example, BIND with OK on port 80 gives "BIND OK on 80", and BIND with
                // CONNECT_REFUSED on port 80 gives "BIND FAILED on 80".
                return "BIND " + (res == ReturnResult.OK ? "OK" : "FAILED") + " on " + src_port;
            default:
                return "";
        }
    }

    /**
     * Prints the four bytes from b[3] down to b[0] as dotted unsigned decimals, the same as in
     * IPResult.
     */
    private static String IPtoString(int ip) {
        byte[] b = new byte[4];
        ByteLib.bytesFromInt(b, 0, ip);
        String s = "";
        for (int i = 3; i >= 0; --i) {
            s += (i == 3 ? "" : ".") + ByteLib.byteToUnsigned(b[i], 0);
        }
        return s;
    }

    // Like byteToString, but walks the bytes from last to first
    private static String byteToString_r(byte[] content, boolean hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < content.length; i++) {
            sb.append(i == 0 ? "" : ".");
            if (hex) {
                sb.append(ByteLib.byteToHex(content[content.length - i - 1]));
            } else {
                sb.append(ByteLib.byteToUnsigned(content[content.length - i - 1], 0));
            }
        }

        return sb.toString();
    }

    private static String byteToString(byte[] content, boolean hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < content.length; i++) {
            sb.append(i == 0 ? "" : ".");
            if (hex) {
                sb.append(ByteLib.byteToHex(content[i]));
            } else {
                sb.append(ByteLib.byteToUnsigned(content[i], 0));
            }
        }

        return sb.toString();
    }


}
