package unnamed;

/** An address or number of a contact (a row of pe_contacts_detail). */
public class ContactDetail {
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_PHONE = 1;

    public final Contact contact;
    public long id = -1L;
    public String value;
    public int type = TYPE_EMAIL;
    public int order;
    /** What the detail is looked up by (see FavoriteUtil.keyOf). */
    public String key;

    public ContactDetail(Contact contact) {
        this.contact = contact;
    }
}
