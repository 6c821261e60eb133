/*
 * Wraps contact provider and package manager queries used around recipients: marking addresses as
 * contacted, and checking for the in-app contact picker activity.
 */
package cn.cj.recipient.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import cn.cj.pe.mail.Address;

import com.melteza.contacts.activity.ContactAppSelectActivity;

import java.util.List;

public final class ContactAppHelper
{

  /**
   * markContacted reads index 3, contact_id.
   */
  protected static final String CONTACT_PROJECTION[] = {
    "_id", "display_name", "data1", "contact_id"
  };
  protected Context context;
  protected Boolean hasContactApp;
  protected ContentResolver resolver;

  private ContactAppHelper(Context context)
  {
    this.context = context;
    resolver = context.getContentResolver();
  }

  public static ContactAppHelper create(Context context)
  {
    return new ContactAppHelper(context);
  }

  public final Intent createAppSelectIntent()
  {
    return new Intent(context, ContactAppSelectActivity.class);
  }

  /**
   * Each address is looked up by email in the contacts provider, with the most often contacted
   * match first, and only that contact is marked. An address with no match is skipped. The array
   * must not be null; an empty array does nothing.
   */
  public final void markContacted(Address addresses[])
  {
    for(int i = 0; i < addresses.length ; i++){
    	Address address = addresses[i];
      String s = address.getAddress();
      Uri uri = Uri.withAppendedPath(android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI, Uri.encode(s));
      Cursor cursor = resolver.query(uri, CONTACT_PROJECTION, null, null, "times_contacted DESC, display_name, _id");
      if(cursor != null)
      {
        if(cursor.getCount() > 0)
        {
          cursor.moveToFirst();
          ContactsContract.Contacts.markAsContacted(resolver, cursor.getLong(3));
        }
        cursor.close();
      }
    }

  }

  /**
   * Computed on the first call and cached, with a null hasContactApp meaning not yet checked. The
   * result is true when the explicit intent resolves to at least one activity.
   */
  public final boolean hasSelectActivity()
  {
    if(hasContactApp == null)
    {
      PackageManager packagemanager = context.getPackageManager();
      List<ResolveInfo> list = packagemanager.queryIntentActivities(createAppSelectIntent(), 0);
      hasContactApp =Boolean.valueOf(!list.isEmpty());
    }
    return hasContactApp.booleanValue();
  }
}
