/* Stand-in for the tenet simulator host: a client of services, known by its unique ID. */
package tenet.util.pattern.serviceclient;

public interface IClient<T> {
	T getUniqueID();

	void setUniqueID(T id);

	void attachTo(IService<?> service);

	void detachFrom(IService<?> service);
}
