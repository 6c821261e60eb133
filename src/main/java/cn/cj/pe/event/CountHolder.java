/*
 * Mutable holder for a single int count, set by the constructor.
 */
package cn.cj.pe.event;

public final class CountHolder {
	public int count = 0;

	public CountHolder(int count) {
		this.count = count;
	}
}
