/*
 * Runs the welcome screen: two link-styled texts for a charge page and a service help page, a
 * register button, an enter button and a hidden accept button, all handled in this activity's
 * onClick. DisplayUtil.isFromSettings switches between two cases. Opened from settings, enter and
 * back only finish. At start-up, they also end the session through SessionTracker. Web pages open
 * only after ConnectionUtil.checkNetwork passes. A cellphone extra shows a toast and, when an
 * account exists, is added to the charge link.
 */
package cn.cj.pe.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import unnamed.AccountUtils;
import unnamed.ConnectionUtil;
import unnamed.DisplayUtil;
import unnamed.Logger;
import unnamed.MailNavigator;
import unnamed.SessionTracker;
import unnamed.StatsReporter;

public class PeWelcomeActivity extends BaseActivity implements View.OnClickListener
{
    private static final Logger logger = Logger.getLogger("PeWelcomeActivity");
    
    private void initViews()
    {
        TextView upgrade = (TextView) findViewById(R.id.welcome_text_upgrade);
        // Wrapping the text in an anchor makes it look like a link, but the click is handled by
        // onClick, not by the href.
        upgrade.setText(Html.fromHtml("<a href=\"#\">"
                + this.getString(R.string.pe_upgradetips) + "</a>"));
        upgrade.setOnClickListener(this);

        TextView upgrade2 = (TextView) findViewById(R.id.welcome_text);
        upgrade2.setText(Html.fromHtml("<a href=\"#\">"
                + this.getString(R.string.enter_support) + "</a>"));
        upgrade2.setOnClickListener(this);

        Button enter = (Button) findViewById(R.id.enter);
        enter.setOnClickListener(this);

        Button register = (Button) findViewById(R.id.register);
        register.setOnClickListener(this);

        Button accept = (Button) findViewById(R.id.accept);
        accept.setOnClickListener(this);
        // Hidden here in both modes.
        accept.setVisibility(View.GONE);

        if (DisplayUtil.isFromSettings())
        {
            // When the screen is opened from settings, the enter button reads as a back button.
            enter.setText("返回");
            accept.setVisibility(View.GONE);
        }
    }

    private void exitWelcome()
    {
        // Both paths finish; only the start-up path also ends the session.
        if (DisplayUtil.isFromSettings())
        {
            finish();
        }
        else
        {
            finish();
            SessionTracker.getInstance().exit();
        }
    }

    private void openRegister()
    {
        startActivity(new Intent(this, PeRegisterActivity.class));
    }

    private void acceptAgreement()
    {
        if (ConnectionUtil.checkNetwork(this))
        {
            // Existing accounts are reset before the navigator opens with argument 1, and then
            // this screen closes.
            AccountUtils.resetAccounts(getContentResolver());
            MailNavigator.open(this, 1);
            finish();
        }
    }

    private void openServiceHelp()
    {
        if (ConnectionUtil.checkNetwork(this))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://service.example/download/service.html"));
            startActivity(intent);
        }
    }

    private void openChargePage()
    {
        if (ConnectionUtil.checkNetwork(this))
        {
            Intent intent = getIntent();

            // Without an intent or an account the page opens without a phone number; otherwise the
            // cellphone extra is URL-encoded into the mobile parameter.
            if (intent == null || !AccountUtils.hasAccount())
            {
                Intent intentboj = new Intent(Intent.ACTION_VIEW);
                intentboj.setData(Uri.parse("http://charge.example/b/charge/get/?format=html"));
                startActivity(intentboj);
            }
            else
            {
                String cellPhone = intent.getStringExtra("cellphone");
                Intent intentboj = new Intent(Intent.ACTION_VIEW);
                intentboj.setData(Uri
                        .parse("http://charge.example/b/charge/get/?format=html&mobile=" + Uri.encode(cellPhone)));
                startActivity(intentboj);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        switch (id)
        {
        case R.id.accept:
            acceptAgreement();
            break;

        case R.id.welcome_text_upgrade:
            openChargePage();
            break;

        case R.id.register:
            openRegister();
            break;

        case R.id.enter:
            StatsReporter.reportWelcomeExit();
            exitWelcome();
            break;

        case R.id.welcome_text:
            openServiceHelp();
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, and setFeatureInt after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.welcome);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2130903160);
        TextView titleText = (TextView) findViewById(R.id.comtitletext);
        titleText.setText("开通139手机邮箱客户端");
        titleText.setGravity(Gravity.CENTER);
        initViews();

        Intent intent = getIntent();

        if (null != intent)
        {
            String cellphone = intent.getStringExtra("cellphone");

            // The toast appears only for a non-empty cellphone extra, which is formatted into
            // toast_text.
            if (!TextUtils.isEmpty(cellphone))
            {
                String hint = getString(R.string.toast_text, cellphone);
                Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // From settings every key takes the default path; at start-up, back reports the exit, ends
        // the session and consumes the event.
        if (DisplayUtil.isFromSettings())
        {
            return super.onKeyDown(keyCode, event);
        }
        else
        {
            if (KeyEvent.KEYCODE_BACK == keyCode)
            {
                StatsReporter.reportWelcomeExit();
                SessionTracker.getInstance().exit();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

}
