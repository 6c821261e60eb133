/*
 * Keeps the app-lock state in the private SharedPreferences file "passwordManager": the saved
 * gesture pattern and the compel, in-app, last-background-time and attachment-open values.
 * Patterns are encoded to strings by encodePattern and compared as strings. onAppResume reads
 * these values to decide whether to launch CheckPasswordActivity, then resets the in-app, compel
 * and attachment flags. lockDelayed schedules a LockCheckTask that sets compel or clears the
 * in-app flag. getInstance must have run with a non-null M9.appContext before any static method
 * that touches prefs.
 */
package com.melteza.protect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.cj.recipient.M9;

import com.melteza.account.util.AccountSetup;
import com.melteza.protect.activity.CheckPasswordActivity;
import com.melteza.protect.view.PatternCell;
import com.melteza.statistics.StatsCollector;
import com.melteza.statistics.collect.datatype.ActionTypePE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppLockManager {

	static Context appContext;
	private static SharedPreferences prefs=null;
	private static AppLockManager instance = null;

	/**
	 * Encoded first drawing, held while the user draws the pattern again to confirm it; null or
	 * empty means none is pending.
	 */
	private String pendingPattern;

	/**
	 * Mirrors the stored "inApp" flag in memory; it starts as true in each new process while the
	 * stored flag keeps its last value.
	 */
	public static boolean inForeground = true;

	private AppLockManager() {
	}

	/**
	 * Double-checked lazy singleton. prefs is opened only on the first call, so if M9.appContext
	 * is null then, prefs stays null for later calls too.
	 */
	public static AppLockManager getInstance() {

		if (instance == null) {
			synchronized (AppLockManager.class) {
				if (instance == null) {
					instance = new AppLockManager();
					appContext = M9.appContext;
					prefs = (null != appContext ? appContext.getSharedPreferences("passwordManager",
                            Context.MODE_PRIVATE) : null);
				}
			}
		}

		return instance;
	}

	private static String getSavedPattern() {
		return prefs.getString("lock_pwd", "");
	}

	/**
	 * Maps each cell to row*3+column and formats the bytes with Arrays.toString, e.g. cells
	 * (0,0),(0,1),(0,2),(1,2) give "[0, 1, 2, 5]"; a null list gives "" and an empty list gives
	 * "[]".
	 */
	public static String encodePattern(List<PatternCell> pattern) {
		String str = "";
		if (pattern != null) {
			int size = pattern.size();
			byte[] args = new byte[size];
			for (int i = 0; i < size; i++) {
				PatternCell cell = pattern.get(i);
				args[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
			}
			str = Arrays.toString(args);
		}
		return str;
	}

	/**
	 * Reverses encodePattern: n becomes row n/3 and column n%3, so "[0, 1, 2, 5]" yields
	 * (0,0),(0,1),(0,2),(1,2).
	 */
	public static List<PatternCell> decodePattern(String pattern) {
		List<PatternCell> pp = new ArrayList<PatternCell>();
		String[] array = pattern.replace("[", "").replace("]", "").split(",");
		for (int i = 0; i < array.length; i++) {
			pp.add(PatternCell.of(Integer.valueOf(array[i].trim()) / 3,
					Integer.valueOf(array[i].trim()) % 3));
		}
		return pp;
	}

	public static void savePattern(List<PatternCell> pattern) {

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("lock_pwd", encodePattern(pattern));
		editor.commit();
	}

	/**
	 * Returns -1 when no pattern is saved, 1 when the encoded drawing equals the saved string, and
	 * 0 otherwise; callers branch on all three.
	 */
	public static int checkPattern(List<PatternCell> chosenPattern) {
		int result = -1;
		String rightPattern = getSavedPattern();
		if (!rightPattern.isEmpty()) {
			result = rightPattern.equals(encodePattern(chosenPattern)) ? 1 : 0;
		}
		return result;
	}

	//应用程序打开一个附件
	public static void setAttachmentViewOpen(boolean isOpen) {
		prefs.edit().putBoolean("AttachmentViewOpen", isOpen).commit();
	}
	public static boolean hasPassword() {
		return !TextUtils.isEmpty(getSavedPattern());
	}

	/**
	 * A null list encodes to "", which hasPassword and checkPattern treat as no password.
	 */
	public static void clearPassword() {
		savePattern(null);
	}

	// 手动触发加密
	public static void lockNow() {
		setCompel(true);
	}
	public static void setCompel(boolean isCompel) {
		prefs.edit().putBoolean("isCompel", isCompel).commit();
	}
	//上次加锁时间
	public static void setLastCheckTime(long time) {
		prefs.edit().putLong("setLastCheckTime", time).commit();
	}

	/**
	 * Locks on compel alone, or when both in-app flags are false, more than 100 ms have passed
	 * since the background time was stored and no attachment view is open. The flags are reset
	 * afterwards, so each trigger fires once.
	 */
	public final void onAppResume(Context context) {

		if (hasPassword()) {

			if (prefs.getBoolean("isCompel",false) ||
				(!inForeground
				//不是从本应用内部跳回
				&& !isInApp()
				&& (System.currentTimeMillis() - prefs.getLong("setLastCheckTime",0) > 100)
				&& !prefs.getBoolean("AttachmentViewOpen",false))
				) {
					CheckPasswordActivity.start(context);
			}
		}

		setInApp(true);
		setCompel(false);
		setAttachmentViewOpen(false);
	}
	
	
	public final void setPendingPattern(List<PatternCell> pattern) {
		this.pendingPattern = encodePattern(pattern);
	}
	
	public static boolean isInApp() {
		return prefs.getBoolean("inApp", true);
	}

	//设置是否在应用内部
	public final synchronized void setInApp(boolean isInForeground) {
		inForeground = isInForeground;
		prefs.edit().putBoolean("inApp", isInForeground).commit();

		//应用退到后台
		if(!isInForeground) {
			setLastCheckTime(System.currentTimeMillis());
			String accountKey = "";
			try {
				accountKey = AccountSetup.getInstance().getDefaultAccount(M9.appContext).getAccountKey();
			} catch (Exception e) {
				// 取不到账号时以空字符串上报
			}
			StatsCollector.getInstance().recordAction(ActionTypePE.ActionCode.COLLECT_BACKSTAGE, accountKey, null, null, null, null);
		}
	}
	
	public final boolean isPendingEmpty(){
		return TextUtils.isEmpty(pendingPattern);
	}
	
	public final String getPendingPattern(){
		return pendingPattern;
	}

	/**
	 * Marks the app as in use now and re-checks after 555 ms on M9.handler.
	 */
	public final void lockDelayed() {
		setInApp(true);
		M9.handler.postDelayed(new LockCheckTask(this), 555);
	}
}
