package device.oaid;

/**
 * Receives the outcome of OaidProvider.requestOaid: the id, or the reason none could be read.
 */
public interface IdResultListener {

	void onSuccess(String id);

	void onError(Exception e);

}
