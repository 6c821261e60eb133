/*
 * Drives the mail compose screen. It resolves an account and a compose mode from the launching
 * intent, builds or loads a MessageDraft for new mail, a reply, a forward or a stored draft, and
 * binds that draft to the subject and body editors, recipient chips and an attachment list.
 * Recipients live in three LocalAddress lists. The contact picker result replaces them, and
 * setRecipientLayout renders them. Attachments arrive from share intents, media queries, file
 * paths and content URIs, and are size-checked before being registered with the draft. The
 * modified flag decides whether cancel or Back asks before leaving and whether sending must save
 * first; sending runs network, account and size checks, then saves the draft and queues it by id.
 * Public static accessors expose private fields and methods to code outside the class.
 */
package cn.cj.pe.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;
import cn.cj.pe.contact.PeContactComposerActivity;
import cn.cj.pe.mail.LocalAddress;
import cn.cj.pe.widget.AttachmentListLayout;

import com.chinaMobile.MobileAgent;
import com.synolor.emailcommon.mail.Flag;
import com.synolor.emailcommon.mail.Flags;
import com.synolor.emailcommon.mail.MessagingException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import unnamed.OptionsClickListener;
import unnamed.ConnectionUtil;
import unnamed.ConnectionManager;
import unnamed.TaskCallback;
import unnamed.Logger;
import unnamed.AttachmentHelper;
import unnamed.AppDialog;
import unnamed.StatsReporter;
import unnamed.AccountDialog;
import unnamed.MailProvider;
import unnamed.MimeTypes;
import unnamed.DownloadManager;
import unnamed.DraftFactory;
import unnamed.DialogBuilder;
import unnamed.MessageDraft;
import unnamed.ActionPopupWindow;
import unnamed.ConfirmDialogListener;
import unnamed.CheckedChangeHandler;
import unnamed.AttachmentChangeHandler;
import unnamed.AttachmentItemClickListener;
import unnamed.PopupItemHandler;
import unnamed.PopupItemListener;
import unnamed.AttachmentInitializer;
import unnamed.LayoutChangeListener;
import unnamed.BodyWatcher;
import unnamed.SubjectWatcher;
import unnamed.PositiveDialogListener;
import unnamed.NegativeDialogListener;
import unnamed.BodyPart;
import unnamed.AttachmentChangeListener;
import unnamed.NotificationManager;
import unnamed.DisplayUtil;
import unnamed.Attachment;
import unnamed.AttachmentTask;
import unnamed.AccountFlags;
import unnamed.AccountUtils;
import unnamed.FavoriteUtil;
import unnamed.AccountItem;
import unnamed.ExitDialogListener;
import unnamed.ContactNameResolver;
import unnamed.RecipientSyncTask;
import unnamed.DraftAttachment;
import unnamed.SessionManager;
import unnamed.StorageHelper;
import unnamed.ContactGate;

/**
 * Handles its own button clicks through onClick, which switches on the clicked view id.
 */
public class PeComposerActivity extends BaseActivity implements View.OnClickListener {
	private static final Logger logger = Logger.getLogger("PeComposerActivity");
	/**
	 * Resource ids of the attachment picker choices, in the order showPickerDialog lists them:
	 * file, picture, camera. An item's position in that dialog is its index here.
	 */
	private static final int[] pickerItemIds = new int[] {
		R.string.pick_from_file,
		R.string.pick_from_picture,
		R.string.pick_from_camera
	};

	/**
	 * Returns the array itself rather than a copy, so callers see the same order the dialog uses.
	 */
	public static int[] getPickerItemIds() {
		return pickerItemIds;
	}
	
	private LinearLayout rootLayout;
	private LinearLayout toLayout;
	private LinearLayout addAttachmentLayout = null;
	private TextView ccTextView;
	private TextView bccTextView;
	private View moreButton = null;
	private LinearLayout attachmentPanel;
	private LinearLayout secondaryPanel;
	private ImageButton expandButton;
	private ImageView cameraButton;
	private ImageView pictureButton;
	private AttachmentListLayout attachmentList;
	private TextView actionLabel = null;
	private View senderLayout = null;
	private TextView senderText = null;

	private EditText subjectEdit;
	private EditText bodyEdit;

	/**
	 * Public flag that setupRecipientViews resets to false just before attaching the global layout
	 * listener, and then reads to decide whether to fill the recipient row immediately.
	 */
	public boolean layoutReady = false;

	private AppDialog optionsDialog;
	private ActionPopupWindow popupWindow;
	
    /**
     * From here on, the static helpers take an activity instance and either read a private field
     * or forward to the matching private method, so code outside the class can reach them.
     */
    public static String getImageDirPath(PeComposerActivity peComposerActivity) {
		return peComposerActivity.getImageDirPath();
	}

	/**
	 * Records which picker the uploader was started for. onClick sets 1 for the picture button and
	 * 2 for the camera button just before uploader.start, and getPickerType exposes the value.
	 */
	private int pickerType;
    public static int getPickerType(PeComposerActivity peComposerActivity) {
		return peComposerActivity.pickerType;
	}

	public static void broadcastRefresh(PeComposerActivity activity) {
		activity.sendRefreshBroadcast();
	}

	public static String getPendingImagePath(PeComposerActivity peComposerActivity) {
		return peComposerActivity.pendingImagePath;
	}

	/**
	 * Assigns and echoes the account id. The account popup is rebuilt from accountId on each click
	 * of the more button, so a new value is reflected there the next time it opens.
	 */
	public static long setAccountId(PeComposerActivity peComposerActivity, long accountId) {
		peComposerActivity.accountId = accountId;
		return accountId;
	}

	public static ArrayList getToAddresses(PeComposerActivity peComposerActivity) {
		return peComposerActivity.toAddresses;
	}

	public static void insertText(PeComposerActivity peComposerActivity, EditText bodyEdit, String string) {
		peComposerActivity.insertText(bodyEdit, string);
	}

	public static void refreshRecipientView(PeComposerActivity peComposerActivity, ArrayList toaddresses, LinearLayout toLayout2) {
		peComposerActivity.setRecipientLayout(toaddresses, toLayout2);
	}
    
	public static void setModified(PeComposerActivity peComposerActivity, boolean b) {
		peComposerActivity.setModified(b);
	}

