/*
 * Loads an account's folders, orders them and feeds FolderAdapter. loadFolderAdapter records the
 * selected folder, asks ListenerRegistry to list folders with this object as listener, and returns
 * the shared adapter. onFoldersLoaded filters folders by the account's ClassFilter, wraps them in
 * MailboxItem objects and hands them to FolderListHandler. Its task sets account, calls
 * sortFolders and refreshes the adapter on the main thread. sortFolders renames system folders
 * from resource strings and builds the short and full lists that viewMode switches between.
 */
package com.melteza.folder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import cn.cj.recipient.M9;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.Account2;
import cn.cj.recipient.ClassFilter;
import cn.cj.recipient.R;
import cn.cj.pe.activity.MailboxItem;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.FolderClass;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.sync.SyncListener;

import com.melteza.folder.label.XrmLabel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文件夹数据控制器
 */

public final class FolderListController extends SyncListener {

	// 单例实例
	private static FolderListController instance;

	// 上下文
	Context context;

	// 当前账户
	Account2 account;

	// 全部显示时使用的文件夹列表
	ArrayList<MailboxItem> visibleFolders;

	// 常用文件夹及“更多”入口
	ArrayList<MailboxItem> allFolders;

	// 消息处理器
	private FolderListHandler handler;

	// 当前选中邮箱Key
	String currentFolder;

	private ListenerRegistry mailboxLoader;

	LayoutInflater inflater;

	// 显示行为：1、显示全部箱，2、显示常用箱
	int viewMode = 2;

	// 文件夹列表适配器
	BaseAdapter adapter;

	// 系统文件夹关键字及其对应名称和图标
	private static String[] primaryFolderKeys = new String[] { "未读邮件", "收件", "已发送", "草稿箱" };
	private static String[] secondaryFolderKeys = new String[] { "VIP", "发件", "星标", "订阅", "已删除", "垃圾邮件" };
	private static String inboxKey;
	private static String unreadKey;
	private static String vipKey;
	private static String flagKey;
	private static String subKey;
	private static String outboxKey;
	private static String sentKey;
	private static String draftsKey;
	private static String trashKey;
	private static String spamKey;
	private static String inboxName;
	static String unreadName;
	private static String vipName;
	private static String flagName;
	private static String subName;
	static String outboxName;
	private static String sentName;
	static String draftsName;
	private static String trashName;
	private static String spamName;
	private static HashMap<String, String> displayNames = new HashMap<String, String>();
	private static HashMap<String, Integer> iconIds = new HashMap<String, Integer>();

	static {
		// Runs once at class load and reads every key and name through M9.appContext, which must
		// already be set; it replaces the literal key arrays above with resource-based keys.
		Context appContext = M9.appContext;
		inboxKey = appContext.getString(R.string.special_mailbox_name_inbox_key);
		unreadKey = appContext.getString(R.string.special_mailbox_name_unread_key);
		vipKey = appContext.getString(R.string.special_mailbox_name_vip_key);
		flagKey = appContext.getString(R.string.special_mailbox_name_flag_key);
		subKey = appContext.getString(R.string.special_mailbox_name_sub_key);
		outboxKey = appContext.getString(R.string.special_mailbox_name_outbox_key);
		sentKey = appContext.getString(R.string.special_mailbox_name_sent_key);
		draftsKey = appContext.getString(R.string.special_mailbox_name_drafts_key);
		trashKey = appContext.getString(R.string.special_mailbox_name_trash_key);
		spamKey = appContext.getString(R.string.special_mailbox_name_spam_key);

		inboxName = appContext.getString(R.string.special_mailbox_name_inbox);
		unreadName = appContext.getString(R.string.special_mailbox_name_unread);
		vipName = appContext.getString(R.string.special_mailbox_name_vip);
		flagName = appContext.getString(R.string.special_mailbox_name_flag);
		subName = appContext.getString(R.string.special_mailbox_name_sub);
		outboxName = appContext.getString(R.string.special_mailbox_name_outbox);
		sentName = appContext.getString(R.string.special_mailbox_name_sent);
		draftsName = appContext.getString(R.string.special_mailbox_name_drafts);
		trashName = appContext.getString(R.string.special_mailbox_name_trash);
		spamName = appContext.getString(R.string.special_mailbox_name_spam);

		// Array order sets list order: unread, inbox, sent and drafts, when present, lead both
		// lists in that order.
		primaryFolderKeys = new String[] { unreadKey, inboxKey, sentKey, draftsKey };
		secondaryFolderKeys = new String[] { vipKey, outboxKey, flagKey, subKey, trashKey, spamKey };
		displayNames.put(inboxKey, inboxName);
		displayNames.put(unreadKey, unreadName);
		displayNames.put(vipKey, vipName);
		displayNames.put(flagKey, flagName);
		displayNames.put(subKey, subName);
		displayNames.put(outboxKey, outboxName);
		displayNames.put(sentKey, sentName);
		displayNames.put(draftsKey, draftsName);
		displayNames.put(trashKey, trashName);
		displayNames.put(spamKey, spamName);

		// These ids end up in MailboxItem.unreadCount, which FolderAdapter shows as the row icon.
		iconIds.put(inboxKey, R.drawable.fold_inbox);
		iconIds.put(unreadKey, R.drawable.fold_unread);
		iconIds.put(vipKey, R.drawable.fold_vip);
		iconIds.put(flagKey, R.drawable.fold_flag);
		iconIds.put(subKey, R.drawable.fold_sub);
		iconIds.put(outboxKey, R.drawable.fold_compose);
		iconIds.put(sentKey, R.drawable.fold_unknow);
		iconIds.put(draftsKey, R.drawable.fold_draft);
		iconIds.put(trashKey, R.drawable.fold_delete);
		iconIds.put(spamKey, R.drawable.fold_rubbish);
	}

