package cn.cj.pe.richedit;

import android.text.Editable;

/**
 * A span that remembers its own range and Spannable flags, so it can be removed and applied again.
 */
public interface RangedSpan 
{
	void setStart(int start);// 设置起点
	void applySpan(Editable text);// 给Editable某个区间加span样式
	void setEnd(int end);// 设置结尾
	void setFlags(int flags);// 设置Flag,这个Flag表示了,将要添加的内容是添加到在事先选中的内容的左边或右边
	
	int getStart();// 获取起点
	int getEnd();// 获取结尾
	int getFlags();// 获取flag
	boolean isStartInclusive();// 获取起点的包含状态
	boolean isEndInclusive();//获取终点的包含状态
	int getSpanType();// 获取span的类型
	
	/**
	 * The shown implementations hand themselves to SpanManager.reapply.
	 */
	void reapply();
}
