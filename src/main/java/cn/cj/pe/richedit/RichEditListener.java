/*
 * Callbacks for RichEditable: span additions and removals arrive through the SpanWatcher methods,
 * and each replace reports its kind of change between onBeforeReplace, onAfterReplace and onSync
 * calls.
 */
package cn.cj.pe.richedit;

import android.text.SpanWatcher;

public interface RichEditListener extends SpanWatcher
{
	void onInsert(int start);
	void onReplace(int end, int tbstart, int tbend); // 覆盖替换
	void onReplaced(int spanStart, int spanEnd, int tbStart, int tbEnd);
	void onAppend(int end);// 追加
	void onAppendReplaced(int end, int tbstart, int tbend);
	void onDeleteStart(); // 删除
	void onClear();// 清除
	void onSync();
	
	void onBeforeReplace();
	void onAfterReplace();

	void onRangeReplace(int start, int end);
}
