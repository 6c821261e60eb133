/*
 * Lets the user pick contact groups from a list loaded from ContactDataManager, minus one group
 * excluded by name, with a footer row that opens an add-group dialog. The groups list is shared
 * state: onCreate loads it, addGroup appends to it and notifies the adapter, and the submit
 * handler reads it. Submitting stores every group whose isClicked value is "1" into ContactCache
 * and finishes the activity.
 */
package com.melteza.contacts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.cache.ContactDataManager;
import com.melteza.contacts.dbmodel.ContactsGroupList;
import com.melteza.managers.dialog.EditDialog;
import com.melteza.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactAppGroupActivity extends ContactBaseActivity implements OnClickListener {
    Context context;
    ContactAppGroupAdapter groupAdapter;

    private ListView groupListView;

    List<ContactsGroupList> groups;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ContactAppGroupActivity.class);
        activity.startActivity(intent);
    }

    /** 添加新分组，名称为空或已存在时给出提示 */
    static void addGroup(ContactAppGroupActivity activity, String name) {
        if (!TextUtils.isEmpty(name)) {
            // Names are compared exactly and case-sensitively against every group already listed.
            for (ContactsGroupList existing : activity.groups) {
                if (name.equals(existing.getName())) {
                    ToastUtil.makeText(activity, "分组已存在", Toast.LENGTH_SHORT);
                    ToastUtil.show();
                    return;
                }
            }
            List<ContactsGroupList> newGroups = new ArrayList<ContactsGroupList>();
            ContactsGroupList group = new ContactsGroupList();
            group.setName(name);
            // The new group gets "-1" as both id and serial ids.
            group.setId("-1");
            group.setSerialIds("-1");
            newGroups.add(group);
            // The in-memory list gains the group and the adapter is notified, but only the
            // one-element newGroups list is passed to saveGroups.
            activity.groups.add(group);
            activity.groupAdapter.notifyDataSetChanged();
            ContactDataManager.saveGroups(newGroups);
            return;
        }
        ToastUtil.makeText(activity, "请输入分组名", Toast.LENGTH_SHORT);
        ToastUtil.show();
    }

    static void showAddGroupDialog(ContactAppGroupActivity activity) {
        EditDialog dialog = new EditDialog(activity, null);
        dialog.setTitle("添加分组");
        dialog.setListener(new ContactAppGroupCallback(activity));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its clicks first; this switch only adds the submit action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.hjl_btn_local_contact_sumbit_edit_add:
                ArrayList<ContactsGroupList> contactsGroupLists = new ArrayList<ContactsGroupList>();
                for (ContactsGroupList temp : groups) {
                    // Only groups whose isClicked value equals the string "1" are kept; a null
                    // value fails the check.
                    if ("1".equals(temp.getIsClicked())) {
                        contactsGroupLists.add(temp);
                    }
                }
                // The selection goes into ContactCache before finish, so whatever opened this
                // screen reads it there.
                ContactCache.getInstance().setGroups(contactsGroupLists);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.hjl_contact_group_activity);
        initTitleBar(ContactAppGroupActivity.this, "选择分组");
        initSubmitIcon(ContactAppGroupActivity.this, "kxw_ok_button");

        groupListView = (ListView) findViewById(R.id.contact_group_list);

        // The loaded list is used directly as the shared groups field, so the removal below and
        // later additions change that same list.
        groups = ContactDataManager.getGroups(context);

        ContactsGroupList filterGroup = null;
        for (ContactsGroupList tempGroup : groups) {
            if ("vip-vip-vip-联系人".equals(tempGroup.getName())) {
                filterGroup = tempGroup;
                break;
            }
        }
        // The group with this exact name is left out of the choices; the loop stops at the first
        // match.
        groups.remove(filterGroup);

        groupAdapter = new ContactAppGroupAdapter(ContactAppGroupActivity.this);

        View view = View.inflate(context, R.layout.hjl_contact_group_foot_item, null);
        view.setOnClickListener(new ContactAppGroupClickListener(ContactAppGroupActivity.this));
        // The footer is added before setAdapter, which older Android ListView versions require for
        // footer views.
        groupListView.addFooterView(view);

        groupListView.setOnItemClickListener(new ContactAppGroupItemClickListener(ContactAppGroupActivity.this));
        groupListView.setAdapter(groupAdapter);
    }
}
