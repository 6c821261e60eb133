package cn.cj.pe.richedit;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * A foreground colour span that keeps its own range and flags, so it can be removed from the text
 * and re-applied later.
 */
public class TextForgroundColorSpan extends ForegroundColorSpan implements RangedSpan
{	
	private TextPaint paint;
	
	public TextForgroundColorSpan(int start, int end, int flags, int color)
	{
		super(color);
		this.start = start; this.end = end; this.flags = flags;
		paint = new TextPaint();
	}
	
	private int start;
	@Override public final void setStart(int start) { this.start = start; }
	
	@Override public final void applySpan(Editable tor)
	{
		// A negative start is clamped to 0 and stored, and the end is limited to the text length.
		// The span is attached only when start ≤ length and start ≤ end. Otherwise it is left off
		// the text.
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
	 * Only exact INCLUSIVE_* flag values count. Any extra bits make this false.
	 */
	@Override public final boolean isStartInclusive() { return flags == Spannable.SPAN_INCLUSIVE_INCLUSIVE || flags == Spannable.SPAN_INCLUSIVE_EXCLUSIVE; }
	
	@Override public final boolean isEndInclusive() { return flags == Spannable.SPAN_EXCLUSIVE_INCLUSIVE || flags == Spannable.SPAN_INCLUSIVE_INCLUSIVE; }

	/**
	 * Fixed type code 4.
	 */
	@Override public final int getSpanType() { return 4; }

	@Override public final void reapply() { SpanManager.reapply(this); }
}
