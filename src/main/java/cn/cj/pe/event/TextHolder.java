/*
 * Holder pairing a position with text; by default they are 0 and null.
 */
package cn.cj.pe.event;

/**
 * 事件：列表窗体总数（含未读邮件数量）
 * <p/>
 */
public final class TextHolder {
	public int position;
	public CharSequence text;
}
