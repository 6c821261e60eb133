/*
 * Singleton that copies mail from a cursor-backed legacy database into the current accounts' local
 * folders, with static helpers for the bound-account list stored there. isBound and
 * removeBoundAccount build an address from the account's user name and a fixed domain and compare
 * it with stored addresses; each opens and closes its own database. importHistoryMails collects
 * folder records for the primary account and every other bound account. It then reads them in
 * rounds, keeping each folder's read position in shared preferences so a later run resumes where
 * it stopped. The importing flag is only stored here, for callers to set and read.
 */
package cn.cj.pe.bind;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.cj.recipient.AppGlobals;
import cn.cj.recipient.Account2;
import cn.cj.pe.cursor.AccountInfo;
import cn.cj.pe.cursor.CursorRecord;
import cn.cj.pe.cursor.MailRepository;
import cn.cj.pe.cursor.MailStoreHelper;
import cn.cj.pe.cursor.MessageInfo;
import cn.cj.pe.f.store.LocalFolder;
import cn.cj.pe.mail.mime.MimeMessage;
import cn.cj.recipient.helper.CursorUtils;

import com.melteza.account.util.AccountSetup;
import com.melteza.http.HttpRequest2;
import com.melteza.util.EventLogger;
import com.melteza.util.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 历史邮件导入
 */
public final class HistoryImporter {
	/**
	 * Synchronized so that concurrent first calls create exactly one instance; the preferences are
	 * fetched once, in the constructor.
	 */
	public static synchronized HistoryImporter getInstance(){
		if(null == instance){
			instance = new HistoryImporter();
		}
		return instance;
	}
	private static HistoryImporter instance;
	private HistoryImporter(){
		prefs = PrefsHelper.getCommonPrefs(AppGlobals.context);
	}
	
	/**
	 * 操作正在进行中
	 * @param importing 操作是否在进行
	 */
	public final void setImporting (boolean importing){
		this.importing = importing;
	}

	/**
	 * 是否正在执行操作
	 * @return 操作是否在进行
	 */
	public final boolean isImporting () {
		return importing;
	}
	
	/**
	 * 判断给定的账号是否是绑定的账号,true:是被绑定账号,false:否
	 * @param account 已经登录的账号
	 * @return true:是被绑定过的账号 false:否
	 */
	public static boolean isBound(final Account2 account){
		// Returns false for a null account, for any exception and when no stored address matches;
		// the database is closed in finally on every path.
		boolean ret = false;
		if(null == account){
			return ret;
		}
		String email = account.getUserName() + "@139.com";
		SQLiteDatabase db = MailStoreHelper.openDatabase(AppGlobals.context);
		try{
			List<AccountInfo> accountInfos = MailRepository.loadAccounts(db);
			if (accountInfos != null && accountInfos.size() > 0){
				for (AccountInfo ai : accountInfos){
					if (email.equals(ai.mailAddress)){
						ret =  true;
						break;
					}
				}
			}
		} catch (Exception e) {
			ret = false;
		} finally {
			if(null != db){
				db.close();
			}
		}
		return ret;
	}
	
	/**
	 * 取消绑定账号
	 * @param account 需要取消绑定的账号
	 * @return true:成功 false:失败
	 */
	public static boolean removeBoundAccount(final Account2 account){
		boolean ret = false;
		if(null == account){
			return ret;
		}
		SQLiteDatabase db = MailStoreHelper.openDatabase(AppGlobals.context);
		try{
				// Every stored entry with the matching address is removed, not just the first,
				// before the remaining list is saved back.
				List<AccountInfo> accounts = MailRepository.loadAccounts(db);
				if (accounts != null && accounts.size() > 0){
					Iterator<AccountInfo> accountiter = accounts.iterator();
					while (accountiter.hasNext()) {
						AccountInfo accountInfo = accountiter.next();//删除操作
						if(null != accountInfo &&
								(account.getUserName() + "@139.com").equals(accountInfo.mailAddress)){
							accountiter.remove();
						}
					}
				}
				//保存删除之后的绑定账号
				MailRepository.importAccounts(accounts);
				EventLogger.getInstance().log(System.currentTimeMillis(), "登录获取升级上来的绑定账号成功", 8209);
				String message = "导入绑定账号完成:" + accounts.size();
				// Reached only if saving and logging did not throw; any exception goes to the
				// catch below and returns false.
				ret = true;
		}catch (Exception e) {
			EventLogger.getInstance().log(System.currentTimeMillis(), "登录获取升级上来的绑定账号失败", 8210);
			String message = "导入绑定账号发生异常:" + e.getMessage();
			ret = false;
		}finally{
			if(null != db){
				db.close();
			}
		}
		return ret;
	}
	
	/**
	 * 上传绑定账号到云端
	 */
	public static void uploadSettings(){
		// Posts only when the backup string is non-empty; the send result is not used and
		// exceptions are caught, so callers learn nothing of the outcome.
		try {
			//获取上传参数
			String param = AccountSetup.getInstance().getAccountBackup(AppGlobals.context);
			if( !TextUtils.isEmpty(param)){
				String user = AccountSetup.getInstance().getDefaultAccountUser(AppGlobals.context);
				Map<CharSequence,String> params = new HashMap<CharSequence,String>();
				params.put("mobileNum", user);
				params.put("settingString", param);
				HttpRequest2 request = HttpRequest2.create((CharSequence) "https://stats.example/peStatistics/clientInterface/user/settings/save");
				// Connect and read timeouts are each 15 seconds (15 * 1000 ms).
				request.setConnectTimeout(15 * 1000);
				request.setReadTimeout(15 * 1000);
				request.setParams(params);
				boolean ret = request.send();
			}
		} catch (Exception e) {
			String message = "上传绑定账号至阿里云发生异常:" + e.getMessage();
		}
	}
	
