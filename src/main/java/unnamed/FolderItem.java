package unnamed;

import android.content.Context;
import android.database.Cursor;

/** A folder as the folder lists show it: id, name, type, server name and whether it is received. */
public class FolderItem {
    private long id;
    private String name;
    private int type;
    private String serverName;
    private boolean selected;

    public FolderItem(long id, String name, int type, String serverName, boolean selected) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.serverName = serverName;
        this.selected = selected;
    }

    public static FolderItem fromCursor(Context context, Cursor c) {
        int synch = c.getColumnIndex("isSynch");
        return new FolderItem(c.getLong(c.getColumnIndexOrThrow("_id")), c.getString(c.getColumnIndexOrThrow("name")),
                c.getInt(c.getColumnIndexOrThrow("type")), c.getString(c.getColumnIndexOrThrow("baseFolderId")),
                synch >= 0 && c.getInt(synch) == 1);
    }

    /** The last row of an editable folder list, which creates a folder. */
    public static FolderItem createAddFolderItem(Context context) {
        return new FolderItem(-2L, context.getString(cn.cj.pe.R.string.pe_folder_create), 0, null, false);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getServerName() {
        return serverName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
