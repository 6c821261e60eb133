package unnamed;

/** A file attached to a message being written: its part id once saved, and the file. */
public class DraftAttachment {
    /** The part's id once stored; until then a number below -1 the composer knows it by. */
    public long id = -1L;
    public String path;
    public String mimeType;
    public String name;
    public long size;
}
