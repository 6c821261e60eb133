/*
 * Handles the contact retrieve reply. onSuccess pull-parses the XML into contacts, group entries
 * and group-list entries. With result code 000 and at least one contact, it copies group names
 * onto the list entries and gives both to ContactCache. Any other result, and any HTTP failure,
 * goes to the manager's scheduleRetry. A given completion listener is installed as
 * LoadContactService.sharedLoader on success, but called directly on failure.
 */
package com.melteza.contacts.sync;

import android.util.Xml;

import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.dbmodel.ContactsGroupList;
import com.melteza.contacts.listener.CompletionListener;
import com.melteza.contacts.model.ContactInfo;
import com.melteza.contacts.service.LoadContactService;
import com.melteza.util.TimestampFormatter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.xmlpull.v1.XmlPullParser;

final class ContactsRetrieveCallback extends AjaxCallBack<Object> {
	private final CompletionListener callback;
	final ContactSyncManager manager;
    ContactsRetrieveCallback(ContactSyncManager manager, CompletionListener callback) {
    	this.manager = manager;
        this.callback = callback;
    }
	 // 解析服务器接口返回的结果
    private void parseContactsInfo(String response) {
        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例  
        InputStream in = new ByteArrayInputStream(response.getBytes());
        try {
            parser.setInput(in, "utf-8");
            // Each holds the entry being filled. The opening addrinfo, GroupInfo or GroupListInfo
            // tag replaces it, and the matching closing tag appends it, so child tags only count
            // between those two tags.
            ContactInfo contactInfo = null;
            ContactsGroupList contactsGroup = null, grouplist = null;
            ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
            ArrayList<ContactsGroupList> groups = new ArrayList<ContactsGroupList>();

            ArrayList<ContactsGroupList> alllist = new ArrayList<ContactsGroupList>();
            String resultdesc = null;
            String resultcode = null;
            // nextText leaves the parser on a leaf's END_TAG, and the next call below steps past
            // it. That is why only container tags, which are never read with nextText, are matched
            // in the END_TAG case.
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("resultcode".equals(name)) {
                            resultcode = parser.nextText();
                        } else if ("resultdesc".equals(name)) {
                            resultdesc = parser.nextText();
                        } else if ("addrinfo".equals(name)) {
                            // Starts a contact with empty phone and email lists for later child
                            // tags to append to.
                            contactInfo = new ContactInfo();
                            contactInfo.setBirthday("1");  
                            contactInfo.setPhones(new ArrayList<String>());
                            contactInfo.setEmails(new ArrayList<String>());
                        } else if ("name".equals(name)) {
                           // Child tags use contactInfo directly, so they need an earlier addrinfo
                           // opening tag; otherwise the exception ends parsing in the outer catch.
                           contactInfo.setFullName(parser.nextText()); 
                        } else if ("email".equals(name)) {
                            contactInfo.getPhones().add(parser.nextText());
                        } else if ("mobilenumber".equals(name)) {
                            contactInfo.getEmails().add(parser.nextText());
                        } else if ("businessnumber".equals(name)) {
                            contactInfo.getEmails().add(parser.nextText());
                        } else if ("fixednumber".equals(name)) {
                            contactInfo.getEmails().add(parser.nextText());
                        } else if ("officenumber".equals(name)) {
                            contactInfo.getEmails().add(parser.nextText());
                        } else if ("sid".equals(name)) {
                            contactInfo.setSortKey(parser.nextText());
                        } else if ("GroupInfos".equals(name)) {
                        } else if ("GroupInfo".equals(name)) {
                            contactsGroup = new ContactsGroupList();
                        } else if ("GroupId".equals(name)) {
                        	// Each entry takes only the first GroupId seen after it was created.
                        	// For example, GroupInfo with GroupId 7 sets the group to 7; a later
                        	// GroupListInfo with GroupId 7 finds the group already set and the new
                        	// list entry empty, so the list gets 7.
                        	String groupid = parser.nextText();
                        	if(contactsGroup != null && contactsGroup.getId() == null)
                        		contactsGroup.setId(groupid);
                        	if(grouplist != null && grouplist.getId() == null) {
                        		grouplist.setId(groupid);
                        	}
                        } else if ("GroupName".equals(name)) {
                            contactsGroup.setName(parser.nextText());
                        } else if ("CntNum".equals(name)) {
                        } else if ("GroupType".equals(name)) {
                        	contactsGroup.setVip(parser.nextText());
                        } else if ("GroupListInfos".equals(name)) {
                        } else if ("GroupListInfo".equals(name)) {
                        	grouplist = new ContactsGroupList();
                        } else if ("SerialIds".equals(name)) {
                            grouplist.setSerialIds(parser.nextText());
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("GroupListInfo".equals(name)) {
                            alllist.add(grouplist);
                        } else if ("GroupInfo".equals(name)) {
                        	groups.add(contactsGroup);
                        } else if ("addrinfo".equals(name)) {
                            contacts.add(contactInfo);
                        }else if("responsedata".equals(name)) {
                        	System.out.println("parseContactsInfo----"+resultdesc);
                        }
                        break;
                }
                type = parser.next();
            }
            // Success needs both code 000 and at least one contact; a 000 reply with an empty
            // address book still takes the retry path.
            if ("000".equals(resultcode) && contacts.size() > 0) {
            	// Group names and vip are copied onto list entries before they become display
            	// groups.
            	ContactSyncManager.fillGroupNames(groups, alllist);
                ContactCache.getInstance().setDisplayGroups(alllist);
                ContactCache.startLoadServiceWithContacts(manager.context, 4, contacts);
            } else {
            	manager.scheduleRetry();
            }
        } catch (Exception e) {
            
        }
    }


	@Override
	public void onSuccess(Object t) {
		// A null callback leaves any earlier sharedLoader in place.
		if (callback != null) {
			LoadContactService.sharedLoader = callback;
		}
		TimestampFormatter.getInstance();
		t.toString().length();
		parseContactsInfo(t.toString());
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		// The retry is scheduled first, and the caller is then told the attempt is complete
		// without waiting for it.
		manager.scheduleRetry();
		if(callback != null)
			callback.onComplete();
	}
    
    
}
