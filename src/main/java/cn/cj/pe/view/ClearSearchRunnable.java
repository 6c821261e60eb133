/*
 * Clears the search view's text box, gives it focus and moves the cursor to the start when run.
 */
package cn.cj.pe.view;

final class ClearSearchRunnable implements Runnable {

	ClearSearchRunnable(MailSearchView mailsearchview) {
		search = mailsearchview;
	}

	@Override
	public final void run() {
		search.editText.setText("");
		search.editText.requestFocus();
		search.editText.setSelection(0);
	}

	final MailSearchView search;
}
