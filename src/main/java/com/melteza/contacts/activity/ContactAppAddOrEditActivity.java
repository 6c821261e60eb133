/*
 * Builds the screen for creating or editing a contact, driven by the integer extra contactOptType:
 * 1 edits the cache's current contact, 2 pre-fills a new contact taken from the cache, and 0
 * starts from an empty one. onCreate fills the fixed inputs, and loadContactData and addItemView
 * append extra input rows to two containers. On submit, validateInput checks the inputs,
 * collectContact reads every row back into the contact, and ContactDataManager updates or inserts
 * it. The names are crossed: the contact's emails live in phoneEdit and phoneContainer, and its
 * phones in emailEdit and emailContainer, with loading and collecting keeping that same pairing.
 */
package com.melteza.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.cache.ContactDataManager;
import com.melteza.contacts.dbmodel.ContactsGroup;
import com.melteza.contacts.dbmodel.ContactsGroupList;
import com.melteza.contacts.indexListView.pinyin.PinyinUtils;
import com.melteza.contacts.model.ContactInfo;
import com.melteza.managers.dialog.ThreeButtonDialog;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;
import com.melteza.view.HeadIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑或者添加联系人的类
 */
public class ContactAppAddOrEditActivity extends ContactBaseActivity {

	/**
	 * Fixed first input for the contact's emails list, despite its name; loadContactData fills it
	 * and collectContact falls back to it for the container child that has no row input.
	 */
	EditText phoneEdit;
	/**
	 * Fixed first input for the contact's phones list, despite its name; it pairs with
	 * emailContainer.
	 */
	EditText emailEdit;

	/** 添加或编辑时的邮箱和手机号码输入框的布局容器 **/
	LinearLayout phoneContainer, emailContainer;

	// 邮箱和手机号码右侧的清除图标
	private ImageView phoneDelIcon, emailDelIcon;

	// 决定 同时添加、编辑 的条件
	private int optType; // 决策条件

	// 编辑或添加功能
	ContactInfo contact;
	/**
	 * Set to true for types 1 and 2 in onCreate; together with existing it decides whether
	 * refreshState shows the submit button.
	 */
	boolean editing; // 可编辑状态
	private EditText nameEdit;
	private TextView jobText;
	private HeadIcon submitButton;
	private ImageView vipIcon;
	private View groupLayout; // 选择分组布局
	private View deleteButton; // 删除按钮

	// 被动刷新状态的方法
	final void refreshState() {
		// For a fresh contact (type 0) both flags are still false when onCreate ends, so the
		// submit button starts hidden.
		if (editing || existing) {
			showSubmitButton();
		} else {
			hideSubmitButton();
		}
	}

	// 是否已有联系人数据
	boolean existing;

