package unnamed;

/** An address or number of a contact being edited. */
public class ContactField {
    public final ContactData contact;
    public long id = -1L;
    public String value;
    /** ContactDetail.TYPE_EMAIL or TYPE_PHONE. */
    public int type = ContactDetail.TYPE_EMAIL;

    public ContactField(ContactData contact) {
        this.contact = contact;
    }
}
