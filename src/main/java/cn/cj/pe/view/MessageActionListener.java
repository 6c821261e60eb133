/*
 * Callbacks for resetting, for closing and for acting on a message by action type and id.
 */
package cn.cj.pe.view;

public interface MessageActionListener {
	void onReset();
	void onClose();
	void onAction(String actionType, int messageId);
}
