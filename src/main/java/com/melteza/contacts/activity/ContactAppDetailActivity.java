/*
 * Shows the contact currently held in ContactCache: name, VIP flag, group and group memberships,
 * and two value lists, each with its first entry in a fixed row and the rest as inflated rows.
 * onResume reloads all of this each time the screen shows, so changes made in the edit screen
 * (type 1, opened by the edit icon) appear on return. As on the edit screen, the contact's emails
 * list fills the phone area and its phones list the email area. Toggling VIP here saves the flag
 * through ContactDataManager at once.
 */
package com.melteza.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.cache.ContactDataManager;
import com.melteza.contacts.dbmodel.ContactsGroup;
import com.melteza.contacts.model.ContactInfo;
import com.melteza.protect.ProtectManager;
import com.melteza.statistics.StatsCollector;
import com.melteza.util.ContactActionUtil;
import com.melteza.util.ThemeHelper;
import com.melteza.view.HeadIcon;

import java.util.ArrayList;

/**
 * 联系人详细信息
 * 
 */
public class ContactAppDetailActivity extends ContactBaseActivity implements
		View.OnClickListener {

	// 名字
	private TextView nameText;
	// 备注信息
	private TextView jobText;
	// 邮箱
	TextView emailText;
	// 所在分组
	private TextView groupText;
	// 电话
	private TextView phoneText;
	// 会员标志
	private ImageView vipIcon;

	/**
	 * Fetched once in onCreate from the cache; every onResume redraws from this same reference.
	 */
	ContactInfo contact;
	// 邮箱布局行
	private View emailRow;
	/**
	 * Arrow of the fixed email row, set to GONE by loadEmails when the phones list is empty.
	 */
	private View emailArrow;

	// 电话布局行
	private View phoneRow;
	/**
	 * Arrow of the fixed phone row, set to GONE by loadPhones when the emails list is empty.
	 */
	private View phoneArrow;

	// 布局起点
	private LinearLayout emailContainer;
	/**
	 * Both containers stay null until the first load; a non-null container tells loadPhones or
	 * loadEmails that rows from an earlier pass must be cleared.
	 */
	private LinearLayout phoneContainer;
	// ++
	private HeadIcon editButton; // 编辑事件

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		switch (id) {
		/**
		 * 设置会员标志
		 */
		case R.id.vip:
			// Unlike the edit screen, the toggle is stored at once with updateVipFlag, and only
			// switching the flag on is counted as a vip event.
			if ("1".equals(contact.getWorkPhone())) {
				view.setBackgroundResource(R.drawable.hjl_contact_icon_not_vip);
				contact.setWorkPhone("0");
			} else {
				view.setBackgroundResource(R.drawable.hjl_contact_icon_vip);
				contact.setWorkPhone("1");
				// 统计
				StatsCollector.getInstance().onEvent("vip");
			}
			ContactDataManager.updateVipFlag(this, contact);
			break; 
		case R.id.hjl_btn_local_contact_sumbit_edit_add:
			// Started with the application context, which is why startForOptType adds the new-task
			// flag; the edit screen then reads the same current contact from the cache.
			ContactAppAddOrEditActivity.startForOptType(M9.appContext, 1); // 启动编辑联系人界面
			break;
		}
	}

	/**
	 * 加载联系人数据,显示初始UI
	 */
	private void loadPhones() {
		// 如果容器不为空，则重置
		if (phoneContainer != null) {
			// On a repeat call all rows are removed and the fixed phoneRow is put back, so each
			// resume does not stack duplicate rows.
			phoneContainer.removeAllViews();
			phoneContainer.addView(phoneRow);
			phoneText.setText("");
		}
		phoneContainer = (LinearLayout) findViewById(R.id.hjl_phone_container);
		// With no emails the arrow is hidden and the fixed row gets no click listener.
		if (contact.getEmails() == null || contact.getEmails().size() <= 0) {
			phoneArrow.setVisibility(View.GONE);
			return;
		}
		for (int i = 0; i < contact.getEmails().size(); i++) {
			if (i == 0) {
				try {
					String s = contact.getEmails().get(i);
					phoneText.setText(s);
					// Only the first entry wires the fixed row; each extra row gets its own
					// listener that carries its list index.
					phoneRow.setOnClickListener(new ContactDetailEditListener(this));
				} catch (Exception e) {
				}
			} else {
				try {
					String s = contact.getEmails().get(i);
					final View child = View.inflate(this,
							R.layout.hjl_contact_detail_item, null);
					TextView emailText = (TextView) child
							.findViewById(R.id.hjl_phone_item_text);
					ImageView iconImage = (ImageView) child
							.findViewById(R.id.hjl_phone_item_icon);
					iconImage.setVisibility(View.INVISIBLE); // 不可见
					emailText.setText(s);
					phoneContainer.addView(child);
					child.setOnClickListener(new ContactDetailFieldClickListener(this,i));
				} catch (Exception e) {
				}
			}
		}
	}

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, ContactAppDetailActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 处理电话条目的点击
	 */
	static void onPhoneItemClick(ContactAppDetailActivity activity, int index) {
		// The value is looked up again by index in the emails list, so the index must match the
		// order used when the rows were built; the skip-lock flag is set after the value is handed
		// to ContactActionUtil.
		ContactActionUtil.handlePhone(activity, activity.contact.getEmails().get(index));
		ProtectManager.getInstance();
		ProtectManager.setSkipLock(true);
	}

	/**
	 * 处理邮箱条目的点击
	 */
	static void onEmailItemClick(ContactAppDetailActivity activity, String value) {
		ContactActionUtil.handleEmail(activity, value);
	}

	/**
	 * 加载联系人数据,显示初始UI
	 */
	private void loadEmails() {
		// 如果容器不为空，则重置
		if (emailContainer != null) {
			emailContainer.removeAllViews();
			emailContainer.addView(emailRow);
			emailText.setText("");
		}
		emailContainer = (LinearLayout) findViewById(R.id.hjl_email_container);
		if (contact.getPhones() == null || contact.getPhones().size() <= 0) {
			emailArrow.setVisibility(View.GONE);
			return;
		}
		// 增加显示条目
		// LinearLayout记录总布局
		// View是子msg集合，一个条目布局
		// TextView是子msg集合的控制对象，用来改变显示内容
		// ImageView是子msg集合的控制对象，用来更改显示类型
		for (int i = 0; i < contact.getPhones().size(); i++) {
			// 第一个框
			if (i == 0) {
				try {
					String s = contact.getPhones().get(i);
					emailText.setText(s);
					emailRow.setOnClickListener(new ContactDetailTitleClickListener(this));
				} catch (Exception e) {
				}
			} else { // 添加其余的邮箱
				try {
					final View child = View.inflate(this,
							R.layout.hjl_contact_detail_item, null);
					TextView emailText = (TextView) child
							.findViewById(R.id.hjl_phone_item_text);
					ImageView iconImage = (ImageView) child
							.findViewById(R.id.hjl_phone_item_icon);
					// The email icon is set and then hidden, so extra rows show only text; their
					// listener receives the TextView rather than an index.
					iconImage.setImageResource(R.drawable.hjl_contact_icon_email);
					iconImage.setVisibility(View.INVISIBLE); // 不可见
					emailText.setText(contact.getPhones().get(i));
					emailContainer.addView(child);
					child.setOnClickListener(new ContactDetailValueClickListener(this,emailText));
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hjl_contact_detail);
		initTitleBar(this, getString(R.string.hjl_contacts_detail));
		// 拨打电话和邮箱
		View callPhone = findViewById(R.id.callPhone);
		View sendMsg = findViewById(R.id.send_email);
		vipIcon = (ImageView) findViewById(R.id.vip);
		vipIcon.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.name);
		jobText = (TextView) findViewById(R.id.job);
		groupText = (TextView) findViewById(R.id.contact_group);
		emailText = (TextView) findViewById(R.id.email);
		phoneText = (TextView) findViewById(R.id.phone);
		// 邮箱
		emailRow = findViewById(R.id.email00);
		emailArrow = findViewById(R.id.arrow_email00);
		// 电话
		phoneRow = findViewById(R.id.phone00);
		phoneArrow = findViewById(R.id.arrow_phone00);

		// onCreate must read this before the first onResume, which uses it for all loading.
		contact = ContactCache.getInstance().getCurrentContact();

		// "-4" contacts never get the edit listener wired. Other contacts get the edit icon set
		// up and shown.
		if ("-4".equals(contact.getHomePhone())) {
			// 手机联系人首先隐藏提交按钮
			hideSubmitButton();
		} else {
			// 初始化
			editButton = (HeadIcon) findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add);
			editButton.getImageView().setImageResource(R.drawable.hjl_contact_icon_edit);
			ThemeHelper.applyTheme(M9.appContext, editButton);
			editButton.setOnClickListener(this);
			showSubmitButton();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// finish does not end the method, so the loading below still runs once; the flag is
		// cleared so a later resume does not finish again.
		if (ContactCache.refreshingFlag) {
			ContactCache.refreshingFlag = false;
			finish();
		}
		// Any exception here is swallowed and skips every step after it; for example, a failing
		// group lookup leaves both lists unloaded.
		try {
			// 加载会员图标
			if ("1".equals(contact.getWorkPhone())) {
				vipIcon.setBackgroundResource(R.drawable.hjl_contact_icon_vip);
			}
			// 名字
			nameText.setText(contact.getFullName());
			// 所在组
			groupText.setText(ContactDataManager.getGroup(this,
					contact.getHomePhone()).getName());
			// Contacts with homePhone -4 show a fixed label instead of their group memberships.
			if ("-4".equals(contact.getHomePhone())) {// 手机联系人
				jobText.setText("\u624b\u673a\u8054\u7cfb\u4eba");
			} else {
				// 数据查询
				ArrayList<ContactsGroup> list = ContactDataManager.getContactGroups(this,
						contact.getSortKey());
				if (list.size() > 0) {
					StringBuilder sb = new StringBuilder();
					for (ContactsGroup item : list) {
						sb.append(item.getName() + "\uff0c");
					}
					jobText.setText(sb.substring(0, sb.length() - 1));
				} else
					jobText.setText("\u672a\u5206\u7ec4");
			}
			// 邮箱
			loadEmails();
			// 电话
			loadPhones();
		} catch (Exception e) {
		}
	}
}
