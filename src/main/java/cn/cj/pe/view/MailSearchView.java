/*
 * Runs a mail search bar: an edit field with delete, voice and cancel buttons, plus four scope
 * tabs. onFinishInflate looks up every child and wires this view as their click, focus and text
 * listener, so no other method works before it runs. Edits and tab clicks both report the current
 * text and searchType to the MessageActionListener through onAction. openSearch and closeSearch
 * show and hide the tabs and the cancel button. Voice input goes through SpeechInputHelper, which
 * calls back onRecognized or onDialogDismissed.
 */
package cn.cj.pe.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import com.melteza.account.util.SpeechInputHelper;
import com.melteza.account.util.SpeechResultListener;
import com.melteza.util.NetworkUtil;

/**
 * 邮件搜索视图组件
 * 
 * @ClassName: MailSearchView
 * @Description: 邮件搜索视图组件
 */
public class MailSearchView extends LinearLayout implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener, SpeechResultListener {
    // 1: all, 2: subject, 3: send list, 4: from
    private int searchType = 1;
    private LinearLayout searchGroupLayout;
    EditText editText;
    private Button cancelButton;
    private ImageView deleteButton;
    private ImageView voiceButton;
    private TextView allButton;
    private TextView subjectButton;
    private TextView sendListButton;
    private TextView fromButton;
    private boolean textChanged;
    private MessageActionListener searchListener;
    private Context context;

