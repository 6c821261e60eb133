/*
 * Shows the incoming or outgoing server settings of one account as read-only fields. onCreate
 * reads the account id and direction from the intent and loads the stored ServiceSettings. It then
 * wires the title bar, looks up the views and fills them in. One of two layouts is made visible
 * depending on the direction, and every field is disabled so nothing can be edited.
 */
package cn.cj.pe.activity.setup;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import unnamed.AccountUtils;
import unnamed.ExtraClickListener;
import unnamed.ServiceSettings;
import unnamed.ConfirmClickListener;

public class PeEnterpristServiceInfoActivity extends BaseActivity {
    private ContentResolver contentResolver;

    private long accountId;

    private boolean incomingService;

    private ServiceSettings serviceSettings;

    private TextView sslFlagText;

    private TextView tlsFlagText;

    private EditText serverEdit;

    private EditText portEdit;

    private EditText usernameEdit;

    private EditText timeoutEdit;

    private View primaryLayout;

    private View secondaryLayout;

    /**
     * Needs incomingService, so loadSettings must run first. back_btn gets the confirm listener
     * and expand_btn is hidden.
     */
    private void initActions() {
        TextView titleTextView = (TextView)findViewById(R.id.page_name);
        if (incomingService) {
            titleTextView.setText(R.string.pe_receive_mail_setting);
        } else {
            titleTextView.setText(R.string.pe_sending_mail_setting);
        }

        Button confirmButton = (Button)findViewById(R.id.back_btn);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        Button extraButton = (Button)findViewById(R.id.expand_btn);
        extraButton.setOnClickListener(new ExtraClickListener(this));
        extraButton.setVisibility(View.GONE);
    }

    /**
     * With no extras, accountId is -1 and incomingService defaults to true, which means the
     * incoming layout.
     */
    private void loadSettings() {
        contentResolver = getContentResolver();
        Intent intent = getIntent();
        accountId = intent.getLongExtra("KEY_SETTING_ACCOUNTID", -1);
        incomingService = intent.getBooleanExtra("KEY_SETTING_SERVICE", true);
        serviceSettings = AccountUtils.getServiceSettings(contentResolver, accountId);
    }

    private void findViews() {
        // 主页面
        primaryLayout = findViewById(R.id.primary_pe);
        // 辅助页面
        secondaryLayout = findViewById(R.id.secondary_pe);
        // 接收邮件
        serverEdit = (EditText)findViewById(R.id.hostname_pe);
        sslFlagText = (TextView)findViewById(R.id.ssl_pe);
        portEdit = (EditText)findViewById(R.id.port_pe);
        // 发送邮件
        usernameEdit = (EditText)findViewById(R.id.smtp_username_pe);
        tlsFlagText = (TextView)findViewById(R.id.tls_pe);
        timeoutEdit = (EditText)findViewById(R.id.timeout_pe);
    }

    /**
     * Both layouts are always filled; visibility alone decides which one the user sees.
     */
    private void populateFields() {
        if (incomingService) {
            primaryLayout.setVisibility(View.VISIBLE);
            secondaryLayout.setVisibility(View.GONE);
        } else {
            primaryLayout.setVisibility(View.GONE);
            secondaryLayout.setVisibility(View.VISIBLE);
        }
        serverEdit.setText(serviceSettings.getServer());
        portEdit.setText(String.valueOf(serviceSettings.getPort()));
        usernameEdit.setText(serviceSettings.getUsername());
        timeoutEdit.setText(String.valueOf(serviceSettings.getTimeout()));

        Resources resources = getResources();
        final String[] securityOptions = resources.getStringArray(R.array.pe_security_types_entries);

        // Index 0 of the security array is used only when the flag is exactly 1. Any other value,
        // such as 0 or 2, gives index 1.
        sslFlagText.setText((serviceSettings.getSslFlag() == 1) ? securityOptions[0]
                : securityOptions[1]);
        tlsFlagText.setText((serviceSettings.getTlsFlag() == 1) ? securityOptions[0]
                : securityOptions[1]);
        // Every field is disabled, so the screen only displays settings and never writes them
        // back.
        serverEdit.setEnabled(false);
        sslFlagText.setEnabled(false);
        portEdit.setEnabled(false);
        usernameEdit.setEnabled(false);
        tlsFlagText.setEnabled(false);
        timeoutEdit.setEnabled(false);
    }

    /**
     * The order matters: loadSettings fills serviceSettings and incomingService before initActions
     * and populateFields use them, and findViews must run before populateFields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 必须在创建窗口之前调用
        setContentView(R.layout.advanced_pe);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.back_btn_confirm_title_bar);// 必须在创建窗口之后调用

        // 读入数据库和界面跳转信息
        loadSettings();

        // 初始化事件处理
        initActions();

        // 初始化界面元素
        findViews();

        // 初始化服务器设置值
        populateFields();
    }
}