	/**
	 * Copies the whole stream into the file in 8 KB chunks and closes both streams once the copy
	 * completes. Any exception is printed and swallowed, so callers receive no signal of failure.
	 */
	public static void copyStream(InputStream cacheInputStream, File file) {
		try {
            OutputStream output = new FileOutputStream(file);
            
            byte[] buffer = new byte[8192];
            int count;

            while ((count = cacheInputStream.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, count);
            }
            
            output.close();
            cacheInputStream.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
	}

    public static boolean checkAvailability(PeComposerActivity peComposerActivity, Context context) {
		return peComposerActivity.checkAvailability(context);
	}

	public static boolean attachFile(PeComposerActivity peComposerActivity, Attachment attachment) {
		return peComposerActivity.attachFile(attachment);
	}

    /**
     * ATTEMPT_UPLOAD is the argument passed to uploader.start. The other two are dialog ids given
     * to showDialog and built in onCreateDialog.
     */
    private static final int ATTEMPT_UPLOAD = 0;
    private static final int DIALOG_ATTACHMENT_SIZE_LIMIT = 3;
    private static final int SHOW_NOTIFICATION = 4;

    /**
     * Both are created in initHelpers only after a draft has loaded, so they stay null when
     * onCreate finishes early. onDestroy checks uploader for that reason.
     */
    private AttachmentTask uploader;
    private AttachmentHelper storageChecker;

    /**
     * messageId is -1 when composing fresh mail, and accountId must end up positive or onCreate
     * bails out. actionType selects the load path in loadMessageByMode.
     */
    private long messageId;
    private long accountId;
    private MessageDraft draft;
    private int actionType;
    private boolean replyAll;
    /**
     * True when the draft differs from what was last saved. saveMessage clears it; cancel, Back
     * and saveAndFinish read it.
     */
    private boolean modified;
    /**
     * Mail flags for the draft. Each load path rebuilds them, and saveMessage converts them to an
     * int stored in draft.flags.
     */
    private Flags flags;

	/**
	 * Builds a fresh file path for an image the app creates, under the data directory reported by
	 * AccountFlags. The directory and a .nomedia marker are created on first use; the marker tells
	 * the Android media scanner to skip the folder. An IOException while creating the marker is
	 * only printed.
	 */
	private String getImageDirPath() {
        String imagepath = AccountFlags.getDataDir(getContentResolver(), -1L) + "/AppMadeImages";

        File imagedir = new File(imagepath);
        if(!imagedir.exists()) {
            imagedir.mkdirs();  
        }
        File nomedia = new File(imagepath + "/.nomedia");
        if(!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Each name is image_ followed by the current time in milliseconds and .jpg, so two calls
        // within the same millisecond return the same path.
        imagepath += "/" + generateImageName();

        return imagepath;
    }

    private String generateImageName() {
        long nowtime = System.currentTimeMillis();

        return "image_" + String.valueOf(nowtime) + ".jpg";
    }

    /**
     * The TaskCallback is handed to AttachmentTask. storageChecker gates the picture and camera
     * buttons through canAttach.
     */
    private void initHelpers() {
        TaskCallback inflater = new TaskCallback(PeComposerActivity.this, null);
        uploader = new AttachmentTask(PeComposerActivity.this, inflater);
        storageChecker = new AttachmentHelper(PeComposerActivity.this);
    }

    /**
     * Creates the account-switch popup with one item per account, keyed by the account id cast to
     * int. The fourth addItem argument is VISIBLE only for the account equal to accountId and GONE
     * for every other one, so only the current account is marked. A null account array yields a
     * popup with no items.
     */
    private ActionPopupWindow buildPopupWindow(Context context, PopupItemListener listener) {
        ActionPopupWindow popupWindow = new ActionPopupWindow(context);
        
        AccountItem[] account = AccountUtils.getAccounts(getContentResolver());  
        if (account != null) {
            for (int i = 0;i < account.length; i++) {
                AccountItem accountItem = account[i];
                int visible = View.GONE;
                if (accountItem.getId() == accountId) {
                    visible = View.VISIBLE;
                }
                popupWindow.addItem((int)accountItem.getId(), -1, accountItem.getName(), visible);
            }
        }

        popupWindow.setTextColor(0xff000000);
        popupWindow.setOnItemListener(listener);
        popupWindow.setItemPadding(30, 0, 10, 0);
        popupWindow.setContentPadding(10, 30, 40, 30);
        popupWindow.setLayoutGravity(3, -1);
        popupWindow.setTextSize(14);
        popupWindow.setTextGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        popupWindow.build();
        return popupWindow;
    }

	/**
	 * Path of the image file being waited for. Request code 11 in onActivityResult attaches
	 * whatever file this names.
	 */
	private String pendingImagePath;
    public static String setPendingImagePath(PeComposerActivity peComposerActivity, String string) {
		peComposerActivity.pendingImagePath = string;
		return string;
	}

	/**
	 * Recipient lists holding LocalAddress objects. parseRecipients fills them, setRecipientList
	 * replaces their contents in place, setRecipientLayout renders them, the contact picker
	 * receives them and saveMessage writes them back to the draft. The list objects are never
	 * reassigned in this class, so references handed out by getToAddresses stay current.
	 */
	private ArrayList toAddresses = new ArrayList();
    private ArrayList ccAddresses = new ArrayList();
    private ArrayList bccAddresses = new ArrayList();

	private AdapterView.OnItemClickListener attachmentClickListener = new AttachmentItemClickListener(this);
    private AttachmentChangeListener attachmentChangeListener = new AttachmentChangeHandler(this);
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CheckedChangeHandler(this);
    private LinearLayout optionsLayout;
    private LinearLayout extraOptionsLayout;
    public static LinearLayout getToLayout(PeComposerActivity peComposerActivity) {
		return peComposerActivity.toLayout;
	}

	private CheckBox mainCheckBox;
    private CheckBox extraCheckBox;
    private LinearLayout contentContainer;
    private Button sendButton;

    private PopupItemListener popupItemListener = new PopupItemHandler(this);
    /**
     * Copies subject and body from the loaded draft into the editors, so it must run after a load
     * step has set draft.
     */
    private void fillFieldsFromDraft() {
        subjectEdit.setText(draft.subject);
        bodyEdit.setText(draft.body);
    }

    private String appendAddresses(String original, String[] addresses) {
        if (addresses == null || addresses.length == 0) {
            return original;
        }
        StringBuilder sb = new StringBuilder();
        if (original != null) {
            sb.append(original);
        }
        for (int i = 0; i < addresses.length; i++) {
            LocalAddress localAddress = LocalAddress.parseAddress(addresses[i]);
            if (localAddress != null) {
                if (localAddress.getPersonal() == null) {
                    ContactNameResolver resolver = ContactNameResolver.getInstance();
                    String finalName = resolver.resolveName(localAddress.getAddress());
                    localAddress.setPersonal(finalName);
                }
                // A separator is added only when something precedes the address, so a null
                // original with two addresses yields no leading comma.
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(localAddress.toString());
            }
        }
        return sb.toString();
    }

    /**
     * Opens the contact picker with all three current lists and an edit_type chosen from the
     * clicked view id: 1 for To, 2 for Cc, 3 for Bcc. The result comes back under request code 17
     * and is applied by applyPickedRecipients.
     */
    private void openContactPicker(int requestId) {
    	int editType = 1;
    	switch(requestId){
    	case R.id.cc:
    		editType = 2;
    		break;
    	case R.id.bcc:
    		editType = 3;
    		break;
    	}
        Intent intent = new Intent(this, PeContactComposerActivity.class);
        intent.setAction("pe_contact_action_send");
        intent.putParcelableArrayListExtra("extra_to_address", toAddresses);
        intent.putParcelableArrayListExtra("extra_cc_address", ccAddresses);
        intent.putParcelableArrayListExtra("extra_bcc_address", bccAddresses);
        intent.putExtra("edit_type", editType);
        startActivityForResult(intent, 17);
    }

    /**
     * Stores the timestamp in the draft through DraftFactory and marks the draft modified. The
     * result is always true.
     */
    public boolean setDraftTimestamp(long timestamp) {
        DraftFactory.setTimestamp(draft, timestamp);
        setModified(true);
        return true;
    }

	/**
	 * If a message_id extra is present, the account is taken from that message. Otherwise the
	 * account_id extra is used, and a missing or non-positive value falls back to the default
	 * account. sub_action defaults to 0, which loadMessageByMode treats as new mail.
	 */
	private void readIntentExtras(Intent intent) {
        ContentResolver resolver = getContentResolver();
        messageId = intent.getLongExtra("message_id", -1);
		if (messageId != -1) {
            accountId = MailProvider.getAccountId(resolver, messageId);
        }else{
        	accountId = intent.getLongExtra("account_id", -1);
        	if (accountId <= 0) {
                accountId = AccountUtils.getDefaultAccountId(resolver);
            }
        }
        actionType = intent.getIntExtra("sub_action", 0);
        replyAll = intent.getBooleanExtra("reply_all", false);
    }

    /**
     * Inserts s at the cursor and moves the cursor past it. Example: text Hello with the cursor at
     * 2 and s equal to XY gives HeXYllo with the cursor at 4. A null text or string leaves
     * everything as it was.
     */
    private void insertText(EditText text, String s) {
        if (text != null && s != null) {
            int selectionStart = text.getSelectionStart();
            text.setText(new StringBuffer(text.getText().toString()).insert(selectionStart, s).toString());
            text.setSelection(selectionStart + s.length());
        }
    }

    /**
     * Resolves a media URI to a file path and MIME type through the content resolver, then
     * attaches that file. When the query returns no cursor, the URI path is used directly. Paths
     * inside the app's private data directory are refused with false, and a null URI gives false
     * without any message.
     */
    private boolean addAttachmentFromQuery(Uri uri) {
    	boolean result = false;
    	if(uri == null){
    	}else{
    		ContentResolver cr = getContentResolver();
        	Cursor cursor = cr.query(uri, new String[]{ MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.MIME_TYPE }, null, null, null);
        	if(cursor == null){
        		String path = uri.getPath();
        		if(path != null && !isInPrivateDataDir(path)){
        			result = addAttachmentFromPath(path);
        		}
        	}else{
            	try {
                    if(cursor.moveToFirst()) {
                        String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                        // A null path still goes through addAttachmentWithMime, which shows the
                        // no-file message and returns false.
                        if (filePath == null || !isInPrivateDataDir(filePath)) {
                            result = addAttachmentWithMime(filePath, mimeType);
                        }
                    }
                } finally {
                	cursor.close();
            	}
        	}
    	}
        return result;
    }
    
	/**
	 * Attaches content that createAttachmentFromUri can read by name, size and bytes. A null URI
	 * or a failed read shows the no-file message and returns false.
	 */
	private boolean addUriAttachment(Uri uri, String p2) {
		boolean result = false;
		if(uri == null){
			NotificationManager.getInstance(PeComposerActivity.this).showMessage(R.string.message_upload_error_no_file);
		}else{
			Attachment attach = createAttachmentFromUri(uri);
			if (attach == null) {
				NotificationManager.getInstance(PeComposerActivity.this).showMessage(R.string.message_upload_error_no_file);
            }else{
            	result = attachmentList.addAttachment(attach);
            }
		}
		return result;
	}

	/**
	 * Registers the file with the draft and keeps the id DraftFactory returns on the attachment
	 * object. Always returns true.
	 */
	private boolean prepareAttachment(Attachment attachment) {
		attachment.id = DraftFactory.addAttachment(draft, attachment.path, attachment.mimeType, attachment.name, attachment.size);
        return true;
	}

    // Body text plus all attachments may not exceed 50 MB.
    private boolean exceedsSizeLimit(long size) {
        // The body counts by its character length, not its bytes, added to the attachment list
        // total. Example: 40 MB of attachments plus a 12 MB file reach 52 MB, above 52428800
        // bytes, so the warning dialog shows and true is returned.
        long total = attachmentList.getTotalSize() + size;
        if(draft.body != null){
        	total = draft.body.length() + total;
        }
        if (total > 52428800L) {
            DialogBuilder exceedence = new DialogBuilder(this);
            exceedence.setTitle(R.string.file_upload_error_title).setIcon(R.drawable.popup_prompt).setMessage(R.string.file_upload_error_message);
            exceedence.setPositiveButton(android.R.string.ok, null);
            AppDialog alert = exceedence.create();
            alert.show();
            return true;
        }
        return false;
    }

    public static boolean saveDraftFor(PeComposerActivity context, boolean exiting) {
		return context.saveMessage(exiting);
	}

	public static AttachmentListLayout getAttachmentList(PeComposerActivity peComposerActivity) {
		return peComposerActivity.attachmentList;
	}

    public static void refreshActionLabelFor(PeComposerActivity peComposerActivity) {
		peComposerActivity.refreshActionLabel();
	}

    public static void setContentVisibleFor(PeComposerActivity peComposerActivity, boolean b) {
		peComposerActivity.setContentVisibility(b);
	}
    
	public static EditText getSubjectEdit(PeComposerActivity peComposerActivity) {
		return peComposerActivity.subjectEdit;
	}

	public static EditText getBodyEdit(PeComposerActivity peComposerActivity) {
		return peComposerActivity.bodyEdit;
	}

	public static void hideKeyboardFor(PeComposerActivity peComposerActivity) {
		peComposerActivity.hideKeyboard();
	}
    
	public static void onSendRequested(PeComposerActivity peComposerActivity) {
		peComposerActivity.onSendRequested();
	}

	public static MessageDraft getDraft(PeComposerActivity peComposerActivity) {
		return peComposerActivity.draft;
	}

	public static AppDialog getOptionsDialog(PeComposerActivity peComposerActivity) {
		return peComposerActivity.optionsDialog;
	}
	
    public static void applyExtraFlag(PeComposerActivity peComposerActivity, boolean isChecked) {
		peComposerActivity.applyExtraFlag(isChecked);
	}

	private void applyExtraFlag(boolean isChecked) {
    }

    public static void saveAndFinishFor(PeComposerActivity peComposerActivity) {
		peComposerActivity.saveAndFinish();
	}
	
	/**
	 * Guesses the MIME type from the path, then attaches the file. A null path ends in the no-file
	 * message.
	 */
	private boolean addAttachmentFromPath(String filePath) {
		String mime = MimeTypes.getMimeType(filePath);
        return addAttachmentWithMime(filePath, mime);
    }

    /**
     * Returns what attachmentList.addAttachment reports for the newly built attachment.
     */
    private boolean addAttachmentWithMime(String filePath, String mimeType) {
    	boolean result = false;
		if(filePath == null){
			NotificationManager.getInstance(PeComposerActivity.this).showMessage(R.string.message_upload_error_no_file);
		}else{
			Attachment attach = createAttachmentFromFile(filePath, mimeType);
            result = attachmentList.addAttachment(attach);
		}
		return result;
	}

    private boolean isAttachmentPanelVisible() {
    	return attachmentPanel.getVisibility() == View.VISIBLE;
    }

	/**
	 * Forward path. When the account follows the global quote setting, quoteMode is 1 with quoting
	 * on and 0 with it off; otherwise quoteMode is 1 regardless. Example: quoting off on a
	 * following account gives addQuote false and quoteMode 0. A messageId of -1 throws, which
	 * loadMessageByMode turns into finishing the activity.
	 */
	private void loadForwardMessage() throws MessagingException {
        if (messageId == -1) throw new MessagingException("Not found original message id");
        boolean addQuote = AccountFlags.isQuoteEnabled(getContentResolver(), -1L);
        int quoteMode = AccountUtils.followsQuoteSetting(accountId) ? (addQuote ? 1 : 0) : 1;
        draft = DraftFactory.createForwardDraft(this, accountId, messageId, addQuote, quoteMode);
        // Forwards, replies and new mail start with only SEEN set. The stored-draft path restores
        // its saved flags instead.
        flags = new Flags();
        flags.add(Flag.SEEN);
        subjectEdit.requestFocus();
    }

    private void loadDraftMessage() throws MessagingException {
        // Restores the saved draft, including its stored flag bits, so an existing ATTACHMENT flag
        // survives until saveMessage recomputes it.
        if (messageId == -1) throw new MessagingException("Load message from draft, not find message id.");
        draft = DraftFactory.loadDraft(this, messageId);
        flags = new Flags();
        flags.set(draft.flags);
        subjectEdit.requestFocus();
    }

	private void loadReplyMessage() throws MessagingException {
        if (messageId == -1) throw new MessagingException("Not found original message id");
        draft = DraftFactory.createFromMessage(this, accountId, messageId);
        flags = new Flags();
        flags.add(Flag.SEEN);
        subjectEdit.requestFocus();
    }
	
    /**
     * Reply path for actionType 2. replyAll comes from the reply_all extra and is passed along
     * with the global quote setting.
     */
    private void loadReplyMessageAll(boolean replyAll) throws MessagingException {
        if (messageId == -1) throw new MessagingException("Not found original message id");
        boolean addQuote = AccountFlags.isQuoteEnabled(getContentResolver(), -1L);
        draft = DraftFactory.createReplyDraft(this, accountId, messageId, replyAll, addQuote);
        flags = new Flags();
        flags.add(Flag.SEEN);
        subjectEdit.requestFocus();
    }

    /**
     * Runs only after a draft has loaded, because refreshActionLabel reads draft.from. The subject
     * and body watchers and the checkbox listeners are attached last, after fillFieldsFromDraft
     * and bindReplyOptions have already set the initial text and checked state.
     */
    private void initializeComposer() {
    	initTitle();
    	setupRecipientViews();
        fillFieldsFromDraft();
        loadAttachmentList();
        bindReplyOptions();
        addSubjectWatcher();
        addBodyWatcher();
        bindCheckListeners();
    }

    private void initTitle() {
    	refreshActionLabel();
    }

    /**
     * Clears layoutReady and attaches a LayoutChangeListener to the recipient row before
     * rendering. The row's measured width is 0 until the first layout pass, and setRecipientLayout
     * depends on that width.
     */
    private void setupRecipientViews() {
    	layoutReady = false;
    	toLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this));
    	if (!layoutReady) {
    		setRecipientLayout(toAddresses, toLayout);
    	}
    }