	/**
	 * 跳转到本页面
	 * 
	 * @param context
	 * @param newEdit
	 */
	public static void startForOptType(Context context, int newEdit) {
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, as the detail screen
		// does with the application context.
		Intent intent = new Intent(context, ContactAppAddOrEditActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The value becomes optType in onCreate: 1 edits, while 0 and 2 create.
		intent.putExtra("contactOptType", newEdit);
		context.startActivity(intent);
	}

	/**
	 * 创建联系人的静态方法
	 * 
	 * @param name
	 * @param num
	 */
	public static void startNewContact(Context context, String name, String num) {
		// The pre-filled contact is parked in ContactCache because onCreate for type 2 reads it
		// from there, not from the intent; the single number goes into phones and so lands in
		// emailEdit.
		ContactInfo cur = new ContactInfo();
		cur.setFullName(name);
		List<String> phones = new ArrayList<String>();
		phones.add(num);
		cur.setPhones(phones);
		// onCreate replaces this -2 with -5 for every create type.
		cur.setHomePhone("-2");
		ContactCache.getInstance().setCurrentContact(cur);
		Intent intent = new Intent(context, ContactAppAddOrEditActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("contactOptType", 2);
		context.startActivity(intent);
	}

	/**
	 * 为指定的布局框添加指定类型的元素
	 * 
	 * @param viewGroup
	 *            父控件
	 * @param type
	 *            添加元素的类型
	 */
	private void addItemView(LinearLayout viewGroup, int type, String content) {
		// Each extra row is inflated from its own layout, and its EditText carries the id
		// hjl_item_et that collectContact and validateInput look up in every container child.
		View child = View.inflate(this,
				R.layout.hjl_contact_edit_or_add_item, null);

		ImageView deleteBtn = (ImageView) child
				.findViewById(R.id.hjl_del_view_icon); // 内部的删除按钮
		EditText input = (EditText) child.findViewById(R.id.hjl_item_et); // 输入区域

		// 如果内容不为NULL，进行必要的显示操作
		if (content != null) {
			// Only a pre-filled row shows its delete button and puts the cursor at the end; a
			// blank row (content null) keeps the button hidden.
			input.setText(content);
			input.setSelection(content.length());
			// 显示该条目的删除按钮
			deleteBtn.setVisibility(View.VISIBLE);
		}

		// 设置提示文字
		if (2 == type) {
			// Type 2 rows, used for phoneContainer, get one hint, and every other type gets the
			// other.
			input.setHint("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
		} else {
			input.setHint("\u8bf7\u8f93\u5165\u90ae\u7bb1\u5730\u5740");
		}
		viewGroup.addView(child);

		deleteBtn.setOnClickListener(new ContactFieldRemoveListener(this,
				viewGroup, child));
		input.addTextChangedListener(new ContactFieldTextWatcher(this,
				deleteBtn, viewGroup, type));
	}

	/**
	 * 为指定的布局框添加一个空的输入条目
	 */
	static void addEmptyItemView(ContactAppAddOrEditActivity activity,
			LinearLayout viewGroup, int type) {
		// Package-level entry point, so helper classes holding the activity can append a blank row
		// of the given type.
		activity.addItemView(viewGroup, type, null);
	}

	/**
	 * 设置 手机号码输入框右边的删除图标 显示与否
	 * 
	 * @param param
	 */
	final void setPhoneDelVisible(String param) {
		// Null or empty text hides the icon with INVISIBLE, which keeps its layout space.
		if (param == null || param.length() <= 0) { // 隐藏按钮
			phoneDelIcon.setVisibility(View.INVISIBLE);
			return;
		}
		phoneDelIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置 邮箱输入框右边的删除图标 显示与否
	 * 
	 * @param param
	 */
	final void setEmailDelVisible(String param) {
		if (param == null || param.length() <= 0) { // 隐藏按钮
			emailDelIcon.setVisibility(View.INVISIBLE);
			return;
		}
		emailDelIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * 读取联系人数据,显示初始UI
	 */
	private void loadContactData() {
		// Emails fill phoneEdit first, then one row per further email, and after the last entry
		// one blank row; for emails [a, b, c] this gives phoneEdit=a, rows b and c, then an empty
		// row. A null or empty list adds no rows.
		if (contact.getEmails() != null && contact.getEmails().size() > 0) {
			for (int i = 0; i < contact.getEmails().size(); i++) {
				if (i == 0) {
					// Exceptions from the first entry are swallowed, so a bad first value just
					// leaves the fixed input as it was.
					try {
						String s = contact.getEmails().get(i);
						// 第一个框
						setPhoneDelVisible(s); // 控制按钮显示
						phoneEdit.setText(s);
						phoneEdit.setSelection(s.length());
					} catch (Exception e) {
					}
				} else {
					String s = contact.getEmails().get(i);
					// 添加其余的框
					addItemView(phoneContainer, 2, s);
				}
				// --
				if (i == contact.getEmails().size() - 1) {
					// 最后一条
					addItemView(phoneContainer, 2,
							null); // 增加空白输入框
				}
			}
		}

		// Returns early when there are no phones, which also skips the trailing blank row; emails
		// have already been handled above.
		if (contact.getPhones() == null || contact.getPhones().size() <= 0)
			return; // 返回
		// Same pattern for phones, using emailEdit, emailContainer and row type 1.
		for (int i = 0; i < contact.getPhones().size(); i++) {
			if (i == 0) {
				try {
					String s = contact.getPhones().get(i);
					// 第一个框
					setEmailDelVisible(s); // 控制按钮显示
					emailEdit.setText(s);
					emailEdit.setSelection(s.length());
				} catch (Exception e) {
				}
			} else {
				String s = contact.getPhones().get(i);
				// 添加其余的框
				addItemView(emailContainer, 1, s);
			}
			// --
			if (i == contact.getPhones().size() - 1) {
				// 最后一条
				addItemView(emailContainer, 1, null); // 增加空白输入框
			}
		}
	}

	/**
	 * 收集输入框的联系人信息
	 */
	private void collectContact() {
		// Overwrites the contact in place from the inputs; the company field receives the pinyin
		// of the trimmed name and the job title field its pinyin initials.
		contact.setFullName(nameEdit.getText().toString().trim());
		contact.setCompany(PinyinUtils.toPinyin(contact.getFullName()));
		contact.setJobTitle(PinyinUtils.toPinyinInitials(contact.getFullName()));
		// ================
		// 获取邮箱输入框中的内容
		contact.setPhones(new ArrayList<String>());
		// Walks every child of emailContainer in layout order, so the phones list is rebuilt in
		// on-screen order; blank entries are dropped, so a row of only spaces never reaches the
		// list.
		for (int i = 0; i < emailContainer.getChildCount(); i++) {
			try {
				EditText emailTextItem = (EditText) emailContainer
						.getChildAt(i).findViewById(R.id.hjl_item_et);
				if (emailTextItem == null)
					emailTextItem = emailEdit;
				// == 如果不是空的
				if (!"".equals(emailTextItem.getText().toString().trim())) {
					// 内容不为空时加入列表
					contact.getPhones().add(
							emailTextItem.getText().toString().trim());
				}
			} catch (Exception e) {
				// A failing child is printed and skipped, so the remaining rows are still
				// collected.
				System.out.println(e);
			}
		}
		// ================
		// 获取手机号输入框中的内容
		contact.setEmails(new ArrayList<String>());
		// Same walk over phoneContainer, rebuilding the emails list.
		for (int i = 0; i < phoneContainer.getChildCount(); i++) {
			try {
				EditText phoneTextItem = (EditText) phoneContainer
						.getChildAt(i).findViewById(R.id.hjl_item_et);
				if (phoneTextItem == null)
					phoneTextItem = phoneEdit;
				// == 如果不是空的
				if (!"".equals(phoneTextItem.getText().toString().trim())) {
					// 内容不为空时加入列表
					contact.getEmails().add(
							phoneTextItem.getText().toString().trim());
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		// ================
	}

	/**
	 * 判断是否输入正确 合乎情理
	 * 
	 * @return
	 */
	private boolean validateInput() {
		// A blank trimmed name fails at once with a toast; otherwise only the entries in
		// emailContainer are run through NetworkUtil.isValidEmail, and the first non-empty one
		// that fails takes focus, shows a toast and ends the check.
		if (!"".equals(nameEdit.getText().toString().trim())
				&& nameEdit.getText().toString().trim() != null) {
			// 获取邮箱号
			for (int i = 0; i < emailContainer.getChildCount(); i++) {
				try {
					EditText emailTextItem = (EditText) emailContainer
							.getChildAt(i).findViewById(R.id.hjl_item_et);
					if (emailTextItem == null)
						emailTextItem = emailEdit;
					// == 如果不是空的
					String s = emailTextItem.getText().toString().trim();
					if (!"".equals(s)) {
						// 判断是否是正确的email格式
						if (!NetworkUtil.isValidEmail(s)) {
							emailTextItem.requestFocus(); // 获取焦点
							ToastUtil.makeText(this, "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u90ae\u7bb1", Toast.LENGTH_SHORT);
							ToastUtil.show();
							return false;
						}
					}
				} catch (Exception e) {
					System.out.println(e);
				}
			}
			// Reached when the name is present and no checked entry failed; rows that threw were
			// printed and skipped rather than failing the check.
			return true;
		}
		ToastUtil.makeText(this, "\u8bf7\u6dfb\u52a0\u8054\u7cfb\u4eba\u540d\u5b57", Toast.LENGTH_SHORT);
		ToastUtil.show();
		return false;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int resId = view.getId();
		switch (resId) {
		// 会员设置
		case R.id.vip:
			// The VIP flag is kept in workPhone as "1" or "0"; here the toggle changes only the
			// in-memory contact and the icon.
			if ("1".equals(contact.getWorkPhone())) {
				// 取消VIP标志
				contact.setWorkPhone("0");
				vipIcon.setBackgroundResource(R.drawable.hjl_contact_icon_not_vip);
			} else {
				// 设置VIP标志
				contact.setWorkPhone("1");
				vipIcon.setBackgroundResource(R.drawable.hjl_contact_icon_vip);
			}
			break;
		// 编辑分组
		case R.id.contact_edit_group_ll:
			ContactAppGroupActivity.launch(this);
			break;
		// 删除选项
		case R.id.delect:
			ThreeButtonDialog delDialog = new ThreeButtonDialog(this);
			delDialog.setTitle("\u63d0\u793a");
			delDialog.setMessage((CharSequence) "\u786e\u5b9a\u8981\u5220\u9664\u8be5\u8054\u7cfb\u4eba\u5417\uff1f");
			// The dialog's buttons are handled by ContactSaveDialogListener, which is given this
			// activity.
			delDialog.setListener(new ContactSaveDialogListener(this));
			delDialog.show();
			break;
		/**
		 * 点击提交按钮进行提交
		 */
		case R.id.hjl_btn_local_contact_sumbit_edit_add:
			// 进行数据验证
			if (!validateInput())
				return; // 进行过滤

			// Edit path: the contact is first taken out of the cached all-contacts list and, when
			// present, the subset list, then refilled from the inputs and passed to updateContact.
			if (optType == 1) { // 执行联系人修改
				/** 编辑联系人 统计 **/
				com.umeng.a.a_2.a(this, "EVENT_CONTACT_INFO_SUMIT");

				// 1,从缓存列表中将原来的对象删除
				ContactDataManager.getAllContacts().remove(contact);
				if (ContactDataManager.getContactSubset() != null)
					ContactDataManager.getContactSubset().remove(contact);
				// 2,收集联系人信息--构造自身结构
				collectContact();
				// 3,将现有的对象更新
				ContactDataManager.updateContact(this, contact);
				// 4,显示 提示消息
				ToastUtil.makeText(this, "\u4fee\u6539\u6210\u529f", Toast.LENGTH_SHORT);
				ToastUtil.show();
				// 5,通知界面刷新 -- 单独
				ContactCache.getInstance();
				ContactCache.sendImportFinishBroadcast();
				// 6,finish
				finish();
				// Without this return the edit would fall through to the create steps below, which
				// serve types 0 and 2 and insert the contact as a new record with sort key -9999.
				return; // 注意判断顺序
			}

			// 1,收集联系人信息
			collectContact();
			// 2,设置排序表征
			contact.setSortKey("-9999");
			// 3,插入数据库
			ContactDataManager.insertContact(this, contact);
			// 4,显示 提示消息
			ToastUtil.makeText(this, "\u6dfb\u52a0\u6210\u529f", Toast.LENGTH_SHORT);
			ToastUtil.show();
			// 5,通知首页面刷新 -- 单独
			ContactCache.getInstance();
			ContactCache.sendImportFinishBroadcast();
			// 6,进行finish
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hjl_contact_edit_and_new);
		// This title stays only for type 1; types 0 and 2 replace it below, and type 2 replaces it
		// twice.
		initTitleBar(this, "\u7f16\u8f91\u8054\u7cfb\u4eba");
		initSubmitIcon(this, "kxw_ok_button");
		// A missing extra gives 0, the empty new-contact path; a value other than 0, 1 or 2 enters
		// neither branch and leaves contact null.
		optType = getIntent().getIntExtra("contactOptType", 0);
		emailDelIcon = (ImageView) findViewById(R.id.hjl_email_del);
		phoneDelIcon = (ImageView) findViewById(R.id.hjl_phone_del);
		emailContainer = (LinearLayout) findViewById(R.id.hjl_email_container);
		phoneContainer = (LinearLayout) findViewById(R.id.hjl_phone_container);
		vipIcon = (ImageView) findViewById(R.id.vip);
		vipIcon.setOnClickListener(this);
		groupLayout = findViewById(R.id.contact_edit_group_ll);
		groupLayout.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.name);
		jobText = (TextView) findViewById(R.id.job);
		emailEdit = (EditText) findViewById(R.id.email);
		phoneEdit = (EditText) findViewById(R.id.phone);
		// 提交按钮
		submitButton = (HeadIcon) findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add);
		submitButton.setOnClickListener(this);
		/** 添加 联系人 创建信息界面 */
		if (optType == 0 || optType == 2) {
			initTitleBar(this, "\u65b0\u5efa\u8054\u7cfb\u4eba");
			jobText.setText("\u672a\u5206\u7ec4");
			// 如果是添加到联系人列表
			if (optType == 2) {
				initTitleBar(this, "\u6dfb\u52a0\u5230\u901a\u8baf\u5f55");
				// Type 2 counts as existing, so the submit button shows at once.
				editing = true;
				existing = true;
				// 初始化
				contact = ContactCache.getInstance().getCurrentContact();
				// 名字
				String fullName = contact.getFullName();
				nameEdit.setText(fullName);
				nameEdit.setSelection(fullName.length());
				setEmailDelVisible(fullName);
				// Only the first phone is shown, so the list must hold at least one entry or
				// get(0) throws; startNewContact always adds one, and a blank row follows it for
				// further numbers.
				String s = contact.getPhones().get(0);
				// 第一个框
				setPhoneDelVisible(s);
				emailEdit.setText(s);
				emailEdit.setSelection(s.length());
				// 添加其余的框
				addItemView(emailContainer, 1, null);
			} else { // 全新创建
				// 初始化
				contact = new ContactInfo();
				ContactCache.getInstance().setCurrentContact(contact);
			}
			// Both create types end with homePhone -5.
			contact.setHomePhone("-5");
		}
		/** 编辑 联系人 创建信息界面 */
		if (optType == 1) {
			editing = true;
			existing = true;
			// 初始化
			contact = ContactCache.getInstance().getCurrentContact();
			// 删除按钮
			deleteButton = findViewById(R.id.delect);
			// Only the edit path shows and wires the delete button.
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(this);
			// 数据加载
			ArrayList<ContactsGroup> list = ContactDataManager.getContactGroups(this,
					contact.getSortKey());
			// Group names found by the contact's sort key are joined with a full-width comma and
			// the trailing comma is cut; groups A and B give "A，B". With no groups the fixed
			// ungrouped text is shown.
			if (list.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (ContactsGroup item : list) {
					sb.append(item.getName() + "\uff0c");
				}
				jobText.setText(sb.substring(0, sb.length() - 1));
			} else
				jobText.setText("\u672a\u5206\u7ec4");
			// Only a "1" flag changes the icon; otherwise the layout's default icon stays.
			if ("1".equals(contact.getWorkPhone())) {
				vipIcon.setBackgroundResource(R.drawable.hjl_contact_icon_vip);
			}
			// 名字
			nameEdit.setText(contact.getFullName());
			nameEdit.setSelection(contact.getFullName().length());
			// 加载邮箱号
			// 加载手机号
			loadContactData();
		}
		// Watchers and listeners are attached after the initial text is set, so the setText calls
		// above do not trigger them.
		nameEdit.addTextChangedListener(new ContactAppAddOrEditWatcher(this));
		emailDelIcon.setOnClickListener(new ContactEmailRemoveListener(this));
		phoneDelIcon.setOnClickListener(new ContactPhoneRemoveListener(this));
		emailEdit.addTextChangedListener(new ContactEmailInputWatcher(this));
		phoneEdit.addTextChangedListener(new ContactPhoneInputWatcher(this));
		// 更改提交按钮的可视化效果
		refreshState();
	}

	/**
	 * 生命周期的结束时，清空本地集合
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the group list held by ContactCache, so onResume of a later instance does not
		// find this screen's list.
		ContactCache.getInstance().setGroups((ArrayList<ContactsGroupList>) null); // 清空集合
	}

	/**
	 * 生命周期的重启，显示其分组名称
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StringBuilder sb = new StringBuilder();
		ArrayList<ContactsGroupList> list = ContactCache.getInstance()
				.getGroups();
		// A null or empty cache list leaves the text from onCreate; otherwise the names are joined
		// with full-width commas, the trailing comma is cut, and the result replaces the group
		// text from onCreate.
		if (list != null && list.size() > 0) {
			for (ContactsGroupList item : list) {
				sb.append(item.getName() + "\uff0c");
			}
			jobText.setText(sb.toString().substring(0,
					sb.toString().length() - 1));
		}
	}
}
