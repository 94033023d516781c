/*
 * Formats an IP-layer event into a timestamped text record. The record holds the node's address
 * for the given protocol, a uid, and a type-specific description from translateType. Addresses
 * arrive packed in ints. IPtoString unpacks them through ByteLib and prints the four bytes from
 * index 3 down to 0 as unsigned decimals.
 */
package org.privedor.tenet.test.result;

import org.privedor.tenet.result.Result;

import tenet.node.INode;
import tenet.protocol.network.ipv4.IPProtocol;
import tenet.util.ByteLib;

public class IPResult extends Result {

    public enum Type {
        SENDSTART, CANNOTSEND, RECEIVE, RECEIVEFAILED
    }

    public IPResult(double time, IPProtocol ip, INode node, int uid, Type type, int src, int dst, byte[] data) {
        // The node's address bytes are read as an int from offset 0 so they can go through the
        // same IPtoString path as src and dst.
        super(time,
                "Time:" + time +
                        " IP:" + IPtoString(ByteLib.bytesToInt(node.getAddress(ip), 0)) + " UID:" + uid +
                        " TYPE: " + translateType(type, src, dst, data));
    }

    private static String translateType(Type type, int src, int dst, byte[] data) {
        switch (type) {
            case SENDSTART:
                // Null data prints "NULL"; otherwise the payload is dumped in hex.
                return "Send Start: src:" + IPtoString(src) + " dst:" + IPtoString(dst) + " data:\n" + (data == null ? "NULL" : byteToString(data, true));
            case CANNOTSEND:
                return "cannot send: src:" + IPtoString(src) + " dst:" + IPtoString(dst) + " data:\n" + (data == null ? "NULL" : byteToString(data, true));
            case RECEIVE:
                return "Receive: src:" + IPtoString(src) + " dst:" + IPtoString(dst) + " data:\n" + (data == null ? "NULL" : byteToString(data, true));
            case RECEIVEFAILED:
                // src, dst and data are ignored for this type.
                return "Receive Failed";
            default:
                return null;
        }
    }

    /**
     * bytesFromInt fills b, then the loop prints b[3] first and b[0] last, so the dotted order is
     * the reverse of the array order.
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

    /**
     * hex true gives hex digits and false gives unsigned decimals; every call here passes true.
     */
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
