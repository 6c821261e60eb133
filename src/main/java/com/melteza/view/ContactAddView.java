/*
 * Recipient field that shows entered addresses as ContactView chips in a wrapping layout, followed
 * by one auto-complete box for the entry being typed. The addresses list mirrors the chips in
 * order and holds each raw entry. The box is added last in onFinishInflate, so child index count -
 * 1 is the box and count - 2 is the last chip. getText and updateDisplay join the entries, plus
 * any pending typed text, with commas. onFinishInflate must run before most other methods.
 */
package com.melteza.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.R;
import cn.cj.recipient.RecipientSuggestionAdapter;
import cn.cj.recipient.RecipientValidator;
import cn.cj.pe.mail.Address;

import com.melteza.managers.dialog.EditDialog;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;

import java.util.ArrayList;

/**
 * 收件人输入控件，已添加的地址以 {@link ContactView} 显示
 */
public class ContactAddView extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener,
        View.OnKeyListener, View.OnTouchListener {

    /**
     * Holds the chips and, as its last child, editText; updateDisplay hides it and shows
     * contentView instead.
     */
    WrapLayout contentLayout;
    MultiAutoCompleteTextView editText;
    TextView contentView;
    private TextView titleView;
    Context context;

    private ContactPopupWindow popup;

    ContactAddCallback checkListener;
    TextWatcher textWatcher;
    EditDialog dialog;
    private RecipientSuggestionAdapter adapter;
    private int idCounter = 1;
    /**
     * Raw entry strings in chip order, capped at 200 by insertContact and addContact, which show a
     * toast instead of adding.
     */
    ArrayList<String> addresses = new ArrayList<String>();
    private boolean enabled = true;
    private Handler handler = new ContactAddHandler(this);
    private String label;
    private String tag;

    public ContactAddView(Context context) {
        super(context);
        this.context = context;
    }

    public ContactAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    void showDeleteDialog(ContactView contactView) {
        dialog = new EditDialog(getContext(), contactView.getEmail());
        dialog.setListener(new ContactLookupListener(this, contactView));
        dialog.setTitle(R.string.hyf_message_contact_pop_view_control_1);
        dialog.setLeftText(getResources().getString(R.string.hyf_message_contact_pop_view_dialog_cancel));
        dialog.setRightText(getResources().getString(R.string.hyf_message_contact_pop_view_dialog_true));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Unlike addContact, places the chip at an index given by the caller and does not move focus.
     * The index must keep editText last for the index arithmetic elsewhere.
     */
    void insertContact(String text, int index) {
        if (addresses.size() >= 200) {
            ToastUtil.makeText(context, "最多添加200个邮箱帐号", Toast.LENGTH_SHORT);
            ToastUtil.show();
        } else {
            addresses.add(text);
            ContactView contactView = (ContactView) View.inflate(context, R.layout.conatct_view_layout, null);
            contactView.setOnKeyListener(this);
            contactView.setOnTouchListener(this);
            contactView.setText(text);
            contactView.updateBackground(NetworkUtil.getEmailAddress(text));
            contentLayout.addView(contactView, index);
        }
    }

    /**
     * Focus moves to the box first so typing continues once the chip is gone. The list entry is
     * matched by raw text, removing the first equal string.
     */
    void removeContact(View view) {
        editText.requestFocus();

        if (view instanceof ContactView) {
            addresses.remove(((ContactView) view).getEditText());
            contentLayout.removeView(view);
            checkListener.onContactsChanged();
        }
    }

    /**
     * Blank text is ignored. The chip goes in at getChildCount() - 1, just before editText, so the
     * box stays at the end. There is no duplicate check here: addAddress does one, setText does
     * not.
     */
    private void addContact(String text) {
        if (!TextUtils.isEmpty(text.trim())) {
            if (addresses.size() < 200) {
                addresses.add(text);
                ContactView contactView = (ContactView) View.inflate(context, R.layout.conatct_view_layout, null);
                contactView.setOnKeyListener(this);
                contactView.setText(text);
                contactView.setOnTouchListener(this);
                contentLayout.addView(contactView, contentLayout.getChildCount() - 1);
                editText.requestFocus();
            } else {
                ToastUtil.makeText(context, "最多添加200个邮箱帐号", Toast.LENGTH_SHORT);
                ToastUtil.show();
            }
        }
    }

    /**
     * Returns "" when the box is blank or whitespace. Otherwise it wraps the untrimmed box text as
     * the name, and the NetworkUtil result as the address, in an Address, and returns its string
     * form.
     */
    final String getEditString() {
        String editString = "";
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            String name = editText.getText().toString();
            String address = NetworkUtil.nameFromAddress(name);
            editString = new Address(name, address).toString();
        }
        return editString;
    }

    public final void setTextWatcher(TextWatcher watcher) {
        this.textWatcher = watcher;
    }

    public final void updateIndicator(View view) {
        if (view.equals(this)) {
            this.findViewWithTag("indicator").setVisibility(View.VISIBLE);
        } else {
            this.findViewWithTag("indicator").setVisibility(View.GONE);
        }
    }

    public final void addAddress(String address) {
        if (!TextUtils.isEmpty(address.trim())) {
        	// Commas are stripped because entries are later joined and split on commas. The
        	// duplicate check compares the stripped string exactly, so a difference in case or
        	// spacing still adds a second chip.
        	address = address.replace(",", "");
            if (!addresses.contains(address)) {
                addContact(address);
            }
        }
    }

    /**
     * Stops at the first chip whose extracted email fails validation. The pending box text is
     * checked only if every chip passes, and it is validated as a whole string, not through
     * getEmailAddress.
     */
    public final boolean hasInvalidAddress() {
        boolean hasInvalid = false;

        for (String eachContact : addresses) {
            if (!NetworkUtil.isValidEmail(NetworkUtil.getEmailAddress(eachContact))) {
                hasInvalid = true;
                break;
            }
        }

        if (!hasInvalid && !TextUtils.isEmpty(editText.getText().toString())) {
            hasInvalid = !NetworkUtil.isValidEmail(editText.getText().toString());
        }

        return hasInvalid;
    }

    public final synchronized void updateDisplay() {
        contentLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < addresses.size(); i++) {
            builder.append(NetworkUtil.getDisplayName(addresses.get(i)));
            if (i != addresses.size() - 1) {
                builder.append(",");
            }
        }

        if (!TextUtils.isEmpty(getEditString())) {
            if (addresses.size() > 0) {
            	builder.append(",");
            }
            builder.append(getEditString());
        }

        CharSequence ellipsize = android.text.TextUtils.ellipsize(builder.toString(), contentView.getPaint(), NetworkUtil.dpToPx(context, 200), TextUtils.TruncateAt.END);
        // Collapses the field to display names plus the pending entry, ellipsized to 200 dp. When
        // the text is cut and chips exist, a total is appended, counting one extra for a pending
        // entry: 3 chips plus typed text cut to "Ann,Bob…" show as "Ann,Bob…等4人". The check uses
        // indexOf > 0, so an ellipsis at position 0 does not count.
        if (addresses.size() > 0 && (ellipsize.toString().indexOf("...") > 0 || ellipsize.toString().indexOf("…") > 0)) {
            int append = TextUtils.isEmpty(getEditString()) ? 0 : 1;
            contentView.setText(ellipsize + String.format("等%d人", addresses.size() + append));
        } else {
            contentView.setText(ellipsize);
        }

        this.findViewWithTag("indicator").setVisibility(View.GONE);
    }

    public final void releaseCursor() {
        if (adapter != null && adapter.getCursor() != null) {
            adapter.getCursor().close();
        }
    }

    public MultiAutoCompleteTextView getEditText() {
        return editText;
    }

    /**
     * Joins raw entries rather than display names, so unlike updateDisplay the result keeps full
     * addresses; the pending entry is appended in its Address form.
     */
    public String getText() {
    	StringBuilder builder = new StringBuilder();
        for (int j = 0; j < addresses.size(); j++) {
            builder.append(addresses.get(j));
            if (j != addresses.size() - 1) {
                builder.append(",");
            }
        }

        if (!TextUtils.isEmpty(getEditString())) {
            if (addresses.size() > 0) {
            	builder.append(",");
            }
            builder.append(getEditString());
        }

        return builder.toString();
    }

    @Override
    public void onClick(View view) {
        // Reacts only to clicks from a ContactAddView, with arg1 set to 1 when the clicked view is
        // this one. Any pending message with what=1 is removed first, so only the latest state is
        // delivered.
        if (view instanceof ContactAddView) {
            boolean selected = view.equals(this);
            handler.removeMessages(1);
            Message message = handler.obtainMessage(1);
            message.arg1 = selected ? 1 : 0;
            handler.sendMessage(message);

            if (view.equals(this)) {
                editText.requestFocus();
            }

            NetworkUtil.showSoftInput(editText, context);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view needs a tag in its layout, because getTag() is dereferenced. Children are found
        // by the tags content_button, content_text and content_title, and a label set before
        // inflation is applied here.
        tag = this.getTag().toString();

        contentLayout = (WrapLayout) this.findViewWithTag("content_button");
        contentView = (TextView) this.findViewWithTag("content_text");
        titleView = (TextView) this.findViewWithTag("content_title");
        titleView.setText(this.label);

        idCounter++;
        editText = (MultiAutoCompleteTextView) View.inflate(context, R.layout.multi_auto_complete_textview, null);
        editText.setId(idCounter);
        // Suggestions drop down anchored to this whole view rather than the box. The
        // Rfc822Tokenizer splits the box text into comma-separated address tokens for completion.
        editText.setDropDownAnchor(this.getId());
        editText.setOnKeyListener(this);
        adapter = new RecipientSuggestionAdapter(context);
        editText.setAdapter(adapter);
        editText.setOnFocusChangeListener(this);
        editText.setTokenizer(new Rfc822Tokenizer());
        editText.setValidator(new RecipientValidator());
        editText.addTextChangedListener(new ContactAddTextWatcher(this));
        editText.setHint("　　　　");
        editText.setOnEditorActionListener(new ContactAddEditorListener(this));
        contentLayout.addView(editText);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (checkListener != null) {
            checkListener.onChildFocusChange(this);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Delete takes two presses. In an empty box the first press focuses the last chip at count
        // - 2 and is consumed; the next press, on that focused chip, removes it. The loop stops
        // before count - 1 so the box is never removed, and non-empty box text returns false so
        // normal deletion proceeds.
        if ((keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            int count = contentLayout.getChildCount();

            if (view instanceof MultiAutoCompleteTextView && editText.isFocused()) {
                if (editText.getText().toString().length() <= 0) {
                    View v = contentLayout.getChildAt(count - 2);
                    if (v instanceof ContactView) {
                        ((ContactView) v).requestFocus();
                    }
                    return true;
                }

                return false;
            }

            for (int i = 0; i < count - 1; i++) {
                View child = contentLayout.getChildAt(i);
                if (child.isFocused() && addresses.size() > 0) {
                    removeContact(child);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Taps are ignored while disabled. The popup is built on first use and reused, and false
        // is returned so the touch still reaches other handlers.
        if (!enabled) {
        } else if (view instanceof ContactView && MotionEvent.ACTION_UP == event.getAction()) {
            ContactView contactView = (ContactView) view;

            if (popup == null) {
                View pop = View.inflate(context, R.layout.contact_edit_popup_layout, null);
                popup = new ContactPopupWindow(this, pop);
                popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.white));
            }

            popup.showForContact(contactView, contactView);
        }
        return false;
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        this.enabled = b;
        // Needs editText, so call it only after onFinishInflate.
        editText.setFocusable(b);
        editText.setFocusableInTouchMode(b);
        editText.setClickable(b);
    }

    public void setLabel(String label) {
        this.label = label;
        if (titleView != null) {
            titleView.setText(this.label);
        }
    }

    public void setOnCheckListener(ContactAddCallback onCheckListener) {
        this.checkListener = onCheckListener;
    }

    public void setText(String text) {
        addresses.clear();
        // Walks backwards from the last chip so removals do not shift the indices still to visit;
        // the box at the end is never touched.
        for (int i = contentLayout.getChildCount() - 2; i >= 0; i--) {
            if (contentLayout.getChildAt(i) instanceof ContactView) {
                contentLayout.removeViewAt(i);
            }
        }
        // Tokens are trimmed and blank ones are dropped by addContact. Duplicates are kept, unlike
        // in addAddress, and a comma inside a name splits that entry.
        String[] tokens = text.split(",");
        for (String token : tokens) {
            addContact(token.trim());
        }
    }

}
