/*
 * Re-attaches a span by removing it from the editable first and then letting applySpan place it
 * from its stored range; a null span is skipped.
 */
package cn.cj.pe.richedit;

import android.text.Editable;

public final class SpanApplier // 应用器
{
	/**
	 * 对什么东西应用什么span
	 */
	public static void apply(RangedSpan span, Editable editable)
	{
		if(span != null) 
		{
			editable.removeSpan(span);
			span.applySpan(editable);
		}
	}
}