	private FolderListController(Context context) {
		this.context = context;
		visibleFolders = new ArrayList<MailboxItem>();
		allFolders = new ArrayList<MailboxItem>();

		mailboxLoader = ListenerRegistry.getInstance(M9.appContext);
		adapter = new FolderAdapter(this);
		inflater = LayoutInflater.from(this.context);
		handler = new FolderListHandler(this);
	}

	/**
	 * Lazily creates the single controller; the first caller's context is kept for inflation and
	 * row views, and later contexts are ignored.
	 */
	public static FolderListController getInstance(Context context) {
		if (instance == null) {
			instance = new FolderListController(context);
		}
		return instance;
	}

	// 切换为显示全部文件夹
	public final void showPrimaryFolders() {
		// Mode 1 makes FolderAdapter use visibleFolders; loadFolderAdapter sets it back to 2.
		viewMode = 1;
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onFoldersLoaded(Account2 account, DownloadRequest2[] folders) {
		ArrayList<MailboxItem> mailbox = new ArrayList<MailboxItem>();

		// 文件夹是否满足显示条件
		if (account.equals(account)) {
			ClassFilter class_filter = account.getClassFilter();
			AccountManager.getInstance(context.getApplicationContext());

			for (DownloadRequest2 folder : folders) {
				String folderName = folder.getName();

				// TextUtils.isEmpty also covers null, so nameless folders are skipped.
				if (!TextUtils.isEmpty(folderName)) {
					// Don't show hidden folders

					try {
						if (false) {
							throw (MessagingException) null;
						}
						FolderClass dis_class = folder.getDisplayClass();

						// FIRST_CLASS keeps only first-class folders, FIRST_AND_SECOND_CLASS keeps
						// first and second class, NOT_SECOND_CLASS drops second class; any other
						// filter keeps every folder.
						if (class_filter == ClassFilter.FIRST_CLASS && dis_class != FolderClass.FIRST_CLASS) {
							continue;
						} else if (class_filter == ClassFilter.FIRST_AND_SECOND_CLASS && dis_class != FolderClass.FIRST_CLASS
								&& dis_class != FolderClass.SECOND_CLASS) {
							continue;
						} else if (class_filter == ClassFilter.NOT_SECOND_CLASS && dis_class == FolderClass.SECOND_CLASS) {
							continue;
						}
					} catch (MessagingException e) {
						String msg = "Couldn't get prefs to check for displayability of folder " + folder.getName();
					}
					// A failed unread-count query leaves the count at 0 instead of dropping the
					// folder.
					int unread = 0;
					try {
						unread = folder.getUnreadMessageCount();
					} catch (Exception e) {
						String msg = "Unable to get unreadMessageCount for " + account.getDescription() + ":" + folder.getName();
					}
					mailbox.add(new MailboxItem(this.context, folder, account, unread));
				}
			}

			// 将mailbox数据转送
			this.handler.postFolders(account, mailbox);
		}
	}

	/**
	 * Needs this.account, which FolderUpdateTask sets just before calling, for label lookups. For
	 * each primary key in order, the first folder whose displayName contains it is renamed, given
	 * its icon and added to both lists; "folder_more" then closes allFolders. visibleFolders
	 * continues with secondary matches, other folders and label folders. E.g. inbox, sent, trash,
	 * a custom folder and xrm_5 give allFolders [inbox, sent, more] and visibleFolders [inbox,
	 * sent, trash, custom, xrm_5].
	 */
	protected final void sortFolders(ArrayList<MailboxItem> mailbox) {
		// 文件夹数据副本，以便排除默认建文件中不存在的文件夹
		ArrayList<MailboxItem> everyFolders = new ArrayList<MailboxItem>();
		ArrayList<MailboxItem> systemFolders = new ArrayList<MailboxItem>();
		ArrayList<MailboxItem> xrmFolders = new ArrayList<MailboxItem>();

		// everyFolders starts as a copy of all folders; each matched folder is removed, leaving
		// only unmatched ones for the default icon.
		everyFolders.addAll(mailbox);
		// New list objects replace the old ones, and the adapter reads these fields on every call
		// once notified.
		this.visibleFolders = new ArrayList<MailboxItem>();
		this.allFolders = new ArrayList<MailboxItem>();

		// First track down the top level system folders
		// 向显示列表中添加常用系统文件夹
		for (String primaryKey : primaryFolderKeys) {
			for (MailboxItem folder : mailbox) {
				// Matching is a substring test on displayName, and the break keeps only the first
				// match per key.
				if (folder.displayName.indexOf(primaryKey) >= 0) {
					everyFolders.remove(folder);
					folder.displayName = displayNames.get(primaryKey);
					this.visibleFolders.add(folder);
					this.allFolders.add(folder);
					folder.unreadCount = iconIds.get(primaryKey);
					break;
				}
			}
		}

		// 更多邮箱
		MailboxItem more = new MailboxItem();
		// FolderAdapter checks for this name to draw the show-all row.
		more.name = "folder_more";
		this.allFolders.add(more);

		// 添加次级系统文件夹
		for (String secondaryKey : secondaryFolderKeys) {
			for (MailboxItem folder : mailbox) {
				if (folder.displayName.indexOf(secondaryKey) >= 0) {
					folder.displayName = displayNames.get(secondaryKey);
					everyFolders.remove(folder);
					systemFolders.add(folder);
					// 设置图标
					folder.unreadCount = iconIds.get(secondaryKey);
					break;
				}
			}
		}

		// 添加标签类文件夹
		for (MailboxItem folder : mailbox) {
			String name = folder.name;
			// Label folders are recognised by "xrm_" anywhere in the name. When XrmLabelStore
			// knows the id, they take the label's name and the xrm_front icon; otherwise they keep
			// MailboxItem's values.
			if (name.indexOf("xrm_") >= 0) {
				everyFolders.remove(folder);
				xrmFolders.add(folder);

				String tfolder = name.replace("xrm_", "");
				XrmLabel label = XrmLabelStore.getInstance(this.context).findLabel(this.account, tfolder);
				if (label != null) {
					folder.displayName = label.getName();
					folder.unreadCount = R.drawable.xrm_front;
				}
			}
		}
		
		//其余文件夹使用默认图标
		for (MailboxItem folder : everyFolders) {
			// Unmatched non-label folders get the fold_unknow icon.
			folder.unreadCount = R.drawable.fold_unknow;
		}

		this.visibleFolders.addAll(systemFolders);
		this.visibleFolders.addAll(everyFolders);
		this.visibleFolders.addAll(xrmFolders);

		// Only the temporaries and the caller's list are emptied; the items themselves now live in
		// visibleFolders and allFolders.
		everyFolders.clear();
		systemFolders.clear();
		xrmFolders.clear();
		mailbox.clear();
	}
	
	@Override
	public final void onFolderFailedFlag(Account2 account, String folder) {
		super.onFolderFailedFlag(account, folder);
	}

	/**
	 * Resets viewMode to 2 so a fresh load starts with the short list; the adapter is returned at
	 * once and filled when the listing results are sorted.
	 */
	public final BaseAdapter loadFolderAdapter(Account2 account, String folderName) {
		this.currentFolder = folderName;
		this.mailboxLoader.listFolders(account, false, this);

		this.viewMode = 2;
		return this.adapter;
	}

	@Override
	public final void onAccountStopped(Account2 account) {
		super.onAccountStopped(account);
	}

	@Override
	public final void onAccountRefresh(Account2 account) {

	}

	/**
	 * Lists folders again with true as the second argument, leaving currentFolder and viewMode
	 * unchanged.
	 */
	public final void reloadFolders(Account2 account) {
		this.mailboxLoader.listFolders(account, true, this);
	}

}