    private void bindCheckListeners() {
    	mainCheckBox.setOnCheckedChangeListener(checkChangeListener);
    	extraCheckBox.setOnCheckedChangeListener(checkChangeListener);
    }

    /**
     * Sends the user to the splash screen when no session is logged in, or when the lock is
     * enabled and currently locked. A false result makes onCreate finish.
     */
    private boolean checkSessionReady() {
        if( !SessionManager.getInstance().isLoggedIn() || (DisplayUtil.isLockEnabled()&&DisplayUtil.isLocked(this))){
            startActivity(new Intent(this, PeSplashActivity.class));
            return false;
        }
        return true;
    }

    /**
     * Merges a share, view or sendto intent into the new draft. Address extras are appended to the
     * draft's To, Cc and Bcc strings, a subject replaces the draft subject, text is prepended to
     * the body, the data URI adds recipients and stream extras add attachments. Returns true when
     * any of these changed the draft.
     */
    private boolean applyShareIntent(Intent intent) {
    	boolean hasChanged = false;
    	String[] extraTo = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
    	String modified_to_address = appendAddresses(draft.to, extraTo);
        // A result equal to the old string means nothing was appended, so hasChanged keeps its
        // previous value.
        if ((modified_to_address != null) && !modified_to_address.equals(draft.to)) {
            draft.to = modified_to_address;
            hasChanged = true;
        }
                
        String[] extraCC = intent.getStringArrayExtra(Intent.EXTRA_CC);
        String modified_cc_address = appendAddresses(draft.cc, extraCC);
        if ((modified_cc_address != null) && !modified_cc_address.equals(draft.cc)) {
            draft.cc = modified_cc_address;
            hasChanged = true;
        }
        
        String[] extraBCC = intent.getStringArrayExtra(Intent.EXTRA_BCC);
        String modified_bcc_address = appendAddresses(draft.bcc, extraBCC);
        if ((modified_bcc_address != null) && !modified_bcc_address.equals(draft.bcc)) {
            draft.bcc = modified_bcc_address;
            hasChanged = true;
        }
        
        String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        if (subject != null) {
            draft.subject = subject;
            hasChanged = true;
        }
                
        String values = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (values != null) {
        	if(draft.body == null){
        		draft.body = values;
        	}else{
        		// Shared text goes before any existing body. Example: an existing body Sig with
        		// shared text Hi gives HiSig.
        		String new_values = values + draft.body;
        		draft.body = new_values;
        	}
            hasChanged = true;
        }

        Uri inturi = intent.getData();
        if (inturi != null) {
            String scheme = inturi.getScheme();
            String recipient = null;
            if ("mailto".equals(scheme)) {
                try {
                	String str = inturi.toString();
                    int index = str.lastIndexOf(':') + 1;
                    recipient = str.substring(index).trim();
                    if (!TextUtils.isEmpty(recipient)) {
                        recipient = URLDecoder.decode(recipient, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                recipient = inturi.getSchemeSpecificPart();
            }
            
            if (recipient != null) {
            	String[] recipientPairs = recipient.split(",");
            	String modified_addr = appendAddresses(draft.to, recipientPairs);
                if ((modified_addr != null) && !modified_addr.equals(draft.to)) {
                    draft.to = modified_addr;
                    hasChanged = true;
                }
            }
        }

                String type = intent.getType();
                String action = intent.getAction();
                
        		// ACTION_SEND_MULTIPLE carries a list of URIs and ACTION_SEND a single one. Any
        		// other action with a stream extra leaves uris null and adds nothing.
        		ArrayList uris = null;
        		if (action != null && intent.hasExtra(Intent.EXTRA_STREAM)) {
        			if(action.equals(Intent.ACTION_SEND_MULTIPLE)){
        				uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        			}else if(action.equals(Intent.ACTION_SEND)){
        				uris = new ArrayList( 1 );
        				Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        				if ( uri != null ) uris.add( uri);
        			}
        			
                 if(uris != null){
                	 Iterator iterator = uris.iterator();
                	 while(iterator.hasNext()){
                		 Uri uri = (Uri) iterator.next();
                		 if (uri == null) continue;
                		 String scheme = uri.getScheme();
                		 String authority = uri.getAuthority();
                		 // Routing per URI: JPEG shares not on the file scheme, and content URIs
                		 // from the media authority, go through a media query. Contacts content
                		 // goes through addUriAttachment. File URIs are attached by path unless
                		 // they sit in the private data directory. hasChanged turns true once any
                		 // add succeeds and stays true.
                		 if(("image/jpeg".equals(type)) && (scheme.equals("file") == false)){
                    	    hasChanged |= addAttachmentFromQuery(uri);
                         }else if ((scheme.equals("content"))&&(authority.equals("media"))) {
                    	    hasChanged |= addAttachmentFromQuery(uri);
                         }else if ((scheme.equals("content"))&&(authority.equals("com.android.contacts"))) {
                    	    hasChanged |= addUriAttachment(uri, null);
                         }else if (scheme.equals("file")){
                    	    String sharedPath = uri.getSchemeSpecificPart();
                    	    if (sharedPath != null && !isInPrivateDataDir(sharedPath)) {
                    	        hasChanged |= addAttachmentFromPath(sharedPath);
                    	    }
                         }
                	 }
                 }
        		}
            return hasChanged;
    }

    /**
     * Compares canonical paths, so symbolic links and .. segments are resolved before the check.
     * The separator suffix stops a sibling, such as the data directory name followed by 2, from
     * matching by prefix. If either path cannot be resolved, it is treated as private and callers
     * refuse it.
     */
    private boolean isInPrivateDataDir(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Recipients are checked before the subject, so mail with neither shows only the no-recipient
     * dialog. The empty-subject dialog offers to send anyway through ConfirmDialogListener.
     */
    private void onSendRequested() {
        if( allRecipientsEmpty() ) {
            showNoRecipientDialog();
        } else if(isSubjectEmpty()) {
            showEmptySubjectDialog();
        } else {
        	saveAndFinish();
        }
    }

    /**
     * Mail needs at least one address in any of To, Cc or Bcc.
     */
    private boolean allRecipientsEmpty() {
        return isToEmpty() && isCcEmpty() && isBccEmpty();
    }

    private boolean isToEmpty() {
        return toAddresses.isEmpty();
    }
    
    private boolean isCcEmpty() {
        return ccAddresses.isEmpty();
    }

    private boolean isBccEmpty() {
        return bccAddresses.isEmpty();
    }

	// Returns true when storage is unavailable and the caller must stop.
	private boolean checkAvailability(Context context) {
		if(!StorageHelper.getInstance().isAvailable()){
			Toast.makeText(context, R.string.file_upload_error_no_disk_message, Toast.LENGTH_LONG).show();
			return true;
		}
		return false;
	}

	/**
	 * Runs the size check first. Only a file that fits marks the draft modified and is registered
	 * with it, returning true.
	 */
	private boolean attachFile(Attachment attachment) {
		if (!exceedsSizeLimit(attachment.size)) {
            setModified(true);
            return prepareAttachment(attachment);
        }
		return false;
	}

    /**
     * Builds an attachment from a content URI. Display name and size come from a managed query; a
     * missing name falls back to the last path segment plus an extension from the resolver's MIME
     * type. The full content is then read into memory. A missing row, missing stream, any
     * exception or running out of memory yields null.
     */
    private Attachment createAttachmentFromUri(Uri uri) {
    	if(uri == null ) return null;
    	ContentResolver resolver = getContentResolver();
        Attachment attach = new Attachment();
        Cursor cursor = managedQuery(uri, new String[] { MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE }, null, null, null);
        if(cursor != null){
        	if(cursor.moveToFirst()){
        		String fileName = cursor.getString(0);
                int fileSize = cursor.getInt(1);
                attach.name = fileName;
                attach.size = (long) fileSize;
            }else{
            	return null;
            }
        }else{
        	return null;
        }

        attach.accountId = this.accountId;

        if(attach.name == null) {
            attach.name = uri.getLastPathSegment();
            if(attach.name.lastIndexOf('.') == -1) {
                String type = resolver.getType(uri);
                attach.name += "." + MimeTypes.getExtension(type);
            }
        }

        // When the query gave size 0 and the URI string contains //, the size is taken from the
        // stream, and the content is also copied under ContactCards, whose path becomes localPath
        // and path. Errors in this step are ignored and reading continues.
        if((attach.size == 0) && (-1 != uri.toString().lastIndexOf("//"))) {
            try {
                attach.size = resolver.openInputStream(uri).available();
                String internalPath = saveContactCard(resolver.openInputStream(uri), attach.name);
                File file = new File(internalPath);
                attach.localPath = internalPath;
                attach.path = file.getAbsolutePath();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }
        try {
        	attach.data = IOUtils.toByteArray(resolver.openInputStream(uri));
        }catch (FileNotFoundException e) {
        	return null;
        }catch (OutOfMemoryError e) {
        	return null;
        }catch (Exception e) {
        	return null;
        }
        return attach;
    }
    
	/**
	 * Writes the stream to a file named after the attachment inside a ContactCards directory under
	 * the data directory, creating the directory if needed. Returns that file's path.
	 */
	private String saveContactCard(InputStream cacheInputStream, String attachName) {
		String contactPath = AccountFlags.getDataDir(getContentResolver(), -1L) + "/ContactCards";
		
		File path = new File(contactPath);
        if (!path.exists()) path.mkdirs();
		
		File cardFile = new File(contactPath + "/" + attachName);
		PeComposerActivity.copyStream(cacheInputStream, cardFile);
		
		return contactPath + "/" + attachName;
	}

	/**
	 * Fills an attachment for a local file. Name and size come from the file, the MIME type falls
	 * back to one guessed from the name, and encoding is always base64. A missing file gives
	 * length 0 from File.length.
	 */
	private Attachment createAttachmentFromFile(String filePath, String mimeType) {
        File file = new File(filePath);
        Attachment attachment = new Attachment();
        attachment.accountId = this.accountId;
        attachment.path = file.getAbsolutePath();
        attachment.name = file.getName();
        attachment.localPath = filePath;
        attachment.mimeType = mimeType != null ? mimeType : MimeTypes.getMimeType(attachment.name);
        attachment.encoding = "base64";
        attachment.size = file.length();
        return attachment;
    }
    
    /**
     * Renders recipient chips from all three lists combined, not only the addresses argument. Send
     * is enabled only when some list has an entry. Chips are added while their running width fits
     * the row.
     */
    private void setRecipientLayout(ArrayList addresses, LinearLayout layout) 
    {
	    ArrayList emaillist = new ArrayList();
        emaillist.addAll(toAddresses);
        emaillist.addAll(ccAddresses);
        emaillist.addAll(bccAddresses);
	    String address = LocalAddress.toFriendly(emaillist);
        int layoutWidth = layout.getMeasuredWidth();

        int listSize = emaillist.size();
        if( listSize > 0 ) {
        	sendButton.setEnabled(true);
        	sendButton.setBackgroundResource(R.drawable.composer_send_a);
        }
        else {
        	sendButton.setEnabled(false);
        	sendButton.setBackgroundResource(R.drawable.composer_send_d);
        }
        
        layout.removeAllViews();
        if(address != null){
        	String[] mailToAddressList = address.split(",");
        	int accWidth = 0;
	        int i = 0;
	        int viewWidth = 5;
	        int viewPadding = 5;
	        int viewTextSize = 14;
	        while(i < mailToAddressList.length) { 	
	        	TextView addrView = new TextView(this);

	        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0,0,5,0);
				addrView.setLayoutParams(params);
				addrView.setGravity(Gravity.CENTER_HORIZONTAL);
				addrView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		        addrView.setBackgroundResource(R.drawable.composer_recipient_normal);
		        addrView.setPadding(viewPadding, viewPadding, viewPadding, viewPadding);
		        addrView.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewTextSize);
		        addrView.setSingleLine();
		        addrView.setText(mailToAddressList[i]);
		        measureView(addrView);
		        // Each chip adds its measured width plus 95 pixels of allowance. Example: with a
		        // 600 pixel row, five recipients and chips 150 wide, each chip adds 245, and the
		        // third reaches 735; at index 2 it becomes a count label of 5 minus 2, that is 3.
		        // With a row width of 0 before layout, the first chip already overflows.
		        accWidth += addrView.getMeasuredWidth() + viewWidth + 90;
		        // Once the row is full, the last visible chip shows how many recipients remain.
		        if(accWidth > layoutWidth && i == listSize -1){
		        	layout.addView(addrView);
		        	return ;
		        }else if(accWidth > layoutWidth && i < listSize -1){
		        	addrView.setText("还有" + (listSize - i) + "位...");
		        	layout.addView(addrView);
		        	return ;
		        }else{
		        	layout.addView(addrView);
		        }
		        i++;
	        }
        }else{
        	layout.removeAllViews();
        }
        
    }

    /**
     * Measures a detached view at its natural size. A parent spec of 0 means UNSPECIFIED with size
     * 0, so a WRAP_CONTENT width measures to the text's own width. Height is exact only when the
     * params give a positive pixel height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();

        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 , p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }


    /**
     * Shows the quoted original below the editor. The content file is read with its charset.
     * text/html goes into an inflated WebView with JavaScript, plugins and form saving turned off;
     * anything else goes into a TextView. A missing path or a read error shows nothing.
     */
    private void showBodyContent(BodyPart cebr) {
    	if (cebr != null){
    		String jsonStr = null;
    		if(cebr.contentPath != null){
    			try {
					jsonStr = FileUtils.readFileToString(new File(cebr.contentPath), cebr.charset);
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    		if (jsonStr != null){
    			if(cebr.mimeType.equalsIgnoreCase("text/html")){
    				WebView bodyWeb = (WebView) getLayoutInflater().inflate(R.layout.pe_message__composer_webview, null);
    				WebSettings webSettings = bodyWeb.getSettings();
    				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    		        webSettings.setJavaScriptEnabled(false);
    		        webSettings.setPluginsEnabled(false);
    		        webSettings.setSaveFormData(false);
    		        webSettings.setUseDoubleTree(false);
    				contentContainer.addView(bodyWeb,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    				bodyWeb.loadDataWithBaseURL("", jsonStr, "text/html", "utf-8", "");
    			}else{
    				TextView bodyText = (TextView) getLayoutInflater().inflate(R.layout.pe_message__composer_textview, null);
    				contentContainer.addView(bodyText,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    				bodyText.setText(jsonStr);
    			}
    		}
    	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are applied. Request 17 is the contact picker; 16 carries a path
        // in extra_filepath; 10 and 12 to 15 carry a URI resolved by media query; 11 attaches the
        // file at pendingImagePath.
        if(resultCode == RESULT_OK) {
            switch(requestCode) {
            case 17: {
            	if(applyPickedRecipients(data)){
            		setModified(true);
            	}
                break;
            }
            case 16: {
        		if(data != null && addAttachmentFromPath(data.getStringExtra("extra_filepath"))){
        			setModified(true);
        		}
                break;
            }
            case 10:
            case 12:
			case 13:
			case 14:
			case 15: {
            	if(data != null && addAttachmentFromQuery(data.getData())){
            		setModified(true);
            	}
                break;
            }

			case 11: {
				addAttachmentFromPath(pendingImagePath);
				setModified(true);
				break;
			}
            default: {
            }
            }
        }
    }

    /**
     * If any of the three lists differs from the picked ones, all three are replaced and the chips
     * redrawn. A list missing from the result counts as unchanged on its own, but it is cleared
     * when another list changed.
     */
    private boolean applyPickedRecipients(Intent data) {
    	boolean hasChanged = false;
    	if(data == null){
    	}else{
    		ArrayList toaddresses = data.getParcelableArrayListExtra("extra_to_address");
            ArrayList ccaddresses = data.getParcelableArrayListExtra("extra_cc_address");
            ArrayList bccaddresses = data.getParcelableArrayListExtra("extra_bcc_address");
            if(recipientsChanged(toAddresses, toaddresses)
            		|| recipientsChanged(ccAddresses, ccaddresses)
            		|| recipientsChanged(bccAddresses, bccaddresses)){
            	setRecipientList(toaddresses, R.id.pe_cardview_to);
            	setRecipientList(ccaddresses, R.id.cc);
            	setRecipientList(bccaddresses, R.id.bcc);
            	setupRecipientViews();
            	hasChanged = true;
            }
            
    	}
    	return hasChanged;
	}

    /**
     * Compares without regard to order: the lists differ when their sizes differ or when some old
     * address has no equalsPerfectly match among the new ones. Example: old a,b and new b,a count
     * as unchanged. A null list on either side also counts as unchanged.
     */
    private boolean recipientsChanged(ArrayList oldaddresses , ArrayList newaddresses){
    	if (newaddresses == null || oldaddresses == null)
    		return false;
    	if(oldaddresses.size() != newaddresses.size()){
    		return true;
    	}
    	for(int i=0; i < oldaddresses.size(); i++){
    		boolean isequal = false;
    		LocalAddress oneaddress = (LocalAddress) oldaddresses.get(i);
    		for(int j=0; j < newaddresses.size(); j++){
    			LocalAddress compareaddress = (LocalAddress) newaddresses.get(j);
    			if(oneaddress.equalsPerfectly(compareaddress))
    				isequal = true;
    		}
    		if(isequal == false){
    			return true;
    		}
    	}
    	return false;
    }
    
	/**
	 * Replaces, in place, the contents of the list chosen by view id. An unknown id changes
	 * nothing, and a null source just empties the list.
	 */
	private void setRecipientList(ArrayList addresses,int viewType){
    	ArrayList addrlist = null;
    	switch(viewType){
    	case R.id.pe_cardview_to:
    		addrlist = toAddresses;
    		break;
    	case R.id.cc:
    		addrlist = this.ccAddresses;
    		break;
    	case R.id.bcc:
    		addrlist = this.bccAddresses;
    		break;
    	}
    	if(addrlist != null){
    		addrlist.clear();
    		if(addresses != null){
    			addrlist.addAll(addresses);
    		}
    	}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel asks before discarding only when the draft is modified. Otherwise it closes
            // at once without saving.
            case R.id.cancel: {
				hideKeyboard();
            	if(isModified()){
            		showDialog(SHOW_NOTIFICATION);
            	}else{
                	hideKeyboard();
                    finish();
                }
                break;
            }
            case R.id.pe_cardview_to:
            case R.id.cc:
            case R.id.bcc: {
                openContactPicker(v.getId());
                break;
            }
            case R.id.expand: {
            	if(isAttachmentPanelVisible()){
            		setAttachmentPanelVisible(false);
            	}else{
            		setAttachmentPanelVisible(true);
            	}
                break;
            }
            // pickerType records which button started the uploader: 1 for picture, 2 for camera.
            // canAttach must allow it first.
            case R.id.add_picture: {
                if(storageChecker.canAttach()){
                	pickerType = 1;
                	uploader.start(true, ATTEMPT_UPLOAD);
                }
                break;
            }
            case R.id.camera: {
                if(storageChecker.canAttach()){
                	pickerType = 2;
                	uploader.start(true, ATTEMPT_UPLOAD);
                }
                break;
            }
            case R.id.add_attachment: {
                StatsReporter.reportAddAttachment();
                showPickerDialog();
                break;
            } case R.id.more: {
            	// The popup is rebuilt on every click so it reflects the current accountId. It is
            	// shown near the top, offset downward by the root layout height plus 50.
            	initPopupWindow();
                if(popupWindow != null){
                    popupWindow.showAtLocation(v, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, rootLayout.getHeight() + 50);
                    AttachmentInitializer.reportAccountMenu();
                }
                break;
            }
            case R.id.send: {
            	hideKeyboard();
            	AttachmentInitializer.reportSendClick();
            	
                MobileAgent.onEvent(this, "fsyj");
                
            	// Checks run in order and stop at the first one that fails: network available,
            	// account not blocked, connection restriction when the account needs it (which
            	// shows the network dialog), then ContactGate. The first two branches do nothing
            	// further here.
            	if( !ConnectionUtil.isNetworkAvailable(this)){
            	}else if(AccountDialog.isBlocked(this, accountId)){
            	}else if(AccountUtils.needsConnectionCheck(accountId)
						&& ConnectionManager.getInstance().isRestricted()) {
					ConnectionUtil.showNetworkDialog(this);
				}else if(ContactGate.canSend(accountId, this)){
					StatsReporter.reportSend();
	            	// Sums the sizes of all listed attachments. Example: two files of 600 KB give
	            	// about 1.2 MB, above 1048576 bytes, so without Wi-Fi the confirmation dialog
	            	// appears instead of sending.
	            	int size = attachmentList.getAttachmentCount();
	                long total = 0;
	                for (int i = 0; i < size; i++) {
	                    total += attachmentList.getAttachmentByPos(i).size;
	                }
	                // Attachments over 1 MB without Wi-Fi ask for confirmation first.
	                if(!ConnectionManager.getInstance().isWifiConnected() && total > 1024*1024) {
	                   	showDialog(DIALOG_ATTACHMENT_SIZE_LIMIT);
	                }else{
						onSendRequested();
	                }
            	}
                break;
            }
        }
    }

	private void initPopupWindow() {
		popupWindow = buildPopupWindow(this, popupItemListener);
	}

	/**
	 * Only drafts with an original part show the include options. The body checkbox and content
	 * visibility start from includeBody, and the attachment option appears only when the original
	 * has attachments. These setChecked calls run before bindCheckListeners, so no listener is
	 * attached yet.
	 */
	private void bindReplyOptions() {
		BodyPart body = draft.originalPart;
		if (body != null) {
			optionsLayout.setVisibility(View.VISIBLE);
			mainCheckBox.setChecked(body.includeBody);
			setContentVisibility(body.includeBody);
			showBodyContent(body);
			if (body.hasAttachments) {
				extraOptionsLayout.setVisibility(View.VISIBLE);
				extraCheckBox.setChecked(body.includeAttachments);
				applyExtraFlag(body.includeAttachments);
			} else {
				extraOptionsLayout.setVisibility(View.GONE);
			}
		} else {
			optionsLayout.setVisibility(View.GONE);
		}
	}

    /**
     * Sets the title by mode. Mode 2 shows a reply label that differs for reply-all; 1 shows a
     * forward label; 3 and 4 show the sender address in smaller text. Any other mode hides the
     * label and shows an enabled sender picker with the draft's from address. A from address that
     * fails to parse leaves the text untouched.
     */
    private void refreshActionLabel(){
    	if(actionType == 2){
    		actionLabel.setVisibility(View.VISIBLE);
            actionLabel.setTextSize(18);
            senderLayout.setVisibility(View.GONE);
            senderLayout.setEnabled(false);
            if (replyAll) {
            	actionLabel.setText("全部回复");
			} else {
				actionLabel.setText("回复");
			}
        }else if(actionType == 1){
        	actionLabel.setVisibility(View.VISIBLE);
            actionLabel.setTextSize(18);
            actionLabel.setText("转发");
        	senderLayout.setVisibility(View.GONE);
            senderLayout.setEnabled(false);
        }else if(actionType == 3 || actionType == 4){
        	actionLabel.setVisibility(View.VISIBLE);
            actionLabel.setTextSize(14);
            
            LocalAddress fromEmail = LocalAddress.parseAddress(draft.from);
            if(fromEmail != null){
            	actionLabel.setText("发件人："+fromEmail.getAddress());
            }
        	senderLayout.setVisibility(View.GONE);
            senderLayout.setEnabled(false);
        }else{
        	actionLabel.setVisibility(View.GONE);
        	senderLayout.setVisibility(View.VISIBLE);
            senderLayout.setEnabled(true);
            
            LocalAddress fromEmail = LocalAddress.parseAddress(draft.from);
            if(fromEmail != null){
            	senderText.setText(fromEmail.getAddress());
            }
        }
    }
    
	private void setContentVisibility(boolean shown) {
		if (shown) {
			contentContainer.setVisibility(View.VISIBLE);
		} else {
			contentContainer.setVisibility(View.GONE);
		}
	}

    /**
     * Writes the editors and recipient lists into the draft, sets or clears the ATTACHMENT flag,
     * saves through DraftFactory and clears modified. The flag is set when the include-attachments
     * box is checked for an original part, or when the draft holds at least one attachment.
     * Afterwards every recipient is handed to RecipientSyncTask on FavoriteUtil's executor. The
     * result is always true.
     */
    private boolean saveMessage(boolean isAutoSave) {
    	draft.to = LocalAddress.toString(toAddresses);
    	draft.cc = LocalAddress.toString(ccAddresses);
    	draft.bcc = LocalAddress.toString(bccAddresses);
    	draft.fromFriendly = LocalAddress.toFriendly(draft.from);
    	draft.toFriendly = LocalAddress.toFriendly(toAddresses);
    	draft.subject = subjectEdit.getText().toString();
    	draft.body = bodyEdit.getText().toString();
		boolean hasPart = false;
		if (draft.originalPart != null) {
            BodyPart cebr = draft.originalPart;
            cebr.includeBody = mainCheckBox.isChecked();
            cebr.includeAttachments = extraCheckBox.isChecked();
            if (cebr.includeAttachments) {
            	hasPart = true;
            }
        }

		hasPart |= DraftFactory.getAttachmentCount(draft) > 0;
        if(!hasPart){
        	flags.remove(Flag.ATTACHMENT);
        }else{
        	flags.add(Flag.ATTACHMENT);
        }
    	draft.flags = flags.toInt();
        DraftFactory.save(this, draft, false);
        setModified(false);
        
        ArrayList allAddress = new ArrayList();
        allAddress.addAll(toAddresses);
        allAddress.addAll(ccAddresses);
        allAddress.addAll(bccAddresses);
        RecipientSyncTask update = new RecipientSyncTask(this, allAddress);
        FavoriteUtil.getInstance().execute(update);
        
        return true;
    }
    
    private void addBodyWatcher() {
        bodyEdit.addTextChangedListener(new BodyWatcher(this));
    }

    private void setModified(boolean isModified) {
        modified = isModified;
	}

    private boolean isSubjectEmpty() {
        return subjectEdit.getText().length() <= 0;
    }
    
    private void addSubjectWatcher() {
        subjectEdit.addTextChangedListener(new SubjectWatcher(this));
    }

    
	private boolean isModified() {
		return modified;
	}
	
	/**
	 * Needs a focused view for its window token. With nothing focused, the keyboard is left as it
	 * is.
	 */
	private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null && inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showEmptySubjectDialog() {
        DialogBuilder warning = new DialogBuilder(this);
        warning.setTitle(R.string.no_subject_title).setIcon(R.drawable.popup_prompt).setMessage(R.string.no_subject_message);
        warning.setPositiveButton(R.string.send_need_no, new ConfirmDialogListener(this));
        warning.setNegativeButton(R.string.send_need_cancel, null);
        AppDialog alert = warning.create();
        alert.show();
    }

    private void showNoRecipientDialog() {
        DialogBuilder warning = new DialogBuilder(this);
        warning.setTitle(R.string.no_recipient_title).setIcon(R.drawable.popup_prompt).setMessage(R.string.no_recipient_message);
        warning.setPositiveButton(android.R.string.ok, null);
        AppDialog alert = warning.create();
        alert.show();
    }

	/**
	 * The arrow icon flips with the panel, down when open and up when closed. The secondary panel
	 * follows the main one.
	 */
	private void setAttachmentPanelVisible(boolean isVisible) {
		if (isVisible) {
        	attachmentPanel.setVisibility(View.VISIBLE);
        	secondaryPanel.setVisibility(View.VISIBLE);
        	expandButton.setImageResource(R.drawable.down_arrow);
        }else{
        	attachmentPanel.setVisibility(View.GONE);
        	secondaryPanel.setVisibility(View.GONE);
        	expandButton.setImageResource(R.drawable.up_arrow);
        }
	}

    /**
     * Broadcasts the refresh_mail_list action to any receiver registered for it, after a send has
     * been queued.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("refresh_mail_list");
        this.sendBroadcast(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
    }

    /**
     * requestWindowFeature must come before setContentView, as Android requires. The account and
     * session checks run before bindViews, and a failure finishes with no views or helpers set up.
     * bindViews must precede loading because every load path calls subjectEdit.requestFocus.
     * Helpers are created only once a draft exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.pe_message_composer);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.pe_titlebar);

        readIntentExtras(getIntent());

        boolean readyForComposer = ensureAccountSelected() && checkSessionReady();
        if ( !readyForComposer ) {
            hideKeyboard();
            finish();
            return;
        }

        bindViews();
	    boolean loaded = loadMessageByMode();
	    if(loaded){
            initializeComposer();
            initHelpers();
        }else{
        	hideKeyboard();
            finish();
        }
    }

    /**
     * Dispatches on actionType: 2 is a reply using replyAll, 1 a forward, 3 a stored draft, 4 a
     * reply, and anything else new mail from the intent. Recipients are parsed from whichever
     * draft results. A MessagingException, such as a missing message id, yields false, and
     * onCreate then finishes.
     */
    private boolean loadMessageByMode() {
    	try {
    		if (actionType == 2) {
    			loadReplyMessageAll(replyAll);
    		} else if (actionType == 1) {
    			loadForwardMessage();
    		} else if (actionType == 3) {
    			loadDraftMessage();
    		} else if (actionType == 4) {
    			loadReplyMessage();
    		} else {
                StatsReporter.reportCompose();
    			initFromIntent();
    		}
    		parseRecipients();
    	}catch (MessagingException e) {
    		return false;
    	}
    	return true;
    }
    
	/**
	 * Looks up the views and wires click listeners. Attachment list mode 0 and the hidden extra
	 * options panel are the starting state before bindReplyOptions runs.
	 */
	private void bindViews() {
		rootLayout = (LinearLayout) findViewById(R.id.root_layout);

        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        sendButton = (Button) findViewById(R.id.send);
        sendButton.setOnClickListener(this);

        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        actionLabel = (TextView)findViewById(R.id.title);
        senderLayout = findViewById(R.id.sender_layout);
        senderText = (TextView) findViewById(R.id.sender);
        
        addAttachmentLayout = (LinearLayout) findViewById(R.id.add_attachment);
        addAttachmentLayout.setOnClickListener(this);
        attachmentPanel = (LinearLayout) findViewById(R.id.attachment_panel);
        secondaryPanel = (LinearLayout) findViewById(R.id.attachment_panel_secondary);
        toLayout = (LinearLayout) findViewById(R.id.pe_cardview_to);
        ccTextView = (TextView) findViewById(R.id.cc);
        bccTextView = (TextView) findViewById(R.id.bcc);
        toLayout.setClickable(true);
        ccTextView.setClickable(true);
        bccTextView.setClickable(true);
        toLayout.setOnClickListener(this);
        ccTextView.setOnClickListener(this);
        bccTextView.setOnClickListener(this);
        attachmentList = (AttachmentListLayout) findViewById(R.id.attachment_list);
        attachmentList.setMode(0);
        attachmentList.setOnAttachmentChangeListener(attachmentChangeListener);
        attachmentList.setOnItemClickListener(attachmentClickListener);
        subjectEdit = (EditText) findViewById(R.id.subject);
        bodyEdit = (EditText) findViewById(R.id.body);
        cameraButton = (ImageView) findViewById(R.id.camera);
        pictureButton = (ImageView) findViewById(R.id.add_picture);
        cameraButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        
		optionsLayout = (LinearLayout) findViewById(R.id.options);
		extraOptionsLayout = (LinearLayout) findViewById(R.id.options_extra);
		extraCheckBox = (CheckBox) findViewById(R.id.check_body_extra);
		extraOptionsLayout.setVisibility(View.GONE);
		
		contentContainer = (LinearLayout) findViewById(R.id.content);
		mainCheckBox = (CheckBox) findViewById(R.id.check_body);
		expandButton = (ImageButton) findViewById(R.id.expand);
		expandButton.setOnClickListener(this);
	}

    /**
     * Starts a new draft for the account. A chooser intent wrapping ACTION_SEND is unwrapped so
     * its extras are read. Send, view, sendto and send-multiple actions are merged through
     * applyShareIntent, and any change marks the draft modified so that leaving prompts.
     */
    private void initFromIntent() {
    	draft = DraftFactory.createNewDraft(this, accountId);
    	boolean hasChanged = false;
        Intent intent = getIntent();
        String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_CHOOSER)){
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Intent temp = (Intent) extras.get(Intent.EXTRA_INTENT);
                if ( (temp != null) && Intent.ACTION_SEND.equals(temp.getAction())) {
                    intent = temp;
                    action = Intent.ACTION_SEND;
                }
            }
        }
        if (TextUtils.equals(action, Intent.ACTION_SEND)
                || TextUtils.equals(action, Intent.ACTION_VIEW)
                || TextUtils.equals(action, Intent.ACTION_SENDTO)
                || TextUtils.equals(action, Intent.ACTION_SEND_MULTIPLE)) {
            hasChanged = applyShareIntent(intent);
        }
        flags = new Flags();
        flags.add(Flag.SEEN);
        if(hasChanged)
        	setModified(true);
        subjectEdit.requestFocus();
    }

    /**
     * Appends parsed addresses to the lists without clearing them first, so it relies on the lists
     * being empty at load time.
     */
    private void parseRecipients() {
        LocalAddress[] to = LocalAddress.parse(draft.to);
        Collections.addAll(toAddresses, to);
        LocalAddress[] cc = LocalAddress.parse(draft.cc);
        Collections.addAll(ccAddresses, cc);
        LocalAddress[] bcc = LocalAddress.parse(draft.bcc);
        Collections.addAll(bccAddresses, bcc);
    }

    /**
     * A non-positive accountId after readIntentExtras means no account was found. The splash
     * screen is opened and onCreate finishes.
     */
    private boolean ensureAccountSelected() {
        if (accountId <= 0) {
            Intent intent = new Intent(this, PeSplashActivity.class);
            startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Copies the id, path, MIME type, size and name of each stored draft attachment into the list
     * view. localPath and data stay unset.
     */
    private void loadAttachmentList() {
    	ArrayList<Attachment> attachments = new ArrayList<Attachment>(10);
        for (DraftAttachment dab : draft.getAttachments()) {
            Attachment attach = new Attachment();
            attach.id = dab.id;
            attach.path = dab.path;
            attach.mimeType = dab.mimeType;
            attach.size = dab.size;
            attach.name = dab.name;
            attachments.add(attach);
        }
        attachmentList.setAttachments(attachments);
    }

    /**
     * Saving is skipped only when nothing changed and the draft already has a positive id, meaning
     * it is already stored. The draft id is then queued with the account through DownloadManager,
     * the mail list is told to refresh and the activity closes.
     */
    private void saveAndFinish() {
        if(!(!isModified() && draft.id > 0L)){
            boolean saved = saveMessage(false);
            if( !saved ) {
            	Toast.makeText(this, "保存邮件失败，请检查后再发送",
						Toast.LENGTH_SHORT).show();
                return;
            }
        }
        DownloadManager.getInstance(this).enqueue(null, accountId, draft.id);
        sendRefreshBroadcast();
        hideKeyboard();
        finish();
    }

	/**
	 * Labels come from pickerItemIds in order. The dialog is kept in optionsDialog so
	 * getOptionsDialog can reach it.
	 */
	private void showPickerDialog() {
		String[] items = new String[pickerItemIds.length];
		for (int i = 0; i < pickerItemIds.length; i++)
			items[i] = getString(pickerItemIds[i]);
		OptionsClickListener listener = new OptionsClickListener(this,
				null);
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(R.string.attachment_select_type).setItems(items, listener);
		optionsDialog = builder.create();
		optionsDialog.show();
	}

    @Override
    protected void onPause() {
        super.onPause();
        MobileAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	MobileAgent.onResume(this);
    }

	
    @Override
    protected void onDestroy() {
        // uploader is still null when onCreate finished before initHelpers ran.
        if(uploader != null) {
            uploader.cancel();
            uploader.release();
        }
        super.onDestroy();
    }

    /**
     * The Activity's managed-dialog mechanism caches dialogs created here by id. The size-limit
     * dialog confirms or cancels sending large attachments without Wi-Fi through its two
     * listeners. The exit dialog routes both of its buttons to one ExitDialogListener.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AppDialog appDialog;
        switch( id ) {
        case DIALOG_ATTACHMENT_SIZE_LIMIT:
			DialogBuilder alert = new DialogBuilder(this);
			alert.setTitle(R.string.attachment_size_tips)
					.setIcon(R.drawable.popup_prompt).setMessage(R.string.attachment_size_result).setCancelable(true)
					.setPositiveButton(R.string.btnOK,
							new PositiveDialogListener(this))
					.setNegativeButton(R.string.send_need_cancel, new NegativeDialogListener(this));
			appDialog = alert.create();
			appDialog.show();
			
			return appDialog;
        case SHOW_NOTIFICATION:
            ExitDialogListener exitListener = new ExitDialogListener(this, null);
            DialogBuilder exceedence = new DialogBuilder(this);
            exceedence.setTitle(R.string.message_exit_tips).setIcon(R.drawable.popup_prompt).setMessage(R.string.message_save_tips);
            exceedence.setPositiveButton(R.string.btnOK, exitListener);
            exceedence.setNegativeButton(R.string.send_need_cancel, exitListener);
            appDialog = exceedence.create();
            appDialog.show();
            return appDialog;
        }
		return super.onCreateDialog(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back with unsaved changes opens the exit dialog and consumes the key. Otherwise default
    	// handling closes the screen.
    	if (keyCode == KeyEvent.KEYCODE_BACK && isModified()) {
    		showDialog(SHOW_NOTIFICATION);
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
}
