/*
 * Callback that receives the new start and end offsets of a changed range.
 */
package cn.cj.pe.richedit;

public interface RangeListener
{
	void onRangeChanged(int start, int end);
}
