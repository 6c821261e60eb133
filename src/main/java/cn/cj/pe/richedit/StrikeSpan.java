package cn.cj.pe.richedit;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

/**
 * {@link StrikethroughSpan} subclass which remembers its own range and span flags.
 */
public class StrikeSpan extends StrikethroughSpan implements RangedSpan {
  /**
   * The stored range and flags are what applySpan uses. They change only through the setters or
   * the clamp in applySpan.
   */
  int start;
  int end;
  int flags;

  /**
   * Initialize StrikeSpan with specified positioning and span flags.
   *
   * @param start Start position for span to cover
   * @param end End position for span to cover
   * @param flags Span flags
   */
  public StrikeSpan(int start, int end, int flags) {
    this.start = start;
    this.end = end;
    this.flags = flags;
  }

  /**
   * Apply the span to a text buffer, clamping a negative start to zero and
   * skipping it when the start lies past the text or after the end
   *
   * @param span The text buffer to apply this span to
   */
  @Override public final void applySpan(Editable span) {
    // The clamp rewrites the field itself, so it lasts across later applies. For example, start -3
    // and end 5 become 0..5.
    if (start < 0) {
      start = 0;
    }
    // The end is limited to the text length. Skipped silently when start is beyond the text length
    // or after end. An empty range (start equal to end) is still set.
    int end = Math.min(this.end, span.length());
    if (span.length() >= start && start <= end) {
      span.setSpan(this, start, end, flags);
    }
  }

  /**
   * Reapply the span
   */
  @Override public final void reapply() {
    SpanManager.apply(this);
  }

  /**
   * Return whether this span is inclusive from the start
   */
  @Override public final boolean isStartInclusive() {
    // Flags are compared by equality, so any extra bits in flags make this and isEndInclusive
    // return false.
    return flags == Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        || flags == Spanned.SPAN_INCLUSIVE_INCLUSIVE;
  }

  /**
   * Return whether this span is inclusive at the end
   */
  @Override public final boolean isEndInclusive() {
    return flags == Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        || flags == Spanned.SPAN_INCLUSIVE_INCLUSIVE;
  }

  /**
   * Get the starting position of the span
   */
  @Override public final int getStart() {
    return start;
  }

  /**
   * Get the ending position of the span
   */
  @Override public final int getEnd() {
    return end;
  }

  /**
   * Get the flags of the span
   */
  @Override public final int getFlags() {
    return flags;
  }

  /**
   * Get the span type
   */
  @Override public final int getSpanType() {
    return 3;
  }

  /**
   * Set the starting position of this span
   *
   * @param val New starting position of span
   */
  @Override public final void setStart(int val) {
    this.start = val;
  }

  /**
   * Set the ending position of this span
   *
   * @param val New ending position of span
   */
  @Override public final void setEnd(int val) {
    this.end = val;
  }

  /**
   * Set the flags of this span
   *
   * @param val New flags of span
   */
  @Override public final void setFlags(int val) {
    this.flags = val;
  }
}