    public MailSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Shows the delete button when there is text and the voice button otherwise. It makes the
     * field editable again after closeSearch set TYPE_NULL and reveals the tabs and cancel button.
     * The keyboard is raised only when openKeyboard is true.
     */
    private void openSearch(boolean openKeyboard) {
        if (TextUtils.isEmpty(editText.getText().toString())) {
            deleteButton.setVisibility(GONE);
            voiceButton.setVisibility(VISIBLE);
        } else {
            deleteButton.setVisibility(VISIBLE);
            voiceButton.setVisibility(GONE);
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setInputType((InputType.TYPE_CLASS_TEXT));
        // Queues a ClearSearchRunnable for this view on M9.handler to run about 10 ms later.
        M9.handler.postDelayed(new ClearSearchRunnable(this), 10);
        if (openKeyboard) {
            NetworkUtil.showSoftInput(editText, context);
        }
        editText.setInputType((InputType.TYPE_CLASS_TEXT));
        searchGroupLayout.setVisibility(VISIBLE);
        cancelButton.setVisibility(VISIBLE);
        // Unlike closeSearch, this call is skipped when no listener is set.
        if (searchListener != null) {
            searchListener.onClose();
        }
    }

    /**
     * Highlights the tab for group 1 to 4 with the gray background and white text and resets the
     * other three. A value outside 1 to 4 leaves no tab highlighted.
     */
    private void setSearchGroup(int group) {
        allButton.setBackgroundResource(1 == group ? R.drawable.text_gray : R.drawable.transparent);
        subjectButton.setBackgroundResource(2 == group ? R.drawable.text_gray : R.drawable.transparent);
        sendListButton.setBackgroundResource(3 == group ? R.drawable.text_gray : R.drawable.transparent);
        fromButton.setBackgroundResource(4 == group ? R.drawable.text_gray : R.drawable.transparent);

        allButton.setTextColor(Color.parseColor(1 == group ? "#ffffff" : "#626262"));
        subjectButton.setTextColor(Color.parseColor(2 == group ? "#ffffff" : "#626262"));
        sendListButton.setTextColor(Color.parseColor(3 == group ? "#ffffff" : "#626262"));
        fromButton.setTextColor(Color.parseColor(4 == group ? "#ffffff" : "#626262"));
    }

    /**
     * Needs a listener set, since onReset is called without a null check. Clearing the text fires
     * afterTextChanged first, so clearing "abc" (before 3, count 0) still sends onAction with an
     * empty query before onReset.
     */
    public final void closeSearch() {
        // The field stays TYPE_NULL until openSearch sets TYPE_CLASS_TEXT again.
        editText.setInputType((InputType.TYPE_NULL));
        editText.setText("");
        searchGroupLayout.setVisibility(GONE);
        cancelButton.setVisibility(GONE);
        searchListener.onReset();
    }

    /*
     * (non-Javadoc)
     * @see com.melteza.account.util.SpeechResultListener#onRecognized(java.lang.String)
     */
    @Override
    public final void onRecognized(String result) {
        // Both branches put back the normal voice icon that the voice click swapped for
        // voice_select. A non-empty result is appended, which fires afterTextChanged and so a
        // search, and then the cursor moves to the end.
        if (TextUtils.isEmpty(result)) {
            voiceButton.setImageDrawable(getResources().getDrawable(R.drawable.search_voice));
        } else {
            voiceButton.setImageDrawable(getResources().getDrawable(R.drawable.search_voice));
            editText.append(result);
            editText.setSelection(editText.getText().toString().length());
            editText.requestFocus();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            deleteButton.setVisibility(GONE);
            voiceButton.setVisibility(VISIBLE);
        } else {
            deleteButton.setVisibility(VISIBLE);
            voiceButton.setVisibility(GONE);
        }
        if (searchListener != null && textChanged) {
            searchListener.onAction(editText.getText().toString(), searchType);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    /*
     * (non-Javadoc)
     * @see com.melteza.account.util.SpeechResultListener#onDialogDismissed()
     */
    @Override
    public final void onDialogDismissed() {
        voiceButton.setImageDrawable(getResources().getDrawable(
                R.drawable.search_voice));
    }

    public final boolean isGroupVisible() {
        return searchGroupLayout.getVisibility() == VISIBLE;
    }

    /** The screen that runs the searches this bar asks for. */
    public void setSearchListener(MessageActionListener listener) {
        this.searchListener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public int getType() {
        return searchType;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Each tab stores its scope, reruns the search at once with the current text, then
        // repaints the tabs. These cases need a listener set.
        switch (v.getId()) {
            case R.id.search_all_btn:
                searchType = 1;
                searchListener.onAction(editText.getText().toString(), searchType);
                setSearchGroup(searchType);
                break;
            case R.id.search_subject_btn:
                searchType = 2;
                searchListener.onAction(editText.getText().toString(), searchType);
                setSearchGroup(searchType);
                break;
            case R.id.search_sendlist_btn:
                searchType = 3;
                searchListener.onAction(editText.getText().toString(), searchType);
                setSearchGroup(searchType);
                break;
            case R.id.search_from_btn:
                searchType = 4;
                searchListener.onAction(editText.getText().toString(), searchType);
                setSearchGroup(searchType);
                break;
            case R.id.search_cancle:
                closeSearch();
                break;
            case R.id.search_voice:
                if (!NetworkUtil.isFastDoubleClick()) {
                    if (searchGroupLayout.getVisibility() == GONE) {
                        openSearch(false);
                    }
                    Drawable drawable = getResources().getDrawable(R.drawable.voice_select);
                    voiceButton.setImageDrawable(drawable);
                    // The cast needs getContext() to be an Activity. Results come back to
                    // onRecognized or onDialogDismissed, which restore the icon.
                    SpeechInputHelper.getInstance((Activity) getContext())
                    .startRecognition(this);
                }
                break;
            case R.id.delete:
                // Clearing fires afterTextChanged, which swaps back to the voice button and, when
                // text was removed, searches with an empty query.
                editText.setText("");
                break;
            case R.id.search_edit:
                // Tapping the field opens the search, with the keyboard, only while the tabs are
                // hidden. Later taps do nothing extra here.
                if (searchGroupLayout.getVisibility() == GONE) {
                    openSearch(true);
                }
                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.LinearLayout#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        searchGroupLayout = (LinearLayout) findViewById(R.id.search_group_layout);
        editText = (EditText) findViewById(R.id.search_edit);
        cancelButton = (Button) findViewById(R.id.search_cancle);
        deleteButton = (ImageView) findViewById(R.id.delete);
        voiceButton = (ImageView) findViewById(R.id.search_voice);
        allButton = (TextView) findViewById(R.id.search_all_btn);
        subjectButton = (TextView) findViewById(R.id.search_subject_btn);
        sendListButton = (TextView) findViewById(R.id.search_sendlist_btn);
        fromButton = (TextView) findViewById(R.id.search_from_btn);
        allButton.setOnClickListener(this);
        subjectButton.setOnClickListener(this);
        sendListButton.setOnClickListener(this);
        fromButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        editText.setOnClickListener(this);
        // With saving turned off, the field does not restore its text when view state is restored,
        // so a recreated screen starts with an empty query.
        editText.setSaveEnabled(false);
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(new SearchEditorActionListener(this));
        // Paints the initial tab, scope 1, since searchType starts at 1.
        setSearchGroup(searchType);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.search_edit:
                // Gaining focus opens the search, without the keyboard, only when the field is
                // empty. Focusing a field that has text leaves the tabs as they are.
                if (hasFocus) {
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        openSearch(false);
                    }
                }
                break;

            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Records whether this edit changed the text length. Typing one letter (before 0, count 1)
        // sets it, while replacing one letter with another (before 1, count 1) clears it, and
        // afterTextChanged searches only in the first case.
        textChanged = before != count;
    }

    /**
     * Sets the same field as setSearchListener, so whichever is called last wins.
     */
    public void setOnSearchListener(MessageActionListener listener) {
        this.searchListener = listener;
    }
}
