/*
 * Builds one ViewPager page per id in the detail activity's contactIds list. Each page keeps its
 * views in a PageViewHolder, stored as the page's tag, so bind can fill it again from the stored
 * contact. shown tracks the pages between instantiateItem and destroyItem, and refresh rebinds
 * them after an edit. current follows the page that setPrimaryItem reports, for getCurrentView.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.contact.PeContactDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the contact details screen, one per contact of the list it was opened from: name,
 * photo and details; a mail address opens a new message to it, a number the dialler.
 */
public class ContactPagerAdapter extends PagerAdapter {
    private final PeContactDetailActivity activity;
    /**
     * Only attached pages are rebound by refresh; pages created later load the stored contact
     * anyway.
     */
    private final List<View> shown = new ArrayList<View>();
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private View current;

    public ContactPagerAdapter(PeContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null id list gives zero pages instead of failing.
        return activity.contactIds == null ? 0 : activity.contactIds.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container explicitly below.
        View page = LayoutInflater.from(activity).inflate(R.layout.pe_contact_detail_page, container, false);
        PageViewHolder holder = new PageViewHolder();
        // position indexes contactIds directly; position 2 shows the third id of the list the
        // screen was opened with.
        holder.contactId = (Integer) activity.contactIds.get(position);
        holder.avatar = (ImageView) page.findViewById(R.id.pe_contact_detail_avatar);
        holder.name = (TextView) page.findViewById(R.id.pe_contact_detail_name);
        holder.details = (LinearLayout) page.findViewById(R.id.pe_contact_detail_list);
        // The tag lets refresh reach the holder from the view alone.
        page.setTag(holder);
        bind(holder);
        container.addView(page);
        shown.add(page);
        // The view itself is the key object, which isViewFromObject compares by identity.
        return page;
    }

    /** Shows the contact as stored now. */
    public void bind(PageViewHolder holder) {
        // The contact is loaded on every call, so a rebind after an edit shows the new values.
        ContactData data = AppConfig2.getInstance().load(holder.contactId);
        // Rows are cleared first so that rebinding does not stack a second set of rows.
        holder.details.removeAllViews();
        if (data == null) {
            // For a missing contact the name is blanked and the avatar keeps whatever image it
            // already showed.
            holder.name.setText("");
            return;
        }
        holder.name.setText(data.name);
        if (data.photoPath != null) {
            holder.avatar.setImageBitmap(BitmapFactory.decodeFile(data.photoPath));
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (ContactField field : data.fields) {
            // A final copy lets the click listener capture this row's value.
            final String value = field.value;
            TextView row = (TextView) inflater.inflate(R.layout.pe_contact_detail_row, holder.details, false);
            row.setText(value);
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The action is chosen at tap time: a value EmailValidator accepts opens a new
                    // mail, anything else dials it, so 12345 becomes tel:12345.
                    if (EmailValidator.isEmail(value)) {
                        ActivityLauncher.startNewMailTo(activity, value);
                    } else {
                        // With no app handling ACTION_DIAL, startActivity throws and the tap does
                        // nothing.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
                        } catch (ActivityNotFoundException e) {
                            // no dialler
                        }
                    }
                }
            });
            holder.details.addView(row);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        current = (View) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Keeps refresh from rebinding views the pager has discarded.
        shown.remove(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself.
        return view == object;
    }

    public View getCurrentView() {
        return current;
    }

    /** Shows every page again (after an edit). */
    public void refresh() {
        for (View page : shown) {
            bind((PageViewHolder) page.getTag());
        }
        // Lets the pager pick up a changed getCount; pages already shown were rebound in place
        // above.
        notifyDataSetChanged();
    }
}
