package unnamed;

/** A recipient shown as a button of a recipient field. */
public class RecipientEntry {
    public long id;
    public String name;
    public String address;
    /** The button's full text, and what it shows now (a marked button asks to be removed). */
    public String fullText;
    public String shownText;
    /** The button shows something other than its full text. */
    public boolean dirty;

    public RecipientEntry(long id, String name, String address) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.fullText = name == null || name.length() == 0 ? address : name;
        this.shownText = fullText;
    }
}
