package unnamed;

/** How a contact's name sorts: by the pinyin of its Chinese characters, or as Latin letters. */
public class SortKeyInfo {
    public static final int TYPE_PINYIN = 1;
    public static final int TYPE_ALPHA = 2;
    /** Starts with neither: digits, signs. */
    public static final int TYPE_OTHER = 3;

    public final int type;
    public final String sortKey;

    public SortKeyInfo(int type, String sortKey) {
        this.type = type;
        this.sortKey = sortKey;
    }
}
