/*
 * Handles a tap in the folder chooser list by returning the chosen folder to the caller. It packs
 * the account UUID, current folder, chosen folder and message reference into a result intent, sets
 * RESULT_OK and finishes ChooseFolder.
 */
package cn.cj.pe.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.cj.recipient.R;

final class FolderItemClickListener implements
		AdapterView.OnItemClickListener {
	FolderItemClickListener(ChooseFolder chooseFolder){
		this.folder = chooseFolder;
	}

	final ChooseFolder folder;
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("cn.cj.pe.ChooseFolder_account", folder.account.getUuid());
		intent.putExtra("cn.cj.pe.ChooseFolder_curfolder", folder.currentFolder);
		
		TextView textView = (TextView) view;
		String str1 = (String) textView.getText();
		String str2 = folder.inboxFolder;
		// The row's text must be a String. Only when inboxFolder is set is a row showing the
		// localized inbox label mapped back to inboxFolder, so the result carries the folder name
		// rather than display text. Any other row returns its text unchanged.
		if (str2 != null) {
			String str3 = folder.getString(R.string.special_mailbox_name_inbox);
			if (str3.equals(str1)) {
				str1 = folder.inboxFolder;
			}
		}
		intent.putExtra("cn.cj.pe.ChooseFolder_newfolder", str1);
		intent.putExtra("cn.cj.pe.ChooseFolder_message",folder.messageReference);
		this.folder.setResult(Activity.RESULT_OK, intent);
		this.folder.finish();
	}
}
