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
  private static int compareContacts(ContactInfo paramContactInfo1, ContactInfo paramContactInfo2)
  {
    try
    {
      if (paramContactInfo1.hashCode() == paramContactInfo2.hashCode())
        return 0;
      return paramContactInfo1.hashCode() < paramContactInfo2.hashCode() ? -1 : 1;
    }
    catch (Exception localException)
    {
        localException.printStackTrace();
        return 0;
    }
  }

  public final int compare(Object paramObj1, Object oparamObj2)
  {
    ContactInfo localContactInfo1 = (ContactInfo)paramObj1;
    ContactInfo localContactInfo2 = (ContactInfo)oparamObj2;
    return compareContacts(localContactInfo1, localContactInfo2);
  }
}
