package cn.cj.pe.richedit;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;

/**
 * A background colour span that keeps its own range and flags, so it can be taken off the text and
 * put back later.
 */
public class TextBackgroundColorSpan extends BackgroundColorSpan implements RangedSpan 
{
	private TextPaint paint;
	
	public TextBackgroundColorSpan(int start, int end, int flags, int color)
	{
		super(color);
		this.start = start; this.end = end; this.flags = flags;
		paint = new TextPaint();
	}
	
	private int start;
	@Override public final void setStart(int start) { this.start = start; }
	
	@Override public final void applySpan(Editable tor)
	{
		// A negative start is clamped to 0 and kept, and the end is limited to the text length. The
		// span is attached only when start ≤ length and start ≤ end. For example, start 7 on a
		// 5-char text leaves it off.
		if(start < 0) start = 0;
		if(tor.length() >= start && start <= this.end) 
			tor.setSpan(this, start, Math.min(this.end, tor.length()), this.flags);
	}
	
	private int end;
	@Override public final void setEnd(int end) { this.end = end; }
	
	private int flags;
	@Override public final void setFlags(int flags) { this.flags = flags; }
	
	@Override public final int getStart()  { return start; }
	@Override public final int getEnd()  { return end; }
	@Override public final int getFlags() { return flags; }
	
	/**
	 * Flags are compared as a whole, so a value with extra bits set counts as inclusive at neither
	 * end.
	 */
	@Override public final boolean isStartInclusive() { return flags == Spannable.SPAN_INCLUSIVE_INCLUSIVE || flags == Spannable.SPAN_INCLUSIVE_EXCLUSIVE; }
	
	@Override public final boolean isEndInclusive() { return flags == Spannable.SPAN_EXCLUSIVE_INCLUSIVE || flags == Spannable.SPAN_INCLUSIVE_INCLUSIVE; }
	/**
	 * Fixed type code 5. The other span classes here return 4, 2, or their style.
	 */
	@Override public final int getSpanType()  { return 5; }

	@Override public final void reapply() { SpanManager.reapply(this); }
}
