/*
 * Two-outcome callback: success passes a string result, failure passes nothing.
 */
package com.melteza.account.util;

/**
 * 网络请求的回调
 */
public interface ContactSyncListener {

	void onSuccess(String result);

	void onFailure();
}
