/*
 * Applies one flag change to every message in the array through each message's own setFlags; the
 * database handle passed to execute is not used.
 */
package cn.cj.pe.f.store;

import android.database.sqlite.SQLiteDatabase;

import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.MessagingException;

final class SetFlags implements DbOperation {

	final LocalFolder store;
	private final Message2[] messages;
	private final MessageFlag[] flags;
	private final boolean value;

	SetFlags(LocalFolder store, Message2[] messages, MessageFlag[] flags, boolean value) {
		this.store = store;
		this.messages = messages;
		this.flags = flags;
		this.value = value;
	}

	private Void executeSetFlags() {
		for (Message2 message : messages) {
			try {
				// The same flags and value go to each message in array order, so a failure on one
				// leaves the earlier ones already changed.
				message.setFlags(flags, value);
			} catch (MessagingException me) {
				// a message whose flags cannot be set is skipped
			}
		}
		return null;
	}

	@Override
	public final Object execute(
					SQLiteDatabase db
		)
	{
	return executeSetFlags();
	}
}
