/*
 * Keeps a body's parts in one public list, in the order they were added.
 */
package cn.cj.pe.mail;

import java.util.ArrayList;
import java.util.List;

/**
 * A body made of parts, in order.
 */
public abstract class MailFolder implements MailListener {
	public final List<MailItem> parts = new ArrayList<MailItem>();

	public int getCount() { return parts.size(); }

	/**
	 * The index must lie in 0 to getCount() - 1, else the list throws IndexOutOfBoundsException.
	 */
	public MailItem getItem(int index) { return parts.get(index); }

	public MailItem getBodyPart(int index) { return getItem(index); }

	public void addPart(MailItem part) { parts.add(part); }
}
