/* Stand-in for the tenet simulator host: what an interrupt carries. */
package tenet.protocol.interrupt;

import tenet.util.pattern.IParam;

public class InterruptParam implements IParam {
}
