/*
 * Reports alias results: the set-request code, the queried alias, or failure.
 */
package com.melteza.account.util;

public interface AliasCallback {

	void onSuccess(String resp);

	void onFailure();

	void onQueryResult(String alias);
}
