/*
 * Runs a screen for creating or editing a contact made of a name, an optional avatar image and up
 * to six detail rows, each of which must hold an email address or a phone number. onCreate reads
 * an edit type from the intent: type 1 takes initial values from the "displayname" and "detail"
 * extras, and type 2 loads a stored contact by id through AppConfig2. initViews then builds six
 * RowHolder entries, shows rows, and wires shared listeners. Row state is kept in rowMap, idList
 * and filledRowIds, which the listener classes change through the static accessors at the end.
 * Picking an avatar runs as a chain of activity results, request 10 or 11 and then crop request
 * 12, with picturePath carried between the steps.
 */
package cn.cj.pe.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.ContactData;
import unnamed.AppDialog;
import unnamed.RowHolder;
import unnamed.DialogBuilder;
import unnamed.PhotoChoiceListener;
import unnamed.ClickListener;
import unnamed.FocusChangeListener;
import unnamed.ExitDialogListener;
import unnamed.NameWatcher;
import unnamed.FieldWatcher;
import unnamed.EmailValidator;
import unnamed.StorageHelper;
import unnamed.AppConfig2;
import unnamed.NotificationManager;
import unnamed.AccountFlags;
import unnamed.ContactField;

public class PeContactEditActivity extends BaseActivity {

    /**
     * Holds the activity itself, so dialogs and getContext use this screen as their context.
     */
    private Context context;
    /**
     * Read from the intent and 0 when the extra or the intent is absent; 0 leaves title null and
     * contactData empty, and initViews shows no rows for it.
     */
    private int editType;
    private String title;
    /**
     * Only set for edit type 2, so getContactId returns null for every other type.
     */
    private Integer contactId;

    private AppConfig2 contactManager;
    private ContactData contactData;
    /**
     * Holds the image path in the current pick-and-crop step; startCrop swaps it for the crop
     * output path, and it is saved across recreation in onSaveInstanceState.
     */
    private String picturePath;
    /**
     * Set only after a crop result is shown; while true, the back key asks before leaving even
     * when every text field is empty.
     */
    private boolean changed;
    /**
     * Holds the ids of the rows now placed in fieldContainer, in the order they were added;
     * refreshAddButton and updateCountHint use its size, from 0 to 6.
     */
    private List filledRowIds;

    /**
     * Maps String.valueOf(deleteButton id) to its RowHolder for all six rows; it is filled once in
     * initViews and read by id afterwards.
     */
    private Map rowMap;

    /**
     * Holds the ids of rows not yet shown; rows are taken from the front with remove(0), so rows
     * fill in order 1 to 6.
     */
    private List idList;

    private Button headerButton;
    private TextView titleView;
    private ImageView avatarView;
    private ScrollView scrollView;

    private EditText nameEditText;

    private ImageView photoView;

    private LinearLayout rowLayout1;
    private LinearLayout rowLayout2;
    private LinearLayout rowLayout3;
    private LinearLayout rowLayout4;
    private LinearLayout rowLayout5;
    private LinearLayout rowLayout6;
    private Button rowDeleteButton1;
    private Button rowDeleteButton2;
    private Button rowDeleteButton3;
    private Button rowDeleteButton4;
    private Button rowDeleteButton5;
    private Button rowDeleteButton6;
    /**
     * Index i is the field of row i+1; validateInput reads all six entries, whether or not their
     * rows are shown.
     */
    private EditText[] fieldEdits;
    private LinearLayout fieldContainer;
    private ImageView rowIcon1;
    private ImageView rowIcon2;
    private ImageView rowIcon3;
    private ImageView rowIcon4;
    private ImageView rowIcon5;
    private ImageView rowIcon6;

    private LinearLayout addButtonRow;
    private TextView addHintText;
    private Button saveButton;

    private TextWatcher nameTextWatcher = new NameWatcher(this);

    private TextWatcher fieldTextWatcher = new FieldWatcher(this);

    private View.OnFocusChangeListener focusListener = new FocusChangeListener(this);

