/*
 * Edits the stored signature text. onCreate sets a custom title bar and loads the saved signature
 * with AccountFlags.getSignature, passing -1L. It puts that text into the input and attaches
 * NumberTextWatcher. It then wires the cancel, input_picture and confirm buttons to listeners that
 * each receive this activity. Those helpers reach the private input through the static
 * getNumberInput accessor.
 */
package cn.cj.pe.activity.setup;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import unnamed.AccountFlags;
import unnamed.CancelClickListener;
import unnamed.InputClickListener;
import unnamed.NumberTextWatcher;
import unnamed.SaveClickListener;

public class PeSignedSettingsActivity extends BaseActivity {
    private Button confirmButton;
    private Button cancelButton;
    private EditText numberInput;
    private final int maxLength = 500;
    /**
     * Created with the activity during field initialization, before onCreate, so it exists before
     * any view is found.
     */
    private TextWatcher textWatcher = new NumberTextWatcher(this);
    
    /**
     * Lets classes outside the activity reach the private input; returns null if called before
     * onCreate.
     */
    public static EditText getNumberInput(PeSignedSettingsActivity activity)
    {
    	return activity.numberInput;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView, which is why it runs before super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pe_setting_signed);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.pe_title_cancel_btn);

        confirmButton = (Button)findViewById(R.id.title_bar_next_btn);
        confirmButton.setVisibility(View.VISIBLE);
        //设置签名TitleBar
        TextView title = (TextView)findViewById(R.id.title_bar_text);
        title.setText(R.string.signature);

        cancelButton =  (Button)findViewById(R.id.title_bar_cancel_btn);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        numberInput = (EditText)findViewById(R.id.old_pwd_input);
        String signedStr = AccountFlags.getSignature(getContentResolver(), -1L);
        numberInput.setText(signedStr);
        numberInput.requestFocus();
        // The watcher is added after setText, so loading the stored signature does not fire it;
        // only later edits do.
        numberInput.addTextChangedListener(textWatcher);
        ((Button)findViewById(R.id.input_picture)).setOnClickListener(new InputClickListener(this));
        confirmButton.setOnClickListener(new SaveClickListener(this));
    }
}
