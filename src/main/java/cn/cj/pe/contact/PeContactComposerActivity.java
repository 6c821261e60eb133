/*
 * Lets the user pick To, Cc and Bcc recipients, then returns them to the caller. Three ArrayLists
 * of RecipientEntry hold the recipients, and each list is pushed into its RecipientEditTextView
 * with setContent after every change. A recipient view id selects both the list and the view.
 * Above a grouped contact list backed by a fixed three-row cursor, onCreate runs initViews before
 * loadRecipients, because loading writes into the views. On submit, typed text is validated and
 * committed, and the entries become LocalAddress lists with case-insensitive duplicates removed,
 * written back into the launching intent with RESULT_OK.
 */
package cn.cj.pe.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;
import cn.cj.pe.contact.widget.RecipientEditTextView;
import cn.cj.pe.mail.LocalAddress;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import unnamed.ClickListener;
import unnamed.ComposerHandler;
import unnamed.AttachmentListener;
import unnamed.AttachmentTask;
import unnamed.ContactListCallback;
import unnamed.DelayedFocusRunnable;
import unnamed.DelayedInitRunnable;
import unnamed.EmailValidator;
import unnamed.GroupAdapter;
import unnamed.LayoutListener;
import unnamed.LookupThread;
import unnamed.Logger;
import unnamed.RecipientEntry;
import unnamed.ScrollListener;

public class PeContactComposerActivity extends BaseActivity implements AttachmentListener, ContactListCallback
{
    private static final Logger logger = Logger.getLogger("PeContactComposerActivity");
    /**
     * Uses Logger.contentIdFileName when it is set, otherwise the class name.
     */
    private static final String tag = Logger.contentIdFileName == null ? "PeContactComposerActivity" : Logger.contentIdFileName;
    private ExpandableListView contactListView;
    private GroupAdapter contactAdapter;
    private RecipientEditTextView toRecipientView;
    private RecipientEditTextView ccRecipientView;
    private RecipientEditTextView bccRecipientView;
    private TextView ccBccToggleView;
    private LinearLayout ccBccLayout;
    /**
     * These three lists hold RecipientEntry objects for To, Cc and Bcc. They are the data behind
     * the views and are turned into LocalAddress lists only in submit.
     */
    private ArrayList toList = new ArrayList();
    private ArrayList ccList = new ArrayList();
    private ArrayList bccList = new ArrayList();
    private Button leftButton;
    private Button rightButton;
    private String searchText;
    private Cursor groupCursor;
    /**
     * One listener instance is shared by all three recipient views in initViews.
     */
    private LayoutListener layoutListener = new LayoutListener(this, null);
    View.OnClickListener clickListener = new ClickListener(this);
    private Handler handler = new ComposerHandler(this);

    public ImageView headerImageView;
    /**
     * Cleared by releasePendingLookup, which onStop and onDestroy both call.
     */
    private AttachmentTask pendingLookup;

    /**
     * This and the other static getters and ...For methods forward to private fields and methods,
     * so code outside the class can reach them through an activity reference.
     */
    public static RecipientEditTextView getToRecipientView(PeContactComposerActivity activity)
    {
        return activity.toRecipientView;
    }

    /**
     * Keeps the first occurrence of each address, compared case-insensitively, and changes the
     * given list in place. j runs from the end downward, so removing index j never shifts an index
     * still to be checked. For [a@x, B@x, A@x], i=0 removes A@x at j=2 and keeps B@x, giving [a@x,
     * B@x]. An empty or one-item list runs no iterations.
     */
    private ArrayList removeDuplicateAddresses(ArrayList list)
    {
        for (int i = 0; i < list.size() - 1; i++)
            for (int j = list.size() - 1; j > i; j--)
            {
                LocalAddress addressJ = (LocalAddress) list.get(j);
                LocalAddress addressI = (LocalAddress) list.get(i);

                if (addressJ.getAddress().equalsIgnoreCase(addressI.getAddress()))
                    list.remove(j);
            }
        return list;
    }

    /**
     * Returns the task it stored, so a caller can assign and use it in one expression.
     */
    public static AttachmentTask setPendingLookup(PeContactComposerActivity activity, AttachmentTask task)
    {
        activity.pendingLookup = task;
        return task;
    }

