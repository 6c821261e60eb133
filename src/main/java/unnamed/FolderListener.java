package unnamed;

/** Told when a folder of the folder list is held, to offer rename and delete. */
public interface FolderListener {
    void onFolderLongClick(FolderItem folder);
}
