package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A contact as its editor shows it: name, photo and up to six addresses or numbers. */
public class ContactData {
    public int id = -1;
    public String name;
    public String photoPath;
    public int type = Contact.TYPE_USER;
    public final List<ContactField> fields = new ArrayList<ContactField>();
}
