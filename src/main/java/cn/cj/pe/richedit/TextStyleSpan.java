/*
 * StyleSpan that remembers the range and flags it should occupy, and attaches itself to an
 * Editable with them in applySpan. Its span type is the style value given to the constructor, not
 * a fixed number as in the other span classes, and reapply hands the span to SpanManager.reapply.
 */
package cn.cj.pe.richedit;

import android.text.Editable;
import android.text.Spannable;
import android.text.style.StyleSpan;

public class TextStyleSpan extends StyleSpan implements RangedSpan 
{
	private int style;
	
	public TextStyleSpan(int style, int start, int end, int flags) 
	{
		super(style);
		this.style = style;
		this.start = start; this.end = end; this.flags = flags;
	}
	
	private int start;
	@Override public final void setStart(int start) { this.start = start; }
	
	@Override public final void applySpan(Editable tor)
	{
		// Clamps a negative start to 0 and keeps it. The end is limited to the text length, and the
		// span is set only if start ≤ length and start ≤ end.
		if(start < 0) start = 0;
		// The clamp goes into a local, so the stored end stays as given. With end 10 on a 6-char
		// text the span covers up to 6, and after the text grows a later apply can reach 10 again.
		int end = Math.min(this.end, tor.length());
		if(tor.length() >= start && start <= end) 
			tor.setSpan(this, start, end, this.flags);
	}
	
	private int end;
	@Override public final void setEnd(int end) { this.end = end; }
	
	private int flags;
	@Override public final void setFlags(int flags) { this.flags = flags; }
	
	@Override public final int getStart() { return start; }
	@Override public final int getEnd() { return end; }
	@Override public final int getFlags() { return flags; }
	
	@Override public final boolean isStartInclusive() { return flags == Spannable.SPAN_INCLUSIVE_INCLUSIVE || flags == Spannable.SPAN_INCLUSIVE_EXCLUSIVE; }
	
	@Override public final boolean isEndInclusive() { return flags == Spannable.SPAN_EXCLUSIVE_INCLUSIVE || flags == Spannable.SPAN_INCLUSIVE_INCLUSIVE; }
	
	@Override public final int getSpanType() { return this.style; }
	
	@Override public final void reapply() { SpanManager.reapply(this); }
}
