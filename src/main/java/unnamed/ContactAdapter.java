/*
 * Binds each Contact in the list to a row inflated from the given layout. The name goes into a
 * plain text view. The address goes into a checked text view whose check mark follows the
 * contact's selected flag. Rows the list hands back are reused instead of inflated again.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.RecipientsPickerActivity;

import java.util.List;

/** The phone's contacts the recipients picker offers: name, address and whether it is picked. */
public class ContactAdapter extends ArrayAdapter<Contact> {
    private final int layout;

    public ContactAdapter(Context context, RecipientsPickerActivity activity, int layout, List contacts) {
        super(context, layout, contacts);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list offers one. Inflating with attachToRoot false
        // leaves it to the list to add the row to its parent.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        Contact contact = getItem(position);
        ((TextView) row.findViewById(R.id.pe_picker_contact_name)).setText(contact.name);
        CheckedTextView address = (CheckedTextView) row.findViewById(R.id.pe_picker_contact_address);
        address.setText(contact.address);
        // This is set on every bind because a reused row still carries the check state of the
        // contact it showed before.
        address.setChecked(contact.selected);
        return row;
    }
}