    /**
     * Typed text in all three fields is committed first, so it is not lost when focus moves. Then
     * every field loses focus and only the matching one regains it. An id that matches no field
     * leaves all three unfocused.
     */
    private void focusRecipient(int recipientId)
    {
        commitTypedAddress(R.id.to_recipient_list);
        commitTypedAddress(R.id.cc_recipient_list);
        commitTypedAddress(R.id.bcc_recipient_list);
        toRecipientView.setFocus(false);
        ccRecipientView.setFocus(false);
        bccRecipientView.setFocus(false);
        switch (recipientId)
        {
            case R.id.to_recipient_list:
                toRecipientView.setFocus(true);
                break;
            case R.id.cc_recipient_list:
                ccRecipientView.setFocus(true);
                break;
            case R.id.bcc_recipient_list:
                bccRecipientView.setFocus(true);
            default:
                break;
        }
        // Clears the contact search. This rebuilds the group cursor only if a non-empty search was
        // active.
        onSearchChanged("", -1);
    }

    /**
     * Starts a new thread on every call; nothing here joins or cancels it.
     */
    private void startLookup(int type, String searchText)
    {
        new LookupThread(this, searchText, type).start();
    }


    /**
     * Turns each LocalAddress from the intent extras into a RecipientEntry carrying its id,
     * friendly name and address. A missing extra comes back null and is skipped, so that field
     * starts empty.
     */
    private void loadRecipients(Intent intent)
    {
        RecipientEntry entry;
        ArrayList toAddresses = intent.getParcelableArrayListExtra(
                "extra_to_address");
        ArrayList ccAddresses = intent.getParcelableArrayListExtra(
                "extra_cc_address");
        ArrayList bccAddresses = intent.getParcelableArrayListExtra(
                "extra_bcc_address");
        if(null != toAddresses)
        {
            for (LocalAddress toAddress : (ArrayList<LocalAddress>) toAddresses) {
                String friendly = toAddress.toFriendly();
                entry = new RecipientEntry(toAddress
                        .getAddressId(), friendly, toAddress
                        .getAddress());
                toList.add(entry);
            }
        }

        if(null != ccAddresses)
        {
            for (LocalAddress ccAddress : (ArrayList<LocalAddress>) ccAddresses) {
                String friendly = ccAddress.toFriendly();
                entry = new RecipientEntry(ccAddress
                        .getAddressId(), friendly, ccAddress
                        .getAddress());
                ccList.add(entry);
            }
        }

        if(null != bccAddresses)
        {
            for (LocalAddress bccAddress : (ArrayList<LocalAddress>) bccAddresses) {
                String friendly = bccAddress.toFriendly();
                entry = new RecipientEntry(bccAddress
                        .getAddressId(), friendly, bccAddress
                        .getAddress());
                bccList.add(entry);
            }
        }
        // Hints read "Add recipient", "Add Cc" and "Add Bcc".
        toRecipientView.setEditTextHint("添加收件人");
        ccRecipientView.setEditTextHint("添加抄送");
        bccRecipientView.setEditTextHint("添加密送");
        toRecipientView.setButtonBg(0x7f020083, 0x7f020084);
        ccRecipientView.setButtonBg(0x7f020085, 0x7f020086);
        bccRecipientView.setButtonBg(0x7f020081, 0x7f020082);
        toRecipientView.setContent(toList);
        ccRecipientView.setContent(ccList);
        bccRecipientView.setContent(bccList);
        // The To field starts with focus, so a contact picked before the user taps anything goes
        // to To.
        toRecipientView.setFocus(true);
        ccRecipientView.setFocus(false);
        bccRecipientView.setFocus(false);
        // The Cc/Bcc area opens at start only when the caller passed at least one Cc or Bcc
        // address.
        if(((null != ccAddresses) && !ccAddresses.isEmpty())
                || ((null != bccAddresses) && !bccAddresses.isEmpty()))
            setCcBccVisible(true);
        else
            setCcBccVisible(false);
    }

