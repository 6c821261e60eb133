/*
 * Shows a mail's header. The constructor inflates message_view_header into this layout and
 * onFinishInflate looks its views up; after that, bindMail fills the recipient rows, the sender
 * button and the sent date from a Message2. The header has a compact form, with one ellipsized
 * line of recipients, and an expanded form, with a contact button per address. toggleDetails
 * switches between the two, using the tag on toText as its state. Contact buttons carry an address
 * as their tag and share contactClickListener, and touches on the header content go to a
 * HeaderTouchListener.
 */
package cn.cj.pe.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.R;
import cn.cj.pe.mail.Address;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.RecipientType;
import cn.cj.recipient.helper.ContactAppHelper;

import com.melteza.account.util.AccountSetup;
import com.melteza.util.NetworkUtil;
import com.melteza.view.ContactButton;
import com.melteza.view.WrapLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 邮件头视图组件
 * 
 * @ClassName: MessageHeader
 * @Description: 邮件头视图组件
 */
public class MessageHeader extends LinearLayout implements View.OnClickListener {
    TextView detailText;
    
    TextView dateText;
    
    private TextView dateDetailText;
    
    TextView toText;
    
    TextView ccText;
    
    TextView toLabel;
    
    private TextView ccLabel;
    
    TextView sendLabel;
    
    TextView fromText;
    
    RelativeLayout toLayout;
    
    LinearLayout detailDateLayout;
    
    LinearLayout dateLayout;
    
    private LinearLayout detailLayout;
    
    LinearLayout attachmentsLayout;
    
    PopupWindow popupWindow;
    
    ContactButton sendContact;
    
    WrapLayout toWrap;
    
    WrapLayout ccWrap;
    
    Context context;
    
    private ContactAppHelper helper;
    
    EmptyMarker layoutChangedListener;
    
    /**
     * Set by each fillRecipients call. bindMail fills cc last, so it ends true only when the cc
     * list is non-empty, and toggleDetails shows cc_layout only then.
     */
    boolean hasCc;
    
