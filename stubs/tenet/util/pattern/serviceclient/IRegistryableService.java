/* Stand-in for the tenet simulator host: a service that takes clients. */
package tenet.util.pattern.serviceclient;

public interface IRegistryableService<T> extends IService<T> {
	/** Keeps the client and calls its attachTo with this service. */
	void registryClient(IClient<?> client);
}
