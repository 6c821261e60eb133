package unnamed;

/**
 * What each folder type offers (see MailQueries for the types). Sort modes: 1 date, 2 sender (or
 * recipient in written mail), 3 unread first, 4 subject, 5 with attachments first, 6 starred first.
 */
public class MenuRules {
    private static boolean written(int type) {
        return type == 2 || type == 3 || type == 4;
    }

    public static boolean supportsPermanentDelete(int type) {
        return type == 12;
    }

    public static boolean supportsReadMark(int type) {
        return !written(type);
    }

    public static boolean supportsStarMark(int type) {
        return type != 2 && type != 4;
    }

    public static boolean supportsMove(int type) {
        return type == 1 || type == 5 || type == 11 || type == 13 || type == 14;
    }

    public static boolean supportsSortMode(int type, int mode) {
        switch (mode) {
        case 1:
        case 2:
        case 4:
        case 5:
            return true;
        case 3:
            return !written(type);
        case 6:
            return type != 2 && type != 4 && type != 17;
        default:
            return false;
        }
    }

    public static int defaultSortMode(int type) {
        return 1;
    }
}
