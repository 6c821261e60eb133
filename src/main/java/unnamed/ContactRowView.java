package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.cj.pe.R;

import java.util.List;

/**
 * A row of a contacts page: a letter heading (ids below 0), or a contact with its details and,
 * while picking, a check box. A tap picks the contact or opens it.
 */
public class ContactRowView {
    public static View inflate(Activity page, ViewGroup parent) {
        return LayoutInflater.from(page).inflate(R.layout.pe_contact_item, parent, false);
    }

    /**
     * Binds a row. selectedIds/selectedContactIds/selectedAddresses are the page's selection
     * lists (the latter may be null), allIds the ids the details screen pages through.
     */
    public static void bind(final Activity page, View row, final int contactId, String name, final String details,
            final List selectedIds, final List selectedContactIds, final List selectedAddresses, final List allIds) {
        TextView section = (TextView) row.findViewById(R.id.pe_contact_section);
        View body = row.findViewById(R.id.pe_contact_body);
        if (contactId < 0) {
            section.setVisibility(View.VISIBLE);
            section.setText(name);
            body.setVisibility(View.GONE);
            row.setOnClickListener(null);
            row.setClickable(false);
            return;
        }
        section.setVisibility(View.GONE);
        body.setVisibility(View.VISIBLE);
        ((TextView) row.findViewById(R.id.pe_contact_name)).setText(name);
        ((TextView) row.findViewById(R.id.pe_contact_detail)).setText(details);
        CheckBox check = (CheckBox) row.findViewById(R.id.pe_contact_check);
        boolean picking = ContactPages.isPicking(page);
        check.setVisibility(picking ? View.VISIBLE : View.GONE);
        check.setChecked(selectedIds.contains(Integer.valueOf(contactId)));
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ContactPages.isPicking(page)) {
                    String first = details == null ? null : details.split(",")[0];
                    ContactPages.toggle(page, selectedIds, selectedContactIds, selectedAddresses, contactId, first);
                    CheckBox box = (CheckBox) v.findViewById(R.id.pe_contact_check);
                    box.setChecked(selectedIds.contains(Integer.valueOf(contactId)));
                } else {
                    ContactPages.open(page, contactId, allIds);
                }
            }
        });
    }
}