    public MessageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = View.inflate(context, R.layout.message_view_header, null);
        addView(view);
        helper = ContactAppHelper.create(this.context);
    }
    
    /**
     * This is a field initializer, so it runs after super but before the constructor body, and it
     * is set before any button is bound.
     */
    public OnClickListener contactClickListener = new HeaderTagClickListener(this);
    
    private void fillRecipients(ViewGroup wrapper, Address[] recipients,
            CharSequence textAddresses) {
        boolean hasRecipients = recipients.length > 0;
        // Whatever wrapper is passed, an id other than to_wrap is treated as the cc row when
        // clearing.
        if (wrapper.getId() == R.id.to_wrap) {
            toWrap.removeAllViews();
        } else {
            ccWrap.removeAllViews();
        }
        // An empty To list is replaced by the default account's address, so the To row shows at
        // least one button.
        if (wrapper.getId() == R.id.to_wrap && hasRecipients == false) {
            AccountSetup instance = AccountSetup.getInstance();
            String senderAddress = instance.getDefaultAccount(context).getEmail();
            textAddresses = senderAddress;
            recipients = new Address[] { new Address(senderAddress) };
            hasRecipients = true;
        }
        hasCc = hasRecipients;
        if (hasRecipients) {
            for (Address address : recipients) {
                ContactButton contactButton = new ContactButton(context);
                String name = address.getName();
                if (name == null || TextUtils.isEmpty(name.trim())) {
                    name = address.getAddress();
                }
                // Buttons show only the text before the first '@', and a name without '@' is shown
                // whole.
                int i = name.indexOf("@");
                if( i < 0 ) {
                    i = name.length();
                }
                contactButton.setText(name.substring(0, i));
                // The tag keeps the full address for contactClickListener, whatever the button
                // shows.
                contactButton.setTag(address.getAddress());
                if (wrapper.getId() == R.id.to_wrap) {
                    contactButton.setBackgroundResource(R.drawable.contact_btn_background);
                    toWrap.addView(contactButton);
                } else if (wrapper.getId() == R.id.cc_wrap) {
                    contactButton.setBackgroundResource(R.drawable.contact_btn_cc);
                    ccWrap.addView(contactButton);
                }
                contactButton.setOnClickListener(contactClickListener);
            }
        }

        // Empty text skips this block, so toText and the row's label keep their previous state.
        if (TextUtils.isEmpty(textAddresses) == false) {
            // Text equal to the messageView_headerDearUser string is swapped for the default
            // account's address from AccountManager.
            if (TextUtils.isEmpty(textAddresses) == false
                    && textAddresses
                            .equals(getContext().getString(R.string.messageView_headerDearUser))) {
                AccountManager instance = AccountManager.getInstance(context);
                String email = instance.getDefaultAccount().getEmail();
                textAddresses = email;
            }
            CharSequence value = "";
            int visibility;
            TextView vw;
            if (wrapper.getId() == R.id.to_wrap) {
                // Cut to fit 200 dp, with an ellipsis at the end.
                value = TextUtils.ellipsize(textAddresses, toText.getPaint(),
                        NetworkUtil.dipToPx(context, 200.0F), TextUtils.TruncateAt.END);
                toText.setVisibility(VISIBLE);
                toWrap.setVisibility(GONE);
                visibility = GONE;
                vw = toLabel;
            } else {
                // The cc text is appended to what toText already shows and is written back into
                // toText, not ccText. So To "A" and Cc "B" give "A,B", which depends on the To
                // call having run first.
                visibility = hasRecipients ? VISIBLE : GONE;
                value = TextUtils.ellipsize(toText.getText().toString() + ","
                        + textAddresses, toText.getPaint(),
                        NetworkUtil.dipToPx(context, 200.0F), TextUtils.TruncateAt.END);
                ccText.setVisibility(VISIBLE);
                ccWrap.setVisibility(GONE);
                vw = ccLabel;
            }
            vw.setVisibility(visibility);
            toText.setText(value);
        }
    }

    /**
     * 展开或收起邮件头详情
     * 
     * @param header
     */
    static void toggleDetails(MessageHeader header) {
        // A toText tag of "expand" means the header is expanded and this call collapses it. Any
        // other tag, including the initial null, expands it.
        if ("expand".equals(header.toText.getTag())) {
            // Collapsed: the one-line to, from and date views show, while the sender row, contact
            // wraps, cc row, detail date and attachment count hide.
            header.toLayout.setVisibility(GONE);
            header.toWrap.setVisibility(GONE);
            header.toText.setVisibility(VISIBLE);
            header.toText.setTag("unexpand");
            header.fromText.setVisibility(VISIBLE);
            header.sendLabel.setVisibility(GONE);
            header.sendContact.setVisibility(GONE);
            header.findViewById(R.id.cc_layout).setVisibility(GONE);
            header.detailDateLayout.setVisibility(GONE);
            header.dateText.setVisibility(VISIBLE);
            header.ccWrap.setVisibility(GONE);
            header.ccText.setVisibility(VISIBLE);
            header.toLabel.setText(header.getContext().getString(R.string.messageView_headerSendTo));
            header.toLabel.setVisibility(GONE);
            header.detailText.setText(header.getContext().getString(R.string.messageView_headerDetails));
            header.dateLayout.setVisibility(VISIBLE);
            header.attachmentsLayout.setVisibility(GONE);
        } else {
            // Expanded: the reverse, except that cc_layout appears only when hasCc is set and the
            // attachment count only when it parses above zero.
            header.toLayout.setVisibility(VISIBLE);
            header.dateText.setVisibility(GONE);
            header.fromText.setVisibility(GONE);
            header.detailDateLayout.setVisibility(VISIBLE);
            header.sendLabel.setVisibility(VISIBLE);
            header.sendContact.setVisibility(VISIBLE);
            header.toWrap.setVisibility(VISIBLE);
            header.toText.setVisibility(GONE);
            header.toText.setTag("expand");
            if (header.hasCc) {
                header.findViewById(R.id.cc_layout).setVisibility(VISIBLE);
            }
            header.ccWrap.setVisibility(VISIBLE);
            header.ccText.setVisibility(GONE);
            header.toLabel.setText(header.getContext().getString(R.string.messageView_headerFromer));
            header.toLabel.setVisibility(VISIBLE);
            header.detailText.setText(header.getContext().getString(R.string.messageView_headerHidden));
            header.dateLayout.setVisibility(GONE);
            if (header.getAttachmentCount() > 0) {
                header.attachmentsLayout.setVisibility(VISIBLE);
            }
        }
        if (header.layoutChangedListener != null) {
            EmptyMarker listener = header.layoutChangedListener;
        }
    }

    /**
     * 获取邮件附件个数
     * 
     * @return
     */
    final int getAttachmentCount() {
        // The count is read back from the label's text: "3" gives 3, while empty or non-numeric
        // text such as "3 files" gives 0.
        TextView countView = (TextView) attachmentsLayout
                .findViewById(R.id.attachments_count);
        String text = countView.getText().toString();
        int result = 0;
        if (TextUtils.isEmpty(text) == false) {
            try {
                result = Integer.valueOf(text);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    public final void dismissPopup() {
        // Does nothing when no popup exists or it is not showing.
        if ((popupWindow != null) && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    /**
     * 绑定邮件头信息
     * 
     * @param message
     * @throws MessagingException
     */
    public final void bindMail(Message2 message) throws MessagingException {
        Address[] recipients = message.getRecipients(RecipientType.TO);
        CharSequence to = Address.toDisplayString(recipients);

        Address[] sender = message.getFrom();
        CharSequence from = Address.toDisplayString(sender);
        String senderAddresses = Address.toAddressString(message.getFrom());
        
        Address[] ccRecipients = message.getRecipients(RecipientType.CC);
        CharSequence cc = Address.toDisplayString(ccRecipients);
        
        // Order matters here, because the Cc call appends its text to the line the To call wrote
        // into toText.
        fillRecipients(toWrap, message.getRecipients(RecipientType.TO), to.toString());
        fillRecipients(ccWrap, message.getRecipients(RecipientType.CC), cc.toString());
        
        fromText.setText(from.toString());
        String display = from.toString();
        // The sender button shows the display text up to its first '@', or all of it when there is
        // none, and keeps the raw sender addresses as its tag.
        int index = display.toString().indexOf("@");
        if( index < 0 ) {
            index = display.length();
        }
        sendContact.setText(display.substring(0, index));
        sendContact.setTag(senderAddresses);

        Date sentDate = new Date(message.getSentDate().getTime());
        // Formats in the device's default time zone and locale. The same string feeds both the
        // compact and the detail date views.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = dateFormat.format(sentDate);
        dateText.setText(date);
        dateDetailText.setText(date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        default:
            break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        toWrap = (WrapLayout) findViewById(R.id.to_wrap);
        ccWrap = (WrapLayout) findViewById(R.id.cc_wrap);
        // Sets 7 dp of vertical spacing between wrapped rows of contact buttons.
        toWrap.setVerticalSpacing(NetworkUtil.dipToPx(context, 7.0F));
        ccWrap.setVerticalSpacing(NetworkUtil.dipToPx(context, 7.0F));
        
        // These lookups reach into the header layout the constructor already added, since the
        // constructor runs before onFinishInflate.
        fromText = (TextView) findViewById(R.id.from);
        detailText = (TextView) findViewById(R.id.detail_text);
        dateText = (TextView) findViewById(R.id.date);
        dateDetailText = (TextView) findViewById(R.id.date_detail);
        toText = (TextView) findViewById(R.id.to_text1);
        ccText = (TextView) findViewById(R.id.cc_text);
        toLabel = (TextView) findViewById(R.id.to_label);
        ccLabel = (TextView) findViewById(R.id.cc_label);
        sendLabel = (TextView) findViewById(R.id.send_lable);
        
        sendContact = (ContactButton) findViewById(R.id.send_contact_btn);
        toLayout = (RelativeLayout) findViewById(R.id.to_layout);
        detailDateLayout = (LinearLayout) findViewById(R.id.detail_date_layout);
        dateLayout = (LinearLayout) findViewById(R.id.date_layout);
        detailLayout = (LinearLayout) findViewById(R.id.message_header_detail_layout);
        attachmentsLayout = (LinearLayout) findViewById(R.id.attachments_count_lable);
        sendContact.setOnClickListener(contactClickListener);
        // Touches on the header content are handed to a HeaderTouchListener that holds this
        // header.
        findViewById(R.id.message_header_content).setOnTouchListener(new HeaderTouchListener(this));
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    public void setLayoutChangedListener(EmptyMarker layoutChangedListener) {
        this.layoutChangedListener = layoutChangedListener;
    }
}
