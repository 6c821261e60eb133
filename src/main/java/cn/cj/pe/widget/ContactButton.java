/*
 * Button that shows one mail address in its friendly form, filling a missing display name from
 * ContactsLookup or EmailValidator. It records whether the address is in the contacts and which
 * mobile number belongs to it. setMailAddress must be called before getItems or getNoRemoveItems,
 * because those read contact. Both build menu labels from string resource ids and keep the ids, so
 * getItemId can map a chosen position back to its id.
 */
package cn.cj.pe.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;

import cn.cj.pe.PeApplication;
import cn.cj.pe.mail.LocalAddress;

import unnamed.Contact;
import unnamed.ContactsLookup;
import unnamed.DisplayUtil;
import unnamed.EmailValidator;

public class ContactButton extends Button {
	
	public static final int CONTACT_TYPE_FROM = 0;
	public static final int CONTACT_TYPE_TO = 1;
	public static final int CONTACT_TYPE_CC = 2;
	public static final int CONTACT_TYPE_BCC = 3;
	private LocalAddress mailAddress;
	private Contact contact;
	
	/**
	 * Set by setMailAddress from ContactsLookup.isInContacts for the current address.
	 */
	boolean fromAddressBook;
	/**
	 * Ids from the latest getItems or getNoRemoveItems call; null until one of them runs.
	 */
	private int[] itemIds = null;

	public ContactButton(Context context) {
		super(context);
		setupView(context);
	}

	public ContactButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setupView(context);
	}

	private void setupView(Context context){
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);
		this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		this.setSingleLine(true);
		this.setEllipsize(TextUtils.TruncateAt.END);
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setHeight(DisplayUtil.dpToPx(this.getContext(), 24));
	}
	
	public Contact getContact() {
		return contact;
	}

	/**
	 * Returns -1 before any item list is built or for a position outside it; otherwise the id at
	 * pos in the latest list.
	 */
	public  int getItemId (int pos) {
		if (itemIds == null || pos < 0 || pos >= itemIds.length) {
			return -1;
		}
		return itemIds[pos];
	}

	public  CharSequence[] getItems() {
		// Both branches produce the same ids; only a null phoneNumber shrinks the list from four
		// entries to two.
		if (fromAddressBook) {
			if (contact.phoneNumber == null) {
				itemIds = new int[] {2131493067, 2131493068};
			}
			else {
				itemIds = new int[] {2131493668, 2131493669, 
						2131493067, 2131493068};
			}
		}
		else {
			if (contact.phoneNumber == null) {
				itemIds = new int[] {2131493067, 2131493068};
			}
			else {
				itemIds = new int[] {2131493668, 2131493669,
						2131493067, 2131493068};
			}
		}
		String[] items = new String[itemIds.length];
		for (int i = 0; i < itemIds.length; i++) {
			items[i] = getContext().getString(itemIds[i]);
		}
		return items;
	}

	public LocalAddress getMailAddress() {
		return mailAddress;
	}

	/**
	 * Like getItems, but the list has one entry when phoneNumber is null and three otherwise; it
	 * also replaces itemIds.
	 */
	public  CharSequence[] getNoRemoveItems() {
		if (fromAddressBook) {
			if (contact.phoneNumber == null) {
				itemIds = new int[] {2131493670};
			}
			else {
				itemIds = new int[] {2131493668, 2131493669, 2131493670};
			}
		}
		else {
			if (contact.phoneNumber == null) {
				itemIds = new int[] {2131493670};
			}
			else {
				itemIds = new int[] {2131493668, 2131493669, 2131493670};
			}
		}
		String[] items = new String[itemIds.length];
		for (int i = 0; i < itemIds.length; i++) {
			items[i] = getContext().getString(itemIds[i]);
		}
		return items;
	}
	
	public boolean isExistPhoneContacts() {
		if (contact != null && contact.phoneContact != null) {
			return true;
		}
		return false;
	}
	
	public void setMailAddress(LocalAddress mailAddress) {
		contact = new Contact();
		this.mailAddress = mailAddress;
		// An existing personal name is kept; otherwise a non-blank contacts name is used, else a
		// name EmailValidator derives from the friendly string.
		if (this.mailAddress.getPersonal() == null){
			String personalName = ContactsLookup.getInstance().getPersonalName(this.mailAddress.getAddress());
			if (personalName != null && !"".equals(personalName.trim())){
				this.mailAddress.setPersonal(personalName);
			}else{
				this.mailAddress.setPersonal(EmailValidator.getDisplayName(this.mailAddress.toFriendly(),PeApplication.appContext));
			}
		}
		this.setText(this.mailAddress.toFriendly());
		fromAddressBook = ContactsLookup.getInstance().isInContacts(this.mailAddress.getAddress());
		// contact was just created above, so this fills phoneNumber from the address whenever the
		// new Contact leaves it null.
		if (contact.phoneNumber == null){
			contact.phoneNumber = EmailValidator.getMobileNumber(this.mailAddress.getAddress());
		}
		this.setBackgroundResource(2130837653);
	}
	
	/**
	 * Same setup as setMailAddress(LocalAddress) plus text size 14. When hasError is true, it
	 * picks a background by contactType; any other type, CONTACT_TYPE_BCC included, keeps the
	 * default background set just before.
	 */
	public void setMailAddress(LocalAddress mailAddress, int contactType, boolean hasError) {
		contact = new Contact();
		this.mailAddress = mailAddress;
		if (this.mailAddress.getPersonal() == null){
			String personalName = ContactsLookup.getInstance().getPersonalName(this.mailAddress.getAddress());
			if (personalName != null && !"".equals(personalName.trim())){
				this.mailAddress.setPersonal(personalName);
			}else{
				this.mailAddress.setPersonal(EmailValidator.getDisplayName(this.mailAddress.toFriendly(),PeApplication.appContext));
			}
		}
		this.setText(this.mailAddress.toFriendly());
		this.setTextSize(14);
		fromAddressBook = ContactsLookup.getInstance().isInContacts(this.mailAddress.getAddress());
		if (contact.phoneNumber == null){
			contact.phoneNumber = EmailValidator.getMobileNumber(this.mailAddress.getAddress());
		}
		this.setBackgroundResource(2130837653);
		if (hasError) {
			switch (contactType) {
			case CONTACT_TYPE_FROM:
				this.setBackgroundResource(2130837672);
				break;
			case CONTACT_TYPE_TO:
				this.setBackgroundResource(2130837677);
				break;
			case CONTACT_TYPE_CC:
				this.setBackgroundResource(2130837668);
				break;
			}
		}
		else {
			this.setBackgroundResource(2130837653);
		}
	}
}
