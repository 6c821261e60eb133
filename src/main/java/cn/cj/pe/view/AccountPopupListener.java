/*
 * Callbacks from an account popup: a chosen account, or the popup closing.
 */
package cn.cj.pe.view;

import cn.cj.recipient.Account2;

public interface AccountPopupListener {
  void onDismissed();
  
  void onItemSelected(Account2 account);
}