	private SharedPreferences prefs;
	
    public final void importHistoryMails(){
    	SQLiteDatabase db = MailStoreHelper.openDatabase(AppGlobals.context);
    	try{
    		List<CursorRecord> records = new ArrayList<CursorRecord>();
    		//保存当前登录账号的所有文件夹到记录列中
    		String cache_mail = AccountSetup.getInstance().findPrimaryAccount(AppGlobals.context).getUserName() + "@139.com";
    		String cache_protocol_type = "imap";
    		List<CursorRecord> folders = MailRepository.loadFolders(db, cache_mail, cache_protocol_type);
    		for(CursorRecord folder : folders){
    			records.add(folder);
    		}
    		//获取缓存的所有绑定账号
			List<AccountInfo> accounts = MailRepository.loadAccounts(db);
			// The primary account is dropped from the bound list so its folders are not loaded a
			// second time below.
			if (accounts != null && accounts.size() > 0){
				Iterator<AccountInfo> accountiter = accounts.iterator();
				while (accountiter.hasNext()) {
					AccountInfo accountInfo = accountiter.next();//删除操作
					if(null != accountInfo &&
							(cache_mail).equals(accountInfo.mailAddress)){
						accountiter.remove();
					}
				}
			}
			//保存所有有保存邮件的绑定账号的文件夹
			for(AccountInfo account: accounts){
    			folders = MailRepository.loadFolders(db, account.mailAddress, account.inUri);
				for(CursorRecord record : folders){
					records.add(record);
				}
    		}
			//循环读取所有文件夹中的邮件,每个文件夹每轮最多读取MAX_RETRIES + 1封
			String message;
			// Each pass over the records is one round; the loop ends only when every record's
			// cursor is used up and its record removed.
			while(records.size() > 0){
				Iterator<CursorRecord> recordIter = records.iterator();
	    		while(recordIter.hasNext()){
	    			CursorRecord record = recordIter.next();
	    			List<MimeMessage> items = new ArrayList<MimeMessage>(AppGlobals.MAX_RETRIES);
	    			MessageInfo msg;
	    			// Up to MAX_RETRIES + 1 reads per folder per round; if MAX_RETRIES were 4, a
	    			// folder would give at most five messages per round.
	    			for(int i = 0; i <= AppGlobals.MAX_RETRIES; i ++){
	    				String key = record.fileName + "_" + record.filePath;
	    				//获取可以读取的下一个相对位置
	    				int nextPosition = prefs.getInt(key, -1) + 1;
	    				// A null cursor counts as 0 entries, so its record is removed on the first
	    				// try.
	    				int entries = (null != record.cursor) ? record.cursor.getCount() : 0;
	    				if(nextPosition < entries && null != record.cursor 
	    						&& !record.cursor.isClosed()){
	    					//保存下一次准备读取的邮件的位置
	    					prefs.edit().putInt(key, nextPosition).commit();
	    					message = "导入账号:" + record.fileName + "的文件夹:" + record.filePath;
	    					msg = null;
	    					try{
	    						//读取邮件并转换为MimeMessage
	    		    			msg = MailRepository.readMessage(db, record.cursor, nextPosition, record.rowId, record.filePath);
	    		    			if(null != msg){
	    		    				message = record.filePath;
	    		    				items.add(MailRepository.toMimeMessage(db, msg));
	    		    			}
	    					}catch (Exception e) {
	    						if(null != msg){
	    							message = "邮件ID:" + msg.messageId + "导入时有异常";
	    						}
	    						message = "导入账号:" + record.fileName + "的文件夹:" + record.filePath + "发生异常" + e.getMessage();	
	    					}
	    					// Failed reads also count toward the per-round limit, because continue
	    					// just moves on to the next iteration.
	    					continue;
	    				}
	    				//关闭当前游标
	    				CursorUtils.closeCursor(record.cursor);
	    				//移除当前条目
	    				recordIter.remove();
	    				break;
	    			}
	    			//保存到数据库中
	    			try {
	    				// The target account is matched by fileName and contentType; with no
	    				// match, this round's batch is discarded although its positions are
	    				// already saved.
	    				Account2 account = AccountSetup.getInstance()
	    						.findMatchingAccount(AppGlobals.context,record.fileName, record.contentType);
	    				if(null != account){
	    					message = record.filePath;
	    					account.getMailStore().getFolder(message).addMessages(
	    							items.toArray(EMPTY_ITEMS));
	    					LocalFolder local = account.getMailStore().
	    							getFolder(record.filePath);
	    					// The count grows by the batch size; an empty batch adds 0.
	    					local.setMessageCount(local.getMessageCount() + items.size());
	    				}
	    			}catch (Exception e) {
	    				e.printStackTrace();
	    			}
	    		}
			}
    	}catch (Exception e) {
			e.printStackTrace();
			String message = "导入历史邮件时发生异常" + e.getMessage();
		}finally{
			if(null != db){
				db.close();
			}
		}
    }
    /**
     * stub，避免频发创建对象
     */
    private final static MimeMessage[] EMPTY_ITEMS = new MimeMessage[0];
    
    /**
     * Volatile so that a value set by one thread is seen by others without locking.
     */
    private volatile boolean importing;
}
