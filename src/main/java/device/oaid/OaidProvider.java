/*
 * Contract for an id source: a support check and a listener-based request.
 */
package device.oaid;

public interface OaidProvider {

	boolean isSupported();

	void requestOaid(IdResultListener listener);

}
