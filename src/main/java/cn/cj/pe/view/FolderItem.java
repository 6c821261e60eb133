/*
 * Plain holder for a folder entry whose label doubles as its string form.
 */
package cn.cj.pe.view;

public final class FolderItem {
    /** 文件夹的 key */
    String key;
    String label;
    int count;
    /** 文件夹的展示策略 */
    DisplayPolicy mode;

    @Override
    public String toString() {
        return label;
    }
}
