/*
 * Holds an int value and an enabled flag that starts false.
 */
package cn.cj.pe.richedit;

public final class SpanState
{
	public SpanState(int value)
	{
		this.value = value;
		this.enabled = false;
	}
	
	public int value;
	public boolean enabled;
}
