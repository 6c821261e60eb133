/*
 * Callback receiving the position of an item that was selected, deselected or dismissed.
 */
package cn.cj.pe.attachmentlist;

public interface IndexCallback {
    void onSelected(int index);

    void onDeselected(int index);

    void onDismissed(int index);
}
