package cn.cj.pe.richedit;

import android.text.Editable;
import android.text.Spannable;
import android.text.style.UnderlineSpan;

/**
 * An underline span holding its own range and flags for later re-application.
 */
public class UnderliningSpan extends UnderlineSpan implements RangedSpan
{
	public UnderliningSpan (int start, int end, int flags)
	{
		this.start = start; this.end = end; this.flags = flags;
	}
	
	int start;
	@Override public final void setStart(int start) { this.start = start; }
	
	@Override public final void applySpan(Editable tor)
	{
		// Negative start becomes 0 and stays so, and the end is limited to the text length. The span
		// is attached only when start ≤ length and start ≤ end. Otherwise nothing is set.
		if(start < 0) start = 0;
		if(tor.length() >= start && start <= this.end) 
			tor.setSpan(this, start, Math.min(this.end, tor.length()), this.flags);
	}
	
	int end;
	@Override public final void setEnd(int end) { this.end = end; }
	
	int flags;
	@Override public final void setFlags(int flags) { this.flags = flags; }
	
	@Override public final int getStart() { return start; }
	@Override public final int getEnd() { return end; }
	@Override public final int getFlags() { return flags; }
	
	/**
	 * Exact flag comparison, so extra bits make both ends read as exclusive.
	 */
	@Override public final boolean isStartInclusive() { return flags == Spannable.SPAN_INCLUSIVE_INCLUSIVE || flags == Spannable.SPAN_INCLUSIVE_EXCLUSIVE; }
	
	@Override public final boolean isEndInclusive() { return flags == Spannable.SPAN_EXCLUSIVE_INCLUSIVE || flags == Spannable.SPAN_INCLUSIVE_INCLUSIVE; }
	
	/**
	 * Fixed type code 2.
	 */
	@Override public final int getSpanType() { return 2; }
	
	@Override public final void reapply() { SpanManager.reapply(this); }
}
