package unnamed;

/** A folder mail can be moved to. */
public class MailFolder {
    public final long id;
    public final String name;
    public final int type;

    public MailFolder(long id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }
}
