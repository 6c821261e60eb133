/*
 * Same two-outcome callback shape: success delivers a string result, failure carries no reason.
 */
package com.melteza.account.util;

public interface MailNotifyListener {

	void onSuccess(String result);

	void onFailure();
}
