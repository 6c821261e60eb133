/*
 * Feeds recipient auto-completion. runQueryOnBackgroundThread looks up the typed text under the
 * contacts provider's email link URI and, if that finds no rows, substitutes an
 * EmailSuggestionCursor. bindView highlights the remembered filter in the name and email columns.
 * convertToString turns the chosen row into Address text.
 */
package cn.cj.recipient;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import cn.cj.pe.mail.Address;

import com.melteza.contacts.provider.ContactsProvider;
import com.melteza.util.NetworkUtil;

/**
 * Suggests recipients from the contacts provider for auto-completion.
 */
public final class RecipientSuggestionAdapter extends ResourceCursorAdapter {
	private String currentFilter;
	private Context context;

	public RecipientSuggestionAdapter(final Context context) {
		super(context, R.layout.recipient_dropdown_item, null);
		this.context = context;
	}

	@Override
	public final void bindView(final View view, final Context context,
			final Cursor cursor) {
		final TextView tv1 = (TextView) view.findViewById(R.id.text1);
		final TextView tv2 = (TextView) view.findViewById(R.id.text2);

		// currentFilter is set by the latest query, so highlighting follows the most recently
		// typed text.
		tv1.setText(NetworkUtil.highlightMatch(cursor.getString(1), currentFilter));
		tv2.setText(NetworkUtil.highlightMatch(cursor.getString(2), currentFilter));
	}

	@Override
	public final CharSequence convertToString(final Cursor cursor) {
		final String name = cursor.getString(1);
		final String address = cursor.getString(2);
		// A row whose email is null yields an empty string. For the fallback cursor, the name
		// passed in is "".
		return address == null ? "" : new Address(address, name).toString();
	}

	@Override
	public final Cursor runQueryOnBackgroundThread(final CharSequence constraint) {
		Cursor cursor = null;

		// A null constraint skips the lookup and returns a null cursor.
		if (constraint != null) {
			final ContentResolver resolver = context.getContentResolver();
			currentFilter = constraint.toString();
			final Uri lookupUri = Uri.withAppendedPath(
					ContactsProvider.emailLinkUri,
					Uri.encode((constraint == null) ? "" : constraint
							.toString()));

			cursor = resolver.query(lookupUri, null, null, null, null);

			// A null or empty provider result is closed before being replaced, so only the
			// fallback cursor remains open.
			if ((cursor == null || cursor.getCount() <= 0) && constraint != null) {
				if (cursor != null) {
					cursor.close();
				}

				cursor = new EmailSuggestionCursor((constraint == null) ? ""
						: constraint.toString());
			}
		}
		return cursor;
	}
}
