/* Stand-in for the tenet simulator host: the object a command acts on. */
package tenet.util.pattern.cbc;

public interface IReceiver {
}
