/*
 * A RangedSpan that also reports whether it is active, its kind and whether it is visible.
 */
package cn.cj.pe.richedit;

public interface ToggleableSpan extends RangedSpan
{
	boolean isActive();
	int getKind();
	boolean isVisible();
}
