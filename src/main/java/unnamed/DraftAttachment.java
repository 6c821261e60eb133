package unnamed;

/** A file attached to a message being written: its part id once saved, and the file. */
public class DraftAttachment {
    public long id = -1L;
    public String path;
    public String mimeType;
    public String name;
    public long size;
}