    /**
     * Package-visible and shared by the header button, avatar, delete buttons, add row and save
     * button, so one listener tells them apart by the view it receives.
     */
    View.OnClickListener clickListener = new ClickListener(this);

    private static final String KEY_PICTURE_PATH = "picturePath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws; setFeatureInt
        // for the custom title can only follow setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(2130903096);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2130903161);

        // Restores the path so that a crop or capture result arriving after the activity was
        // recreated still finds its file.
        if (savedInstanceState != null) {
            picturePath = savedInstanceState.getString(KEY_PICTURE_PATH);
        }

        // The three collections are created before initViews, which clears and fills them.
        rowMap = new HashMap<String, RowHolder>();
        idList = new LinkedList();
        filledRowIds = new LinkedList();

        context = this;
        contactManager = AppConfig2.getInstance();
        contactData = new ContactData();

        Intent intent = getIntent();
        if (intent != null) {
            editType = intent.getIntExtra("pe_contact_constant_edit_type", 0);
        }

        // Each known edit type gets its own title string; any other value leaves title null.
        if (editType == 1) {
            title = getResources().getString(2131492994);

            Bundle confirmExtra = intent.getExtras();
            if (confirmExtra != null) {
                String displayName = confirmExtra.getString("displayname");
                String detail = confirmExtra.getString("detail");
                // The name is kept only when detail is non-empty; for example, displayname "Ann"
                // with an empty detail gives name "" and no field.
                if (TextUtils.isEmpty(detail) == true) {
                    contactData.name = "";
                } else {
                    contactData.name = displayName;
                }
                if (TextUtils.isEmpty(detail) != true) {
                    // The field is built from the contact it belongs to and then added to that
                    // contact's field list.
                    ContactField field = new ContactField(Objects.requireNonNull(contactData));
                    field.value = detail;
                    contactData.fields.add(field);
                }
            }
        } else if (editType == 2) {
            title = getResources().getString(2131492996);

            // Defaults to id 0 when the extra is missing; the looked-up contact replaces the empty
            // one, and initViews reads its name and fields, so getContact must return a contact
            // here.
            contactId = intent.getIntExtra("pe_contact_constant_edit_id", 0);
            contactData = contactManager.getContact(contactId);
        }

