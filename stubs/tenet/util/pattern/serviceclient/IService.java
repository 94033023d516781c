/* Stand-in for the tenet simulator host: something clients attach to. */
package tenet.util.pattern.serviceclient;

public interface IService<T> {
}
