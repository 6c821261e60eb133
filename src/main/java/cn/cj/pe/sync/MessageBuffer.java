/*
 * Keeps a newest-first list of at most five loaded messages, backed by a newest-first list of
 * references to older ones that were pushed out. size counts both lists. Removing a loaded message
 * pulls the newest reference back in as a loaded message.
 */
package cn.cj.pe.sync;

import android.content.Context;

import cn.cj.pe.activity.MessageReference;
import cn.cj.pe.mail.Message2;

import java.util.LinkedList;

public final class MessageBuffer {
	LinkedList<MessageReference> overflowReferences;
	LinkedList<Message2> recentMessages;
	int capacity;
	
	public MessageBuffer(int capacity) {
		this.capacity = capacity;
		this.overflowReferences = new LinkedList<MessageReference>();
		this.recentMessages = new LinkedList<Message2>();
	}
	
	public final int size() { return (this.recentMessages.size() + this.overflowReferences.size()); }
	
	public final void add(Message2 message) {
		// at most five messages stay loaded; older ones are kept only as references
		while (this.recentMessages.size() >= 5) {
			// The oldest loaded message is taken from the tail, and its reference goes to the
			// front of the overflow list. For example, the sixth add demotes the first message
			// added.
			Message2 readMessage = this.recentMessages.removeLast();
			MessageReference key = readMessage.toReference();
			this.overflowReferences.addFirst(key);
		}
		this.recentMessages.addFirst(message);
	}
	
	public final boolean remove(Context context, MessageReference reference) {
		// Returning straight after the removal means the loop never continues over the modified
		// list.
		for (MessageReference buffered : this.overflowReferences) {
			if (buffered.equals(reference)) {
				this.overflowReferences.remove(buffered);
				return true;
			}
		}
		for (Message2 buffered : this.recentMessages) {
			if (buffered.toReference().equals(reference)) {
				// The newest overflow reference is loaded and appended as the oldest loaded entry.
				// If loading returns null, the reference stays in the overflow list.
				if (this.recentMessages.remove(buffered) && !this.overflowReferences.isEmpty()) {
					MessageReference next = this.overflowReferences.getFirst();
					Message2 hydrated = next.loadMessage(context);
					if (hydrated != null) {
						this.recentMessages.addLast(hydrated);
						this.overflowReferences.removeFirst();
					}
				}
				return true;
			}
		} 
		return false;
	}
}