    /**
     * SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideKeyboard does.
     */
    private void showKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                "input_method");
        if(null != imm)
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void focusRecipientFor(PeContactComposerActivity activity, int recipientId)
    {
        activity.focusRecipient(recipientId);
    }

    public static void startLookupFor(PeContactComposerActivity activity, int type, String searchText)
    {
        activity.startLookup(type, searchText);
    }

    public static void showKeyboardFor(PeContactComposerActivity activity, View view)
    {
        activity.showKeyboard(view);
    }

    public static void addAddressFor(PeContactComposerActivity activity, LocalAddress address)
    {
        activity.addRecipient(address);
    }

    public static void setCcBccVisibleFor(PeContactComposerActivity activity, boolean visible)
    {
        activity.setCcBccVisible(visible);
    }

    /**
     * Adds a picked contact to whichever field has focus. A null address is ignored, an invalid
     * one shows a toast, and a duplicate within that same field shows another toast. When no field
     * is focused, the id is 0, and both getRecipientList and getRecipientView fall back to To.
     */
    private void addRecipient(LocalAddress address)
    {
        if(null != address)
            if(!EmailValidator.isValid(address.getAddress()))
                showInvalidAddressToast();
            else
            {
                int focusedRecipientId = getFocusedRecipientId();
                ArrayList list = getRecipientList(focusedRecipientId);
                if(containsAddress(list,address.getAddress()))
                    showDuplicateToast();
                else
                {
                    String name = address.toFriendly();
                    RecipientEntry entry = new RecipientEntry(address.getAddressId(), name, address.getAddress());
                    // The list and the view are updated together, and typed text and the search
                    // are cleared, so the contact list returns to its unfiltered state.
                    list.add(entry);
                    RecipientEditTextView recipientView = getRecipientView(focusedRecipientId);
                    recipientView.setContent(list);
                    recipientView.setInputEditText("");
                    onSearchChanged("", -1);
                    // The toast text is the contact's name followed by "added successfully".
                    Toast.makeText(this, name + "添加成功", Toast.LENGTH_SHORT)
                            .show();
                }
            }
    }

    /**
     * GONE takes the Cc/Bcc area out of the layout entirely. The toggle's background changes along
     * with its state.
     */
    private void setCcBccVisible(boolean visible)
    {
        if (visible)
        {
            ccBccLayout.setVisibility(View.VISIBLE);
            ccBccToggleView.setBackgroundResource(2130837867);
        }
        else
        {
            ccBccLayout.setVisibility(View.GONE);
            ccBccToggleView.setBackgroundResource(2130837880);
        }
    }

    private boolean containsAddress(ArrayList list , String address)
    {
        for (RecipientEntry entry : (ArrayList<RecipientEntry>) list) {
            if (entry.address.equalsIgnoreCase(address))
                return true;
        }
        return false;
    }

    public static boolean containsAddressFor(PeContactComposerActivity activity, ArrayList list, String address)
    {
        return activity.containsAddress(list, address);
    }

    public static ArrayList getRecipientListFor(PeContactComposerActivity activity, int recipientId)
    {
        return activity.getRecipientList(recipientId);
    }

    public static void hideKeyboardFor(PeContactComposerActivity activity)
    {
        activity.hideKeyboard();
    }

    public static GroupAdapter getAdapter(PeContactComposerActivity activity)
    {
        return activity.contactAdapter;
    }

    public static RecipientEditTextView getRecipientViewFor(PeContactComposerActivity activity, int recipientId)
    {
        return activity.getRecipientView(recipientId);
    }

    /**
     * Moves valid text still typed in a field into that field's list. Empty text is ignored.
     * Invalid text, and text whose address is already listed, stays in the input box without any
     * message.
     */
    private void commitTypedAddress(int recipientId)
    {
        RecipientEditTextView recipientView = getRecipientView(recipientId);
        String inputEditText = recipientView.getInputEditText();
        if (inputEditText.length() > 0)
        {
            if (!EmailValidator.isValid(inputEditText))
                return;
            ArrayList list = getRecipientList(recipientId);

            if(!containsAddress(list, inputEditText))
            {
                // The display name is what extractName finds, or the whole typed text when it
                // finds none.
                String emailAddress = EmailValidator.extractName(inputEditText);
                if (emailAddress == null) {
                    emailAddress = inputEditText;
                }

                // Typed addresses get id 0, since they come from no stored contact.
                RecipientEntry entry = new RecipientEntry(0L, emailAddress, inputEditText);
                list.add(entry);
                recipientView.setContent(list);
                recipientView.setInputEditText("");
            }
        }
    }

    public static ExpandableListView getContactListView(PeContactComposerActivity activity)
    {
        return activity.contactListView;
    }

    /**
     * An unknown id, including the 0 from getFocusedRecipientId, falls back to the To view.
     */
    private RecipientEditTextView getRecipientView(int recipientId)
    {
        RecipientEditTextView recipientEditTextView;
        switch (recipientId)
        {
            case R.id.to_recipient_list:
                recipientEditTextView = toRecipientView;
                break;
            case R.id.cc_recipient_list:
                recipientEditTextView = ccRecipientView;
                break;
            case R.id.bcc_recipient_list:
                recipientEditTextView = bccRecipientView;
                break;
            default:
                recipientEditTextView = toRecipientView;
                break;
        }
        return recipientEditTextView;
    }

    /**
     * Mirrors getRecipientView, so the same id always pairs a list with its own view; unknown ids
     * map to toList.
     */
    private ArrayList getRecipientList(int recipientId)
    {
        ArrayList arrayList;
        switch (recipientId)
        {
            case R.id.to_recipient_list:
                arrayList = toList;
                break;
            case R.id.cc_recipient_list:
                arrayList = ccList;
                break;
            case R.id.bcc_recipient_list:
                arrayList = bccList;
                break;
            default:
                arrayList = toList;
                break;
        }
        return arrayList;
    }

    private void initViews()
    {
        contactListView = (ExpandableListView)findViewById(R.id.contact_group_list);
        // The inflated layout is added as a header above the groups of the contact list.
        View emptyView = LayoutInflater.from(this).inflate(2130903088, null);
        contactListView.addHeaderView(emptyView);
        contactListView.setDivider(getResources().getDrawable(2130837686));
        contactListView.setOnScrollListener(new ScrollListener(this));
        toRecipientView = ((RecipientEditTextView)findViewById(R.id.to_recipient_list));
        ccRecipientView = (RecipientEditTextView)findViewById(R.id.cc_recipient_list);
        bccRecipientView= (RecipientEditTextView)findViewById(R.id.bcc_recipient_list);
        toRecipientView.setLayoutListener(layoutListener);
        ccRecipientView.setLayoutListener(layoutListener);
        bccRecipientView.setLayoutListener(layoutListener);
        int i;
        Field staticField;
        // Disable over-scroll through reflection
        if (Build.VERSION.SDK_INT >= 9)
            try
            {
                staticField = View.class.getDeclaredField("OVER_SCROLL_NEVER");
                // Reading the static field with a null target yields its int value.
                i = staticField.getInt(null);
                Method m = AbsListView.class.getDeclaredMethod("setOverScrollMode", int.class);
                m.invoke(contactListView, i);
            }
            catch (Exception e)
            {
                // A failure only prints the stack trace; the list keeps its default over-scroll
                // behaviour.
                e.printStackTrace();
            }
        // A null group indicator removes the default expand arrow beside each group.
        contactListView.setGroupIndicator(null);
        groupCursor = createGroupCursor();
        // The adapter starts on the fixed group cursor; onSearchChanged later swaps in a fresh one
        // each time the search changes.
        contactAdapter = new GroupAdapter(this, groupCursor, this);
        // Runs DelayedFocusRunnable 500 ms later on this thread's looper, after the first layout
        // pass has been queued.
        new Handler().postDelayed(new DelayedFocusRunnable(this), 500L);
        leftButton = (Button)findViewById(R.id.select_emailaddress_return_button);
        rightButton = (Button)findViewById(R.id.select_emailaddress_send_button);
        ccBccToggleView = (TextView)findViewById(R.id.cc_bcc_toggle);
        ccBccLayout = (LinearLayout)findViewById(R.id.cc_bcc_layout);
        // A single click listener serves the back button, the send button, the Cc/Bcc toggle and
        // the header image.
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        ccBccToggleView.setOnClickListener(clickListener);
        headerImageView = ((ImageView)findViewById(R.id.header_image));
        headerImageView.setOnClickListener(clickListener);
    }

    public static void submitFor(PeContactComposerActivity activity)
    {
        activity.submit();
    }

    public static LinearLayout getCcBccLayout(PeContactComposerActivity activity)
    {
        return activity.ccBccLayout;
    }


    /**
     * Hides the keyboard only when a focused view is attached to a window, since hiding needs that
     * window's token.
     */
    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                "input_method");
        if(null != imm)
        {
            View currentFocus = getCurrentFocus();
            if((null != currentFocus) && (null != currentFocus.getWindowToken()))
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static AttachmentTask getPendingLookup(PeContactComposerActivity activity)
    {
        return activity.pendingLookup;
    }

    /**
     * Checks any text still typed in To, Cc and Bcc, in that order. The first invalid field shows
     * its toast and aborts before any list is changed. Only after all three pass is the typed text
     * appended, so a bad Cc address never leaves a half-saved To entry.
     */
    private void submit()
    {
        RecipientEntry entry1;
        String inputToAddresses = toRecipientView.getInputEditText().trim();
        if (!TextUtils.isEmpty(inputToAddresses)) {
            if (!EmailValidator.isValid(inputToAddresses)) {
                // Toast says the To address is incorrect. The next two say the same for Cc and
                // Bcc.
                Toast.makeText(this, "输入的收件人地址不正确，请检查", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        }

        String inputCcAddresses = ccRecipientView.getInputEditText().trim();
        if (!TextUtils.isEmpty(inputCcAddresses)) {
            if (!EmailValidator.isValid(inputCcAddresses)) {
                Toast.makeText(this, "输入的抄送地址不正确，请检查", Toast.LENGTH_SHORT).
                        show();
                return;
            }
        }

        String inputBccAddresses = bccRecipientView.getInputEditText().trim();
        if (!TextUtils.isEmpty(inputBccAddresses)) {
            if (!EmailValidator.isValid(inputBccAddresses)) {
                Toast.makeText(this, "输入的密送地址不正确，请检查", Toast.LENGTH_SHORT).
                        show();
                return;
            }
        }

        // Typed text is appended without a duplicate check. removeDuplicateAddresses drops repeats
        // further down.
        if(!TextUtils.isEmpty(inputToAddresses))
        {
            String friendlyName = EmailValidator.extractName(inputToAddresses);
            if (friendlyName == null)
                friendlyName = inputToAddresses;

            entry1 = new RecipientEntry(0L, friendlyName, inputToAddresses);
            toList.add(entry1);
        }

        if(!TextUtils.isEmpty(inputCcAddresses))
        {
            String friendlyName = EmailValidator.extractName(inputCcAddresses);
            if (friendlyName == null)
                friendlyName = inputCcAddresses;
            entry1 = new RecipientEntry(0L, friendlyName, inputCcAddresses);
            ccList.add(entry1);
        }

        if(!TextUtils.isEmpty(inputBccAddresses))
        {
            String friendlyName = EmailValidator.extractName(inputBccAddresses);
            if (friendlyName == null)
                friendlyName = inputBccAddresses;
            entry1 = new RecipientEntry(0L, friendlyName, inputBccAddresses);
            bccList.add(entry1);
        }


        ArrayList toAddresses = new ArrayList();
        ArrayList ccAddresses = new ArrayList();
        ArrayList bccAddresses = new ArrayList();
        LocalAddress address1;
        for (RecipientEntry entry : (ArrayList<RecipientEntry>) toList) {
            // The entry id is a long narrowed to int by the cast. Typed addresses carry 0.
            address1 = new LocalAddress((int) entry.id, entry.address, entry.name);
            toAddresses.add(address1);
        }
        for (RecipientEntry entry : (ArrayList<RecipientEntry>) ccList) {
            address1 = new LocalAddress((int) entry.id, entry.address, entry.name);
            ccAddresses.add(address1);
        }
        for (RecipientEntry entry : (ArrayList<RecipientEntry>) bccList) {
            address1 = new LocalAddress((int) entry.id, entry.address, entry.name);
            bccAddresses.add(address1);
        }
        // Writes into the launching intent itself, so any other extras the caller sent come back
        // unchanged in the result.
        Intent result = getIntent();
        // The extra keys match those read in loadRecipients, so the caller reads results under the
        // names it used to send them.
        result.putParcelableArrayListExtra(
                "extra_to_address", removeDuplicateAddresses(
                        toAddresses));
        result.putParcelableArrayListExtra(
                "extra_cc_address", removeDuplicateAddresses(
                        ccAddresses));
        result.putParcelableArrayListExtra(
                "extra_bcc_address", removeDuplicateAddresses(
                        bccAddresses));
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private void showInvalidAddressToast()
    {
        // Toast asks the user to enter a valid email address.
        Toast.makeText(this, "请输入正确的邮件地址", Toast.LENGTH_SHORT)
                .show();
    }

    public static void showDuplicateToastFor(PeContactComposerActivity activity)
    {
        activity.showDuplicateToast();
    }

    private void showDuplicateToast()
    {
        // Toast says the recipient address already exists.
        Toast.makeText(this, "收件人地址已存在", Toast.LENGTH_SHORT).
                show();
    }

    public static void showInvalidAddressToastFor(PeContactComposerActivity activity)
    {
        activity.showInvalidAddressToast();
    }

    /**
     * Checks To, then Cc, then Bcc, and returns To when none has focus, so typed contact text
     * always has a target.
     */
    private RecipientEditTextView getFocusedRecipientView()
    {
        if(toRecipientView.isFocused())
            return toRecipientView;
        if(ccRecipientView.isFocused())
            return ccRecipientView;
        if(bccRecipientView.isFocused())
            return bccRecipientView;
        return toRecipientView;
    }

    public static String getSearchText(PeContactComposerActivity activity)
    {
        return activity.searchText;
    }

    /**
     * Returns 0 when no field has focus. Callers pass that 0 on to lookups whose default branch
     * picks the To field.
     */
    private int getFocusedRecipientId()
    {
        int id = 0;
        if (toRecipientView.isFocused())
        {
            id = toRecipientView.getId();
        }
        else
        {
            if(ccRecipientView.isFocused())
                id =ccRecipientView.getId();
            else if(bccRecipientView.isFocused())
                id=bccRecipientView.getId();
        }
        return id;
    }

    @Override
    public void onListClosed()
    {
    }

    @Override
    public synchronized void onSearchChanged(String s, int i)
    {
        String trimedString;
        if((null != s) && !(trimedString=s.trim()).equals(searchText))
        {
            searchText = trimedString;
            contactAdapter.changeCursor(createGroupCursor());
        }
    }

    @Override
    public void onTextEntered(String addressStr, boolean selected)
    {
        if (null != addressStr && !addressStr.trim().equals("")) {
            RecipientEditTextView focusedRecipientView = getFocusedRecipientView();
            focusedRecipientView.setInputEditText(focusedRecipientView.getInputEditText() + addressStr.trim());
        }
    }

    @Override
    public void onItemSelected(int i)
    {

    }

    @Override
    public void setHandler(Handler handler)
    {

    }


    public static Handler getHandler(PeContactComposerActivity activity)
    {
        return activity.handler;
    }

    /**
     * Builds an in-memory cursor of three fixed groups, ids 0 to 2, named "Recent contacts",
     * "Mailbox contacts" and "Phone contacts". Each call returns a new cursor, so each search
     * change gets its own.
     */
    private Cursor createGroupCursor()
    {
        String[] fields = { "_id", "GROUP_NAME" };
        MatrixCursor cursor = new MatrixCursor(fields);
        Object[] row1 = { 0L, "最近联系人" };
        Object[] row2 = { 1L, "邮箱联系人" };
        Object[] row3 = { 2L, "手机联系人" };
        cursor.addRow(row1);
        cursor.addRow(row2);
        cursor.addRow(row3);
        return cursor;
    }

    @Override
    public void onDismiss()
    {
    }

    @Override
    public void onRefresh()
    {
    }

    /**
     * Redraws the contact list from the data the adapter already has.
     */
    @Override
    public void onDataChanged()
    {
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * Cancels and closes the lookup, then nulls the field, so the second call from onDestroy after
     * onStop does nothing.
     */
    private void releasePendingLookup()
    {
        if( pendingLookup !=null )
        {
            pendingLookup.cancel();
            pendingLookup.close();
            pendingLookup = null;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A custom title must be requested before setContentView, and its layout set with
        // setFeatureInt afterwards.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(2130903087);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,2130903090);
        // initViews must come first, because loadRecipients writes into the recipient views and
        // the Cc/Bcc layout it finds.
        initViews();
        loadRecipients(getIntent());
        // DelayedInitRunnable runs one second after creation, on the looper of the thread that
        // runs onCreate.
        new Handler().postDelayed(new DelayedInitRunnable(this), 1000L);
    }


    @Override
    protected void onDestroy()
    {
        // Closes the adapter's current cursor, which may be a newer one from onSearchChanged
        // rather than groupCursor.
        Cursor cursor = contactAdapter.getCursor();
        if(cursor != null)
            cursor.close();
        releasePendingLookup();
        super.onDestroy();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // The lookup is released once the activity is no longer visible.
        releasePendingLookup();
    }

}
