package device.oaid.impl;

import com.hd.device.oaid.OAIDException;

import device.oaid.IdResultListener;
import device.oaid.OaidProvider;

public class UnsupportedOaidProvider implements OaidProvider {

	@Override
	public boolean isSupported() {
		return false;
	}

	/**
	 * A null listener is ignored silently; otherwise this always reports an error.
	 */
	@Override
	public void requestOaid(IdResultListener listener) {
		if (listener == null) {
			return;
		}
		OAIDException exception = new OAIDException("Unsupported");
		listener.onError(exception);
	}

}
