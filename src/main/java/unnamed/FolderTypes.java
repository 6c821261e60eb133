package unnamed;

/** What the mail of a folder type allows. */
public class FolderTypes {
    /** Mail being written or sent can't be starred. */
    public static boolean canStar(int folderType) {
        return folderType != 2 && folderType != 4;
    }
}
