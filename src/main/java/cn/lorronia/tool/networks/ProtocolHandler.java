package cn.lorronia.tool.networks;

/**
 * Receives the failure of an HttpTask: setup, request or reading the reply.
 */
public interface ProtocolHandler {

	void onError(Throwable t);
}
