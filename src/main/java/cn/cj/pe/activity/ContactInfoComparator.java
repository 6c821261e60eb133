package cn.cj.pe.activity;

import com.melteza.contacts.model.ContactInfo;

import java.util.Comparator;

final class ContactInfoComparator
  implements Comparator
{
  /**
   * Compares by hashCode only. Equal codes give 0, otherwise the smaller code comes first, and an
   * exception gives 0.
   */
  private static int compareContacts(ContactInfo contact1, ContactInfo contact2)
  {
    try
    {
      if (contact1.hashCode() == contact2.hashCode())
        return 0;
      return contact1.hashCode() < contact2.hashCode() ? -1 : 1;
    }
    catch (Exception e)
    {
        e.printStackTrace();
        return 0;
    }
  }

  public final int compare(Object o1, Object o2)
  {
    ContactInfo contact1 = (ContactInfo)o1;
    ContactInfo contact2 = (ContactInfo)o2;
    return compareContacts(contact1, contact2);
  }
}
