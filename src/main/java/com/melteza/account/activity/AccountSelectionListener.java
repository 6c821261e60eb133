/*
 * Callback through which the hosting activity learns, by UUID, which account to switch to.
 */
package com.melteza.account.activity;

public abstract interface AccountSelectionListener
{
  public abstract void onAccountSelected(String accountUuid);
}
