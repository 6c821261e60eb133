/*
 * Mutable holder for a single int index, set at construction.
 */
package cn.cj.pe.event;

public final class IndexHolder {
	public int index;

	public IndexHolder(int index) {
		this.index = index;
	}
}
