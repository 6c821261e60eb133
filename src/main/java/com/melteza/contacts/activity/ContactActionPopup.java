/*
 * Shows a full-width popup of actions for one contact: a title with the name and address, and rows
 * to email, text, call, copy or add. The constructor wires the rows and hides the SMS and call
 * rows unless the first part of the split address passes the phone test. onClick then dispatches
 * by view id to IntentHelper or the add screen, using the name, address and phoneNumber fields
 * fixed at construction.
 */
package com.melteza.contacts.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.mail.Address;

import com.melteza.account.util.EmailAddressUtils;
import com.melteza.util.IntentHelper;
import com.melteza.util.NetworkUtil;

public final class ContactActionPopup extends PopupWindow
        implements
            View.OnClickListener {
    
    /**
     * Layout passed in by the caller; every row and divider lookup goes through it, so it must
     * contain all the ids the constructor finds.
     */
    private View contentView;
    private Context context;
    private String name;
    private String address;
    private TextView titleView;
    private View sendEmailView;
    private View sendSmsView;
    private View callPhoneView;
    private View copyEmailView;
    private View addContactsView;
    /**
     * First element returned by splitAddress, used as the target for SMS and dialing; it is set
     * even when those rows end up hidden.
     */
    private String phoneNumber;

    public ContactActionPopup(Context contact, View view, String name, String address) {
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView = view;
        context = contact;
        // A null name or address becomes an empty string, so the isEmpty check, htmlEncode and
        // splitAddress below are always given a string.
        if (name == null) {
            name = "";
        }
        this.name = name;
        if (address == null) {
            address = "";
        }
        this.address = address;
        // The literal text "null", as distinct from a null reference, is replaced by the default
        // account's email address.
        if ("null".equals(address)) {
            this.address = AccountManager.getInstance(M9.appContext).getDefaultAccount().getEmail();
        }
        
        titleView = (TextView) contentView.findViewById(R.id.title);
        // With no name the plain address is the whole title; otherwise the name sits above the
        // address, which is shown in grey on a second line.
        if (TextUtils.isEmpty(this.name)) {
            titleView.setText(this.address);
        } else {
            StringBuilder sb = new StringBuilder();
            // Both values are HTML-escaped before they go into the markup, so a name such as "A<B"
            // shows literally instead of being read as a tag by Html.fromHtml.
            sb.append("<font color='black'>").append(TextUtils.htmlEncode(this.name)).append("</font>").append("<br/>");
            sb.append("<font color='#8899aa'>").append(TextUtils.htmlEncode(this.address)).append("</font>");
            titleView.setText(Html.fromHtml(sb.toString()));
        }

        sendEmailView = contentView.findViewById(R.id.send_email);
        sendSmsView = contentView.findViewById(R.id.send_sms);
        callPhoneView = contentView.findViewById(R.id.call_phone);
        copyEmailView = contentView.findViewById(R.id.copy_email);
        addContactsView = contentView.findViewById(R.id.add_contacts);
        String temp = EmailAddressUtils.splitAddress(this.address)[0];
        phoneNumber = temp;
        // The length test comes first and short-circuits, so a first part of 12 characters hides
        // the rows even if it would pass isPhoneNumber. The divider lines beside those rows are
        // hidden with them.
        if ((temp.length() > 11) || (!NetworkUtil.isPhoneNumber(phoneNumber))) {
            sendSmsView.setVisibility(View.GONE);
            callPhoneView.setVisibility(View.GONE);
            contentView.findViewById(R.id.line1).setVisibility(View.GONE);
            contentView.findViewById(R.id.line2).setVisibility(View.GONE);
        }
        // adding contacts from here is disabled
        addContactsView.setVisibility(View.GONE);
        contentView.findViewById(R.id.line4).setVisibility(View.GONE);

        // Rows hidden above still get the listener, but a GONE view receives no clicks.
        sendEmailView.setOnClickListener(this);
        sendSmsView.setOnClickListener(this);
        addContactsView.setOnClickListener(this);
        callPhoneView.setOnClickListener(this);
        copyEmailView.setOnClickListener(this);
        // Focusable so that the back key reaches the popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Copy leaves the popup open; every other handled case dismisses it after starting its action.
     */
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_email:
                // The display name and address are joined by Address.toString() into one recipient
                // string for the composer.
                IntentHelper.composeToSender(this.context, new Address(this.address, this.name)
                        .toString());
                dismiss();
                break;
            case R.id.send_sms:
                IntentHelper.sendSms(this.context, this.phoneNumber);
                dismiss();
                break;
            case R.id.call_phone:
                IntentHelper.dialNumber(this.context, this.phoneNumber);
                dismiss();
                break;
            case R.id.add_contacts:
                // Uses the application context rather than the context given to the popup.
                ContactAppAddOrEditActivity.startNewContact(M9.appContext, this.name, this.address);
                dismiss();
                break;
            case R.id.copy_email:
                IntentHelper.copyToClipboard(this.context, this.address);
                break;
            default:

        }

    }
}
