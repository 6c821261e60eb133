package cn.cj.pe.richedit;

import android.text.SpannableStringBuilder;

public final class RichEditable extends SpannableStringBuilder
{
	private RichEditListener listener;
	public RichEditable(CharSequence text, RichEditListener listener)
	{
		super(text);
		this.listener = listener;
	}
	
	@Override public final void removeSpan(Object what)
	{
		// The positions passed on are read before the span is removed. listener must already
		// be set.
		int spanStart = getSpanStart(what);
		int spanEnd = getSpanEnd(what);
		super.removeSpan(what);
		listener.onSpanRemoved(this, what, spanStart, spanEnd);	
	}
	
	// 覆盖替换
	// Editable的方法
	@Override public final SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) 
	{
		// The text is changed first, so every callback sees the text after the replacement; the
		// length checks below use the length from before it. listener must be non-null.
		int oldLength = this.length();
		SpannableStringBuilder ssb = super.replace(start, end, tb, tbstart, tbend);
		listener.onBeforeReplace();
		listener.onSync();
		{
			int opType;
			// Classified by position before the change. Inserting "c" at 2 in "ab" (length 2)
			// gives start = end = 2, which counts as APPEND, not INSERT.
			if(start == end && start != oldLength) { opType = INSERT;  listener.onInsert(start); } // 插入内容
			else if(tb.toString().equals("") && tbstart == 0 && tbend == 0) { opType = DELETE_START; listener.onDeleteStart(); } // 删除内容
			else if(oldLength == 0 || start != oldLength || end != oldLength) { opType = RANGED_REPLACE; listener.onRangeReplace(start, end); }
			else { opType = APPEND; listener.onAppend(end); } // 后边追加
				
			listener.onAfterReplace();
			listener.onSync(); 
			
			// INSERT has no case of its own and reaches onReplace through default.
			switch(opType)
			{
				case APPEND: listener.onAppendReplaced(end, tbstart, tbend); break;
				case DELETE_START: listener.onClear(); break;
				case RANGED_REPLACE: listener.onReplaced(start, end, tbstart, tbend); break;
				default: listener.onReplace(end, tbstart, tbend); break;
			}
		}
		return ssb;
	}
	
	private final static int INSERT = 2;
	private final static int APPEND = 3;
	private final static int DELETE_START = 4;
	private final static int RANGED_REPLACE = 1;
	
	// The listener is still null while the super constructor copies the initial spans
	@Override public final void setSpan(Object what, int start, int end, int flags) 
	{
		super.setSpan(what, start, end, flags);
		if(listener != null) listener.onSpanAdded(this, what, start, end);
	}
}
