/* Stand-in for the tenet simulator host: a protocol layer. */
package tenet.protocol;

public interface IProtocol {
	/** Prints the layer's state. */
	void dump();

	String getIdentify();

	String getName();
}