        // Runs last because it reads title, editType and contactData set above.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other code, such as a cancel, leave picturePath and the avatar
        // unchanged.
        String filePath = null;

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    if (data != null) {
                        // A non-null result sets picturePath even when the lookup yields null, and
                        // then the toast below is shown.
                        filePath = getPathFromUri(data.getData());
                        this.picturePath = filePath;
                    }
                    if (this.picturePath == null) {
                        NotificationManager.getInstance(this).showToast(2131493427);
                    } else {
                        startCrop(this.picturePath);
                    }
                    break;
                case 11:
                    // Request 11 reads nothing from the result and relies on picturePath having
                    // been stored before that request was started.
                    if (this.picturePath == null) {
                        NotificationManager.getInstance(this).showToast(2131493427);
                    } else {
                        startCrop(this.picturePath);
                    }
                    break;
                case 12:
                    // picturePath now names the crop output chosen in startCrop; changed becomes
                    // true only when showAvatar reports success.
                    boolean success = showAvatar(this.picturePath);
                    if (success) {
                        changed = true;
                    }
                    break;
                default:
                    break;

            }
        }
    }

    private void initViews() {
        // Clearing first keeps the collections consistent with the rows about to be rebuilt.
        rowMap.clear();
        filledRowIds.clear();
        idList.clear();

        headerButton = (Button) findViewById(R.id.btn_title_left);
        headerButton.setOnClickListener(clickListener);

        titleView = (TextView) findViewById(R.id.tv_head);
        titleView.setText(title);

        avatarView = (ImageView) findViewById(R.id.iv_avatar);

        scrollView = (ScrollView) findViewById(R.id.sv_scroll_view);

        nameEditText = (EditText) findViewById(R.id.et_name);

        photoView = (ImageView) findViewById(R.id.iv_item_photo);

        fieldEdits = new EditText[6];
        fieldEdits[0] = (EditText) findViewById(R.id.et_content_1);
        fieldEdits[1] = (EditText) findViewById(R.id.et_content_2);
        fieldEdits[2] = (EditText) findViewById(R.id.et_content_3);
        fieldEdits[3] = (EditText) findViewById(R.id.et_content_4);
        fieldEdits[4] = (EditText) findViewById(R.id.et_content_5);
        fieldEdits[5] = (EditText) findViewById(R.id.et_content_6);

        rowLayout1 = (LinearLayout) findViewById(R.id.ll_row_1);
        rowLayout2 = (LinearLayout) findViewById(R.id.ll_row_2);
        rowLayout3 = (LinearLayout) findViewById(R.id.ll_row_3);
        rowLayout4 = (LinearLayout) findViewById(R.id.ll_row_4);
        rowLayout5 = (LinearLayout) findViewById(R.id.ll_row_5);
        rowLayout6 = (LinearLayout) findViewById(R.id.ll_row_6);

        rowDeleteButton1 = (Button) findViewById(R.id.btn_row_1_delete);
        rowDeleteButton2 = (Button) findViewById(R.id.btn_row_2_delete);
        rowDeleteButton3 = (Button) findViewById(R.id.btn_row_3_delete);
        rowDeleteButton4 = (Button) findViewById(R.id.btn_row_4_delete);
        rowDeleteButton5 = (Button) findViewById(R.id.btn_row_5_delete);
        rowDeleteButton6 = (Button) findViewById(R.id.btn_row_6_delete);

        rowIcon1 = (ImageView) findViewById(R.id.iv_row_1);
        rowIcon2 = (ImageView) findViewById(R.id.iv_row_2);
        rowIcon3 = (ImageView) findViewById(R.id.iv_row_3);
        rowIcon4 = (ImageView) findViewById(R.id.iv_row_4);
        rowIcon5 = (ImageView) findViewById(R.id.iv_row_5);
        rowIcon6 = (ImageView) findViewById(R.id.iv_row_6);

        // Touches inside the rectangle from (-10,-10) to (10,10) in each row's coordinates are
        // forwarded to that row's delete button.
        rowLayout1.setTouchDelegate(new TouchDelegate(new Rect(-10, -10, 10, 10), rowDeleteButton1));
        rowLayout2.setTouchDelegate(new TouchDelegate(new Rect(-10, -10, 10, 10), rowDeleteButton2));
        rowLayout3.setTouchDelegate(new TouchDelegate(new Rect(-10, -10, 10, 10), rowDeleteButton3));
        rowLayout4.setTouchDelegate(new TouchDelegate(new Rect(-10, -10, 10, 10), rowDeleteButton4));
        rowLayout5.setTouchDelegate(new TouchDelegate(new Rect(-10, -10, 10, 10), rowDeleteButton5));
        rowLayout6.setTouchDelegate(new TouchDelegate(new Rect(-10, -10, 10, 10), rowDeleteButton6));

        avatarView.setOnClickListener(clickListener);
        rowDeleteButton1.setOnClickListener(clickListener);
        rowDeleteButton2.setOnClickListener(clickListener);
        rowDeleteButton3.setOnClickListener(clickListener);
        rowDeleteButton4.setOnClickListener(clickListener);
        rowDeleteButton5.setOnClickListener(clickListener);
        rowDeleteButton6.setOnClickListener(clickListener);

        fieldEdits[0].setOnFocusChangeListener(focusListener);
        fieldEdits[1].setOnFocusChangeListener(focusListener);
        fieldEdits[2].setOnFocusChangeListener(focusListener);
        fieldEdits[3].setOnFocusChangeListener(focusListener);
        fieldEdits[4].setOnFocusChangeListener(focusListener);
        fieldEdits[5].setOnFocusChangeListener(focusListener);

        fieldContainer = (LinearLayout) findViewById(R.id.ll_field_container);
        // All rows start hidden and detached; they are keyed by the id of their delete button
        for (int i = 1; i <= 6; i++) {
            // RowHolder is given this activity and null; its four view fields are filled in the
            // switch below.
            RowHolder row = new RowHolder(this, null);

            switch (i) {
                case 1: {
                    row.editText = fieldEdits[0];
                    row.layout = rowLayout1;
                    row.deleteButton = rowDeleteButton1;
                    row.icon = rowIcon1;
                    row.layout.setVisibility(View.GONE);
                    idList.add(String.valueOf(row.deleteButton.getId()));
                    break;
                }
                case 2: {
                    row.editText = fieldEdits[1];
                    row.layout = rowLayout2;
                    row.deleteButton = rowDeleteButton2;
                    row.icon = rowIcon2;
                    row.layout.setVisibility(View.GONE);
                    idList.add(String.valueOf(row.deleteButton.getId()));
                    break;
                }
                case 3: {
                    row.editText = fieldEdits[2];
                    row.layout = rowLayout3;
                    row.deleteButton = rowDeleteButton3;
                    row.icon = rowIcon3;
                    row.layout.setVisibility(View.GONE);
                    idList.add(String.valueOf(row.deleteButton.getId()));
                    break;
                }
                case 4: {
                    row.editText = fieldEdits[3];
                    row.layout = rowLayout4;
                    row.deleteButton = rowDeleteButton4;
                    row.icon = rowIcon4;
                    row.layout.setVisibility(View.GONE);
                    idList.add(String.valueOf(row.deleteButton.getId()));
                    break;
                }
                case 5: {
                    row.editText = fieldEdits[4];
                    row.layout = rowLayout5;
                    row.deleteButton = rowDeleteButton5;
                    row.icon = rowIcon5;
                    row.layout.setVisibility(View.GONE);
                    idList.add(String.valueOf(row.deleteButton.getId()));
                    break;
                }
                case 6: {
                    row.editText = fieldEdits[5];
                    row.layout = rowLayout6;
                    row.deleteButton = rowDeleteButton6;
                    row.icon = rowIcon6;
                    row.layout.setVisibility(View.GONE);
                    idList.add(String.valueOf(row.deleteButton.getId()));
                    break;
                }
                default:
                    break;
            }
            // Each row is detached from the container so that it holds only rows added later,
            // whether below or by the listeners.
            fieldContainer.removeView(row.layout);
            rowMap.put(String.valueOf(row.deleteButton.getId()), row);
        }

        nameEditText.setText(contactData.name);
        // Puts the cursor after the last character of the name.
        Selection.setSelection(nameEditText.getText(), nameEditText.getText().length());

        List<ContactField> fields = contactData.fields;
        if (editType == 1) {
            // Type 1 shows one row, the first free one, and records it as filled; its text is not
            // set here.
            String id1 = (String) idList.remove(0);
            ((RowHolder) rowMap.get(id1)).layout.setVisibility(View.VISIBLE);
            fieldContainer.addView((((RowHolder) rowMap.get(id1)).layout));
            filledRowIds.add(id1);
        } else if (editType == 2) {
            // Type 2 shows one row per stored field, in field order; more than six fields would
            // empty idList, and remove(0) on an empty LinkedList throws IndexOutOfBoundsException.
            for (int i = 0; i < fields.size(); i++) {
                String id1 = (String) idList.remove(0);
                ((RowHolder) rowMap.get(id1)).editText.setText(fields.get(i).value);
                ((RowHolder) rowMap.get(id1)).layout.setVisibility(View.VISIBLE);
                fieldContainer.addView((((RowHolder) rowMap.get(id1)).layout));
                filledRowIds.add(id1);
            }
            // A stored photo path is decoded and shown as the avatar; no path leaves the layout's
            // default image.
            if (contactData.photoPath != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(contactData.photoPath);
                avatarView.setImageBitmap(bitmap);
            }
        }

        addButtonRow = (LinearLayout) findViewById(R.id.ll_add_button_row);
        addButtonRow.setOnClickListener(clickListener);

        addHintText = (TextView) findViewById(R.id.tv_add_button_hint);
        // Must run after rows are shown, since the hint depends on how many rows are filled.
        addHintText.setText(updateCountHint(addButtonRow));

        // Sets the delete-button and add-row state for the row count reached above.
        refreshAddButton();

        saveButton = (Button) findViewById(R.id.btn_title_right);
        // The save button is made visible here and shares the common click listener.
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(clickListener);

    }

    private void showPhotoChoiceDialog() {
        DialogBuilder dialogBuilder = new DialogBuilder(context);
        // Item clicks go to PhotoChoiceListener; the item labels come from a string-array
        // resource.
        dialogBuilder.setTitle(2131493925).setItems(getResources().getTextArray(2131165202), new PhotoChoiceListener(this));
        // The negative button is given no listener.
        dialogBuilder.setNegativeButton(2131493290, null);
        AppDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    private void showExitDialog() {
        DialogBuilder dialogBuilder = new DialogBuilder(context);

        dialogBuilder.setTitle(2131493011);
        dialogBuilder.setIcon(2130837822);
        dialogBuilder.setMessage(2131493015);
        dialogBuilder.setNegativeButton(2131493290, null);
        dialogBuilder.setPositiveButton(2131493286, new ExitDialogListener(this));

        AppDialog dialog = dialogBuilder.create();
        // Not cancelable, so the dialog stays until a button is pressed; only the positive button
        // has a listener, ExitDialogListener.
        dialog.setCancelable(false);
        dialog.show();
    }

    private boolean isNameEmpty() {
        boolean nameEmpty = false;

        String name = nameEditText.getText().toString();
        // No trimming, so a name of only spaces counts as not empty.
        if (TextUtils.isEmpty(name)) {
            nameEmpty = true;
        }
        return nameEmpty;
    }

    /**
     * Checks only rows in filledRowIds and stops at the first with text; with no filled rows it
     * returns true.
     */
    private boolean isAllFieldsEmpty() {
        boolean fieldsEmpty = true;
        for (Object o : filledRowIds) {
            String id = (String) o;
            RowHolder holder = (RowHolder) rowMap.get(id);
            String row = holder.editText.getText().toString();
            if (TextUtils.isEmpty(row) == false) {
                fieldsEmpty = false;
                break;
            }
        }
        return fieldsEmpty;
    }

    private boolean showAvatar(String filePath) {
        boolean avatarShown = true;
        // A null path shows the toast and reports failure; any other path counts as success, even
        // though BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves
        // the avatar blank.
        if (filePath == null) {
            NotificationManager.getInstance(this).showToast(2131493427);
            avatarShown = false;
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            avatarView.setImageBitmap(bitmap);
        }
        return avatarShown;
    }

    private String getPathFromUri(Uri uri) {
        String path = null;
        if (uri != null) {
            // Asks the content resolver for the file-path column of the image; a null uri returns
            // null without a query.
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) {
                // With no cursor, the uri's own path is used, for example the path part of a file
                // uri.
                path = uri.getPath();
            } else {
                try {
                    // An empty cursor leaves path null; the cursor is closed in finally even when
                    // reading the column throws.
                    if (cursor != null && cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        path = cursor.getString(column_index);
                    }
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * The toast uses the context passed in, not necessarily this activity.
     */
    private boolean checkNoStorage(Context context) {
        boolean noStorage = false;
        // Shows the toast and returns true exactly when StorageHelper.getInstance().isAvailable()
        // is false.
        if (!StorageHelper.getInstance().isAvailable()) {
            Toast.makeText(context, 2131493555, Toast.LENGTH_LONG).show();
            noStorage = true;
        }
        return noStorage;
    }

    /**
     * Row checks use visibility, not filledRowIds, so hidden rows are skipped. Each shown row must
     * be non-empty and accepted by EmailValidator.isValidEmail or EmailValidator.isPhoneNumber.
     */
    private boolean validateInput() {
        boolean validate = true;
        // The name is only checked for length; any non-empty text passes.
        if (nameEditText.getText().toString().length() == 0) {
            nameEditText.setError(getString(2131493584));
            validate = false;
        }
        // The empty check and the format check exclude each other, so a row gets at most one
        // error; every row is checked without an early return, so all bad rows are marked at once.
        if ((rowLayout1.getVisibility() == View.VISIBLE) && (fieldEdits[0].getText().toString().length() == 0)) {
            fieldEdits[0].setError(getString(2131493584));
            validate = false;
        } else if ((rowLayout1.getVisibility() == View.VISIBLE) && !EmailValidator.isValidEmail(fieldEdits[0]
                .getText().toString()) && !EmailValidator.isPhoneNumber(fieldEdits[0]
                .getText().toString())) {
            fieldEdits[0].setError(getString(2131493959));
            validate = false;
        }
        if ((rowLayout2.getVisibility() == View.VISIBLE) && (fieldEdits[1].getText().toString().length() == 0)) {
            fieldEdits[1].setError(getString(2131493584));
            validate = false;
        } else if ((rowLayout2.getVisibility() == View.VISIBLE) && !EmailValidator.isValidEmail(fieldEdits[1]
                .getText().toString()) && !EmailValidator.isPhoneNumber(fieldEdits[1]
                .getText().toString())) {
            fieldEdits[1].setError(getString(2131493959));
            validate = false;
        }
        if ((rowLayout3.getVisibility() == View.VISIBLE) && (fieldEdits[2].getText().toString().length() == 0)) {
            fieldEdits[2].setError(getString(2131493584));
            validate = false;
        } else if ((rowLayout3.getVisibility() == View.VISIBLE) && !EmailValidator.isValidEmail(fieldEdits[2]
                .getText().toString()) && !EmailValidator.isPhoneNumber(fieldEdits[2]
                .getText().toString())) {
            fieldEdits[2].setError(getString(2131493959));
            validate = false;
        }
        if ((rowLayout4.getVisibility() == View.VISIBLE) && (fieldEdits[3].getText().toString().length() == 0)) {
            fieldEdits[3].setError(getString(2131493584));
            validate = false;
        } else if ((rowLayout4.getVisibility() == View.VISIBLE) && !EmailValidator.isValidEmail(fieldEdits[3]
                .getText().toString()) && !EmailValidator.isPhoneNumber(fieldEdits[3]
                .getText().toString())) {
            fieldEdits[3].setError(getString(2131493959));
            validate = false;
        }
        if ((rowLayout5.getVisibility() == View.VISIBLE) && (fieldEdits[4].getText().toString().length() == 0)) {
            fieldEdits[4].setError(getString(2131493584));
            validate = false;
        } else if ((rowLayout5.getVisibility() == View.VISIBLE) && !EmailValidator.isValidEmail(fieldEdits[4]
                .getText().toString()) && !EmailValidator.isPhoneNumber(fieldEdits[4]
                .getText().toString())) {
            fieldEdits[4].setError(getString(2131493959));
            validate = false;
        }
        if ((rowLayout6.getVisibility() == View.VISIBLE) && (fieldEdits[5].getText().toString().length() == 0)) {
            fieldEdits[5].setError(getString(2131493584));
            validate = false;
        } else if ((rowLayout6.getVisibility() == View.VISIBLE) && !EmailValidator.isValidEmail(fieldEdits[5]
                .getText().toString()) && !EmailValidator.isPhoneNumber(fieldEdits[5]
                .getText().toString())) {
            fieldEdits[5].setError(getString(2131493959));
            validate = false;
        }
        // Flag the first later field that repeats an earlier non-empty one
        if (validate) {
            // The duplicate check compares trimmed text, while the format checks above use the
            // text as typed.
            String[] fields = {fieldEdits[0].getText().toString().trim(), fieldEdits[1]
                    .getText().toString().trim(), fieldEdits[2]
                    .getText().toString().trim(), fieldEdits[3]
                    .getText().toString().trim(), fieldEdits[4]
                    .getText().toString().trim(), fieldEdits[5]
                    .getText().toString().trim()};
            int countToValidate = fields.length;
            for (int j = countToValidate - 1; j > 0; j--) {
                if (!TextUtils.isEmpty(fields[j])) {
                    for (int i = j - 1; i >= 0; i--) {
                        if (!TextUtils.isEmpty(fields[i]) && fields[j]
                                .equals(fields[i])) {
                            fieldEdits[j].setError(getString(2131493010));
                            validate = false;
                            break;
                        }
                    }
                    if (!validate)
                        break;
                }
            }
        }
        return validate;
    }

    private String updateCountHint(View addButtonView) {
        String hint = null;
        // Below six rows, the add button text is shown and the hint gets the count left; for
        // example, 2 filled rows pass 4 to the format string.
        if (filledRowIds.size() < 6) {
            addButtonView.findViewById(R.id.tv_add_button)
                    .setVisibility(View.VISIBLE);
            hint = String.format(getString(2131493884), new Object[]{
                    Integer.valueOf(6 - filledRowIds.size())});
        }
        // At six rows the add button text is hidden and a fixed hint is used; a count above six
        // would leave the hint null.
        if (filledRowIds.size() == 6) {
            addButtonView.findViewById(R.id.tv_add_button)
                    .setVisibility(View.GONE);
            hint = getString(2131493885);
        }
        return hint;
    }

    private void startCrop(String src) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        // The input uri is built from the old picturePath before it is replaced; reversing the two
        // steps would point the crop at its own empty output file.
        intent.setDataAndType(Uri.fromFile(new File(this.picturePath)), "image/*");
        // The new path is what request 12 later reads from picturePath to show the cropped image.
        this.picturePath = createAvatarPath();
        intent.putExtra("output",
                Uri.fromFile(new File(this.picturePath)));
        intent.putExtra("crop", "true");

        // Asks for a square crop scaled to 120 by 120 pixels, written to the output file rather
        // than returned in the intent, since return-data is false.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 12);
    }

    private String createAvatarPath() {
        // The attach path is looked up with -1L; if that gives null, a fixed folder under external
        // storage is used instead.
        String sdcardPathWith139 = AccountFlags.getAttachPath(getContentResolver(), -1L);
        String path = null;
        if (sdcardPathWith139 == null) {
            path = Environment.getExternalStorageDirectory()
                    .getPath() + "/139PushEmail";
        } else {
            path = sdcardPathWith139;
        }
        // Every avatar goes into an AppAvatarImages folder below the chosen base, which is created
        // if missing.
        path = path + "/AppAvatarImages";

        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // A .nomedia file is the Android convention that keeps media scanners from listing the
        // folder; a failure to create it is only printed, and the path is still returned.
        File nomedia = new File(path + "/.nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return path + "/" + createAvatarFileName();
    }

    private String createAvatarFileName() {
        // Names use the current time in milliseconds, so two calls in the same millisecond give
        // the same file name.
        return "image_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
    }

    private void refreshAddButton() {
        // With one row, its delete button is made unclickable and given another background, so the
        // last row cannot be removed; at two rows, that first button is restored.
        if (filledRowIds.size() == 1) {
            ((RowHolder) rowMap.get(filledRowIds.get(0))).deleteButton.setClickable(false);
            ((RowHolder) rowMap.get(filledRowIds.get(0))).deleteButton
                    .setBackgroundResource(2130838133);
        } else if (filledRowIds.size() == 2) {
            ((RowHolder) rowMap.get(filledRowIds.get(0))).deleteButton.setClickable(true);
            ((RowHolder) rowMap.get(filledRowIds.get(0))).deleteButton
                    .setBackgroundResource(2130838012);
        }
        // Only counts 6 and 5 change the add row, so the method must be called after every single
        // add or remove; a jump, say from 6 to 4, would leave the add row disabled.
        if (filledRowIds.size() == 6) {
            this.addButtonRow.setEnabled(false);
        } else if (filledRowIds.size() == 6 - 1) {
            this.addButtonRow.setEnabled(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The path is put before calling super, so it is saved along with the rest of the state.
        outState.putString(KEY_PICTURE_PATH, this.picturePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Leaves without asking only when name and shown rows are empty and no avatar was
                // set. Otherwise it asks first. The key is consumed here either way.
                if (isNameEmpty() && isAllFieldsEmpty() && !changed) {
                    super.onBackPressed();
                } else {
                    showExitDialog();
                }
                return true;
            }
            default:
                break;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    // Accessors used by the listener classes, which live in another package

    public static ImageView getPhotoView(PeContactEditActivity activity) {
        return activity.photoView;
    }

    public static String updateCountHint(PeContactEditActivity activity, View view) {
        return activity.updateCountHint(view);
    }

    /**
     * Returns the path it stored, so a caller can set and use it in one expression.
     */
    public static String setPicturePath(PeContactEditActivity activity, String path) {
        activity.picturePath = path;
        return path;
    }

    public static boolean checkNoStorage(PeContactEditActivity activity, Context context) {
        return activity.checkNoStorage(context);
    }

    public static EditText getNameEditText(PeContactEditActivity activity) {
        return activity.nameEditText;
    }

    /**
     * Returns the live list, so changes made by a listener change the activity's state directly;
     * the same holds for getRowMap and getIdList.
     */
    public static List getFilledRowIds(PeContactEditActivity activity) {
        return activity.filledRowIds;
    }

    public static Map getRowMap(PeContactEditActivity activity) {
        return activity.rowMap;
    }

    public static EditText[] getFieldEdits(PeContactEditActivity activity) {
        return activity.fieldEdits;
    }

    public static void showPhotoChoiceDialog(PeContactEditActivity activity) {
        activity.showPhotoChoiceDialog();
    }

    public static boolean isNameEmpty(PeContactEditActivity activity) {
        return activity.isNameEmpty();
    }

    public static boolean isAllFieldsEmpty(PeContactEditActivity activity) {
        return activity.isAllFieldsEmpty();
    }

    public static void showExitDialog(PeContactEditActivity activity) {
        activity.showExitDialog();
    }

    public static boolean validateInput(PeContactEditActivity activity) {
        return activity.validateInput();
    }

    public static ImageView getAvatarView(PeContactEditActivity activity) {
        return activity.avatarView;
    }

    public static Context getContext(PeContactEditActivity activity) {
        return activity.context;
    }

    /**
     * Null unless the screen was opened with edit type 2.
     */
    public static Integer getContactId(PeContactEditActivity activity) {
        return activity.contactId;
    }

    /**
     * Exposes the edit type read in onCreate, which is 0 when the intent carried none.
     */
    public static int getEditType(PeContactEditActivity activity) {
        return activity.editType;
    }

    public static AppConfig2 getContactManager(PeContactEditActivity activity) {
        return activity.contactManager;
    }

    public static TextWatcher getNameTextWatcher(PeContactEditActivity activity) {
        return activity.nameTextWatcher;
    }

    public static TextWatcher getFieldTextWatcher(PeContactEditActivity activity) {
        return activity.fieldTextWatcher;
    }

    public static LinearLayout getFieldContainer(PeContactEditActivity activity) {
        return activity.fieldContainer;
    }

    public static ScrollView getScrollView(PeContactEditActivity activity) {
        return activity.scrollView;
    }

    public static List getIdList(PeContactEditActivity activity) {
        return activity.idList;
    }

    /**
     * Listeners must call this after each single row add or remove, for the reason given at
     * refreshAddButton.
     */
    public static void refreshAddButton(PeContactEditActivity activity) {
        activity.refreshAddButton();
    }

    public static LinearLayout getAddButtonRow(PeContactEditActivity activity) {
        return activity.addButtonRow;
    }

    public static TextView getAddHintText(PeContactEditActivity activity) {
        return activity.addHintText;
    }

    /**
     * Each call makes a new time-based file name, so two calls may return different paths.
     */
    public static String createAvatarPath(PeContactEditActivity activity) {
        return activity.createAvatarPath();
    }

    /**
     * Returns whatever the pick-and-crop chain last stored, which may be null.
     */
    public static String getPicturePath(PeContactEditActivity activity) {
        return activity.picturePath;
    }

}
