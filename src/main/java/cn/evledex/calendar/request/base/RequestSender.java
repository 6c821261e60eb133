package cn.evledex.calendar.request.base;

import java.io.IOException;

/**
 * Sends one entity. send() does the exchange; whatever the outcome, the entity's listener is
 * called once afterwards.
 */
public abstract class RequestSender {

	protected final NetEntity entity;

	public RequestSender(NetEntity entity) {
		this.entity = entity;
	}

	protected abstract void send();

	/** Records an I/O failure on the entity. */
	protected abstract void catchException(IOException e);

	public void sendEntity() {
		try {
			send();
		} catch (Exception e) {
			// send() may pass a checked IOException on undeclared; its cause tells what failed.
			Throwable failure = e;
			if (e.getMessage() == null && e.getCause() instanceof IOException) {
				failure = e.getCause();
			}
			if (failure instanceof IOException) {
				catchException((IOException) failure);
			} else if (entity != null) {
				entity.sentStatus = "ERROR_NET";
			}
		} finally {
			if (entity != null && !Thread.currentThread().isInterrupted()) {
				entity.onReceive();
			}
		}
	}
}
