/* Stand-in for the tenet simulator host: what a command hands back. */
package tenet.util.pattern;

public interface IParam {
}
