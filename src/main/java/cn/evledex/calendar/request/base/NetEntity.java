package cn.evledex.calendar.request.base;

import cn.evledex.calendar.event.listener.EntityListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One request to a server: its address, headers and body, and what came back. The sender fills
 * receiveData and sentStatus ("SUCCESS", "TIMEOUT", "ERROR_NET", "ERROR_SERVER",
 * "ERROR_AUTHORIZATION") and then calls onReceive, which hands the entity to its listener.
 */
public abstract class NetEntity {

	public String url;
	public Map<String, String> httpHeaders = new HashMap<String, String>();
	public String receiveData;
	public String sentStatus;

	private final EntityListener listener;

	public NetEntity(EntityListener listener) {
		this.listener = listener;
	}

	protected abstract void initHttpHeader();

	public abstract void decodeReceiveData();

	public abstract void decodeReceiveData(String data);

	/** The request body, or null for none. */
	public abstract String getSendData();

	public void onReceive() {
		if (listener != null) {
			listener.onReceive(this);
		}
	}
}
