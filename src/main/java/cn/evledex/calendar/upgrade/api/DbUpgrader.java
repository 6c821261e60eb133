/*
 * Contract for upgrading the app's database, given an Android Context.
 */
package cn.evledex.calendar.upgrade.api;

import android.content.Context;

public interface DbUpgrader {

	public void upgrade(Context context);
}
