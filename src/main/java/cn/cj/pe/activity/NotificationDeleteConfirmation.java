/*
 * Confirms and carries out the delete action chosen from a notification. onCreate reads an account
 * uuid and a serialized list of MessageReference from the intent, and closes at once if the
 * account is unknown or the list is missing or empty. Otherwise it deletes straight away when
 * M9.confirmDeleteFromNotification() is false, or shows dialog 1. That dialog's confirm button
 * runs ConfirmDeleteRunnable and its cancel button runs FinishActivityRunnable, and
 * onPrepareDialog sets its count-dependent text each time it is shown.
 */
package cn.cj.pe.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.service.NotificationActionService;

import java.util.ArrayList;

/**
 * Prompts the user with a dialog to confirm that the delete action from the
 * notification should proceed
 */
public class NotificationDeleteConfirmation extends Activity
{
	private ArrayList<MessageReference> messages;
	private Account2 account;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AccountManager accountManager = AccountManager.getInstance(this);

		Intent i = getIntent();

		String accountUuid = i.getStringExtra("account");
		account = accountManager.getAccount(accountUuid);
		messages = (ArrayList<MessageReference>) i.getSerializableExtra("messages");

		if (account == null || messages == null || messages.isEmpty() == true)
		{
			finish();
		}
		else
		{
			if (M9.confirmDeleteFromNotification() == false)
			{
				deleteMessages();
				// Closes right after handing the work to the service, since no dialog is needed in
				// this branch.
				finish();
			}
			else
			{
				showDialog(1);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		switch (id)
		{
		case 1:
		{
			ConfirmDeleteRunnable confirm = new ConfirmDeleteRunnable(this);
			FinishActivityRunnable cancel = new FinishActivityRunnable(this);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_confirm_delete_title);

			// The real text is set in onPrepareDialog from the number of messages.
			builder.setMessage("");

			builder.setPositiveButton(R.string.dialog_confirm_delete_confirm_button, new DismissDialogRunnableListener(this, id, confirm));
			builder.setNegativeButton(R.string.dialog_confirm_delete_cancel_button, new NullableDismissDialogListener(this, id, cancel));

			dialog = builder.create();

			break;
		}
		default:
		{
			dialog = super.onCreateDialog(id);
		}
		}

		return dialog;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog)
	{
		AlertDialog alert = (AlertDialog) dialog;

		switch (id)
		{
		case 1:
		{
			int selectionSize = messages.size();

			// Both the plural form and the shown number come from the list size; for example, 3
			// references give the quantity string for 3.
			String title = getResources().getQuantityString(R.plurals.dialog_confirm_delete_message, selectionSize, selectionSize);

			alert.setMessage(title);
			break;
		}
		}

		super.onPrepareDialog(id, dialog);
	}

	final void deleteMessages() {
        // The account and the whole reference list go to NotificationActionService in one delete
        // intent.
        startService(NotificationActionService.createDeleteIntent(this, account, messages));
    }
}
