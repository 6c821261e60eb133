package cn.evledex.library.base;

import java.util.Observable;

/**
 * The observers of one message id. Every notify reaches them all, whether or not anything
 * changed since the last one.
 */
public class ObserverGroup extends Observable {

	private final MessageDispatcher dispatcher;

	public ObserverGroup(MessageDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public MessageDispatcher getDispatcher() {
		return dispatcher;
	}

	@Override
	public void notifyObservers(Object data) {
		setChanged();
		super.notifyObservers(data);
	}
}
