/*
 * Keeps a local copy of the device's contacts in step with the system address book. onCreate
 * registers a ContentObserver on system raw contacts, wired to handlers built around this service,
 * and startImportThread runs work on a new thread. The static importContacts compares per-contact
 * version maps from the system and from the local store, then deletes, inserts or replaces
 * contacts, refreshes the two in-memory caches and broadcasts the cached contacts within the app
 * package. onDestroy restarts the service so the watch continues.
 */
package com.melteza.contacts.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import cn.cj.recipient.M9;

import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.cache.ContactDataManager;
import com.melteza.contacts.model.ContactInfo;
import com.melteza.contacts.provider2.ContactLoader;

import java.util.List;
import java.util.Map;

public class ContactsChangedService extends Service {
	Context appContext;
	Handler handler;
	private ContactsContentObserver contactsObserver;
	
	/**
	 * Set while an import runs and cleared at its end or on any exception, so a call made during
	 * an import returns at once; callers that pass the check together then queue on the M9.app
	 * lock.
	 */
	public static boolean importing = false;

	public ContactsChangedService() {
		super();
		handler = new ChangedMessageHandler(this);
	}

	/**
	 * 在新线程中执行导入任务
	 */
	static void startImportThread(ContactsChangedService service) {
		// Each call starts a new, unpooled thread running ChangedSyncRunnable.
		new Thread(new ChangedSyncRunnable(service)).start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		contactsObserver = new ContactsContentObserver(this, new ChangedServiceHandler(this));
		// Passing true also delivers changes on URIs below RawContacts.CONTENT_URI, such as a
		// single raw contact's URI.
		getContentResolver().registerContentObserver(ContactsContract.RawContacts.CONTENT_URI,
				true, contactsObserver);
	}

	@Override
	public void onDestroy() {
		if (contactsObserver != null) {
			// Unregistered before super.onDestroy so the resolver keeps no reference to the
			// observer of a destroyed service.
			getContentResolver().unregisterContentObserver(contactsObserver);
			contactsObserver = null;
		}
		super.onDestroy();
		// 重新启动联系人变化监听的服务
		ContactCache.startContactsChangedService(appContext);
	}

	/**
	 * 根据引擎更新缓存和广播
	 * @param context
	 */
	public static void importContacts(Context context) {
		try {
			if (importing) {
				return;
			}
			synchronized (M9.app) {
				importing = true;
				long ls = System.currentTimeMillis();
				// Both maps key contacts by id and hold a version string, so the two loops below
				// compare versions id by id. Example: system {"5":"3","7":"1"} and local
				// {"5":"2","9":"4"} delete 9, insert 7, and reload 5 because "3" differs from "2".
				Map<String, String> sysContactsState = ContactLoader
						.loadRawContactVersions(context);
				String sysStateTime = "ContactSysUtil.getSysAllState time:"
						+ (System.currentTimeMillis() - ls);
				ls = System.currentTimeMillis();
				Map<String, String> ctsContacts = ContactDataManager.queryState(context);
				String queryStateTime = "ContactsEngine.queryState time:"
						+ (System.currentTimeMillis() - ls);
				
				// 找出删除的联系人并删除
				for (String csId : ctsContacts.keySet()) {
					String sysId = sysContactsState.get(csId);
					// A local id whose system version is null or empty counts as deleted.
					if (!"".equals(sysId) && null != sysId) { // 系统中仍存在,跳过
						continue;
					}
					// 系统中不存在，说明它被删除了
					ContactInfo info = ContactDataManager.queryContact(context, csId);
					ContactDataManager.deleteContact(context, info);
				}
	
				// 找出新增的和修改的逐条写入
				for (String sysId : sysContactsState.keySet()) {
					ls = System.currentTimeMillis();
					// A system id with no local version, or an empty one, is loaded and inserted;
					// a matching version leaves the contact untouched.
					String ctsId = ctsContacts.get(sysId);
					// 系统中有，ctsId版本为空值,说明联系人是新增的
					if ("".equals(ctsId) || null == ctsId) {
						// 一条记录的所有的信息
						 ContactInfo info = ContactLoader.loadContact(context,
								sysId);
						ContactDataManager.insertContact(context, info);
					} else if (!ctsId.equals(sysContactsState.get(sysId))) {
						// 系统id所对应的版本与引擎的版本不一致,修改此联系人
						// 先删除
						ContactInfo oldInfo = ContactDataManager.queryContact(context, sysId);
						ContactDataManager.deleteContact(context, oldInfo);
						// 再新增
						ContactInfo info = ContactLoader.loadContact(context,
								sysId);
						// Runs after the old contact was already deleted, copying its phones and
						// emails into the freshly loaded one so numbers and addresses held only in
						// the local copy survive the replace.
						mergeContactInfo(oldInfo, info);
						ContactDataManager.insertContact(context, info);
					}
					String itemTime = "新增and修改 "
							+ "每一条" + " time:"
							+ (System.currentTimeMillis() - ls);
				}
				
				// 将缓存在引擎中的所有联系人，保存到联系人缓存中
				ls = System.currentTimeMillis();
				// The caches are rebuilt from the local store only after all deletes and inserts,
				// so the broadcast below carries the finished state.
				List<ContactInfo> allNonEmailContacts = ContactDataManager.queryAllContacts(context);
				ContactDataManager.saveCacheAllContacts(allNonEmailContacts);
				String saveAllTime = "ContactsEngine.saveCacheAllContacts time:"
						+ (System.currentTimeMillis() - ls);
				// 将缓存在引擎中的带有邮箱的所有联系人，保存到邮箱联系人缓存中
				ls = System.currentTimeMillis();
				List<ContactInfo> allEmailContacts = ContactDataManager.queryEmailContacts();
				ContactDataManager.saveCacheEmailContacts(allEmailContacts);
				String saveEmailTime = "ContactsEngine.saveCacheEmailContacts time:"
						+ (System.currentTimeMillis() - ls);
				// 通知下变更完毕
				Intent changed = new Intent();
				changed.setAction("mail139_contacts_import_finish_other_process");
				changed.addCategory("mail139_import_other_process");
				// setPackage limits delivery to receivers inside this app's own package.
				changed.setPackage(M9.app.getPackageName());
				changed.putParcelableArrayListExtra("infos", ContactDataManager.getCachedContacts());
				M9.app.sendBroadcast(changed);
				importing = false;
			}
		} catch (Exception e) {
			// Clearing the flag here lets the next import run after a failure; the exception is
			// only printed.
			importing = false;
			e.printStackTrace();
		}

	}

	/**
	 * 合并两个联系人中的电话、邮箱，如果目标联系人中有，则不添加 
	 * @param oldInfo 源联系人
	 * @param info 目标联系人
	 */
	private static void mergeContactInfo(ContactInfo oldInfo, ContactInfo info) {
		// Exceptions are swallowed, so a merge that fails partway leaves info with whatever had
		// been added before the failure.
		try {
			if (oldInfo != null && info != null) {
				List<String> phones = oldInfo.getPhones();
				// getPhones never returns null, so the loop also runs for an unset list; a phone
				// already in the target (by equals) is skipped, so old ["111","222"] merged into
				// new ["222"] gives ["222","111"].
				for (String phone : phones) {
					if (!info.getPhones().contains(phone)) {
						info.getPhones().add(phone);
					}
				}
				
				List<String> mails = oldInfo.getEmails();
				for (String mail : mails) {
					if (!info.getEmails().contains(mail)) {
						info.getEmails().add(mail);
					}
				}
			}
		} catch (Exception e) {
		}
	}

}
