/*
 * Edits an account's title and sender name and shows its mail address read-only. The account id
 * comes from the intent extra KEY_SETTING_ACCOUNTID. loadAccountInfo reads the first row under
 * AccountUris.contentUri into the fields. The title bar's action button leads to saveAccountInfo,
 * which writes the two editable fields back unless loading failed.
 */
package cn.cj.pe.activity.setup;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import unnamed.ActionClickListener;
import unnamed.AccountInfoBackListener;
import unnamed.AccountUris;

public class PeBaseAccountInfoActivity extends BaseActivity {
	private long accountId;
	private EditText titleEdit;
	private EditText fromNameEdit;
	private TextView mailAddressView;
	private boolean loadFailed;

	/**
	 * 初始化相关配置
	 */
	private void initLayout() {
		// 使用自定义标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pe_activity_account_info);
		// FEATURE_CUSTOM_TITLE is requested before setContentView. The title layout must
		// be in place before initTitleBar looks up its views.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.pe_titlebar_layout_progressbar);
		initTitleBar();
		// bindViews must come before loadAccountInfo, which writes into the fields bindViews
		// assigns.
		bindViews();
		loadAccountInfo();
	}

	/**
	 * 保存数据
	 */
	public static void submitAccountInfo(PeBaseAccountInfoActivity baseAccountInfo) {
		// Static hook that lets code outside the class reach the private save.
		baseAccountInfo.saveAccountInfo();
	}

	/**
	 * 绑定页面显示控件
	 */
	private void bindViews() {
		titleEdit = (EditText) findViewById(R.id.edtTitle);
		fromNameEdit = (EditText) findViewById(R.id.edt_fromname);
		mailAddressView = (TextView) findViewById(R.id.edtMailaddress);
		
		// The address can be seen but not edited, and saveAccountInfo never writes it.
		mailAddressView.setEnabled(false);
	}

	/**
	 * 加载账户相关信息
	 */
	private void loadAccountInfo() {
		// 获取传送过来的账户id
		Intent intent = getIntent();
		// A missing extra gives -1, which skips loading: the fields stay empty and loadFailed
		// stays false.
		accountId = intent.getLongExtra("KEY_SETTING_ACCOUNTID", -1L);

		if (accountId >= 0) {
			Cursor cursor = null;
			try {
				// 根据数据创建新的数据库查询
				Uri baseUri = AccountUris.contentUri(accountId);
				// Only the first row is read. A null cursor makes moveToNext throw, and the catch
				// below turns that into loadFailed.
				cursor = getContentResolver().query(baseUri, null, null, null, null);
				// 数据操作游标对应的数据
				if (cursor.moveToNext()) {
					// 获取需要的数据
					String title = cursor.getString(cursor.getColumnIndex("title"));
					String fromName = cursor.getString(cursor.getColumnIndex("fromName"));
					// 检查数据，放置提示文本于视图
					if (TextUtils.isEmpty(title)) {
						// A null or empty value shows a hint instead of text, so the field stays
						// empty. A later save then stores an empty string, for example a null
						// title saved back as an empty title.
						titleEdit.setHint(R.string.account_info_nostring);
					} else {
						titleEdit.setText(title);
					}
					if (TextUtils.isEmpty(fromName)) {
						fromNameEdit.setHint(R.string.account_info_nostring);
					} else {
						fromNameEdit.setText(fromName);
					}
					mailAddressView.setText(cursor.getString(cursor.getColumnIndex("mailAddress")));
				}
			} catch (Exception e) {
				loadFailed = true;
				Log.w("PeBaseAccountInfo", "Failed to load account info", e);
			} finally {
				// Any failure during loading leaves the fields unchanged, and a later save then
				// writes nothing. The cursor is closed either way.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * 初始化标题栏
	 * 
	 * 标题栏监听事件
	 */
	private void initTitleBar() {
		// titlebar标题
		TextView title = (TextView) findViewById(R.id.title_title_txv);
		title.setText(R.string.account_info_title);

		// titlebar返回按钮
		Button btnBack = (Button) findViewById(R.id.title_back_bnt);
		// 添加titlebar返回监听事件
		btnBack.setOnClickListener(new AccountInfoBackListener(this));

		// titlrbar编辑按钮
		Button btnSubmit = (Button) findViewById(R.id.title_action_bnt);
		btnSubmit.setEnabled(true);
		// 添加titlebar编辑监听事件
		btnSubmit.setOnClickListener(new ActionClickListener(this));
	}

	/**
	 * 编辑按钮点击事件 将数据保存到数据库
	 */
	private void saveAccountInfo() {
		// After a failed load nothing is written, so values the screen could not show are not
		// overwritten with empty fields.
		if (loadFailed) {
			return;
		}
		ContentValues values = new ContentValues();
		// String.valueOf turns the edit contents into plain strings; only title and fromName go
		// into the update.
		values.put("title", String.valueOf(titleEdit.getText()));
		values.put("fromName", String.valueOf(fromNameEdit.getText()));
		AccountUris.update(getContentResolver(), AccountUris.contentUri(accountId), values);
	}

	/**
	 * 账户编辑页面，主要对称谓与显示件进行编辑
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initLayout requests the custom title itself, which still happens before any content view
		// is set.
		initLayout();
	}
}
