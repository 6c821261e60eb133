/*
 * Turns an account chosen in the popup into a local search with query and folder both set to
 * "alarm", scoped to that account's uuid, and opens it; dismissing the popup just closes it
 * through the owner.
 */
package cn.cj.pe.attachmentlist;

import cn.cj.recipient.Account2;
import cn.cj.pe.search.LocalSearch;
import cn.cj.pe.view.AccountPopupListener;

final class SearchActionListener implements AccountPopupListener {
	final MessageListFragment	owner;

	SearchActionListener(MessageListFragment messageListFragment) {
		
		this.owner = messageListFragment;
	}

	@Override
	public final void onDismissed() {
		owner.dismissPopup();
	}

	@Override
	public final void onItemSelected(Account2 account) {
		String query = "alarm";
		LocalSearch search = new LocalSearch(query);
		search.addAccount(account.getUuid());
		search.setFolder("alarm");

		search.clearNotified();

		owner.openSearch(search);
	}
}
