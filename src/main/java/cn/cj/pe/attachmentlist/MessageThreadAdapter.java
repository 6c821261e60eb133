/*
 * Binds message thread rows from a cursor into list items in two layouts. The row at the
 * fragment's selected position gets the right-hand layout, with the full date, the recipients and
 * the reply, reply-all and forward buttons; every other row gets the left-hand layout. newView
 * inflates the layout and fills a holder stored as the view's tag, and bindView reads the row's
 * columns into that holder. Both read many fragment fields, such as selected ids, view mode,
 * sender display, the photo loader and text styles, so changes to those fields show on the next
 * bind.
 */
package cn.cj.pe.attachmentlist;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.recipient.helper.CursorUtils;
import cn.cj.recipient.helper.StringUtils;
import cn.cj.pe.mail.Address;
import cn.cj.pe.f.store.EncodedWordDecoder;
import com.melteza.alarm.AlarmScheduler;

import java.text.SimpleDateFormat;
import java.util.Date;

final class MessageThreadAdapter extends CursorAdapter {

    final MessageThreadFragment fragment;

    /**
     * Loaded once in the constructor from the fragment's resources.
     */
    private Drawable attachmentIcon;
    private Drawable starIcon;
    private Drawable answeredIcon;
    private Drawable forwardedIcon;
    private Drawable forwardedAnsweredIcon;

    MessageThreadAdapter(MessageThreadFragment fragment) {
        // Starts with no cursor. Flags 0 registers no content observer, so rows change only when
        // the adapter is given a new cursor.
        super(fragment.getActivity(), null, 0);
        this.fragment = fragment;

        attachmentIcon = fragment.getResources().getDrawable(R.drawable.attachment_icon);
        starIcon = fragment.getResources().getDrawable(R.drawable.kxw_star);
        answeredIcon = fragment.getResources().getDrawable(R.drawable.ic_email_answered_small);
        forwardedIcon = fragment.getResources().getDrawable(R.drawable.ic_email_forwarded_small);
        forwardedAnsweredIcon = fragment.getResources().getDrawable(
                R.drawable.ic_email_forwarded_answered_small);

    }

    /**
     * Appends each address as its personal name, or as the part before '@' when the name is empty,
     * with commas between and none at the end. For example, [Ann <a@x>, b@y] gives "Ann,b"; an
     * address without '@' is appended whole.
     */
    private static void appendAddresses(StringBuilder sb, Address[] addresses) {
        for (int i = 0; i < addresses.length; i++) {
            Address address = addresses[i];
            if (TextUtils.isEmpty(address.getPersonal())) {
                String addr = address.getAddress();
                int index = addr.indexOf("@");
                if (index < 0) {
                    index = addr.length();
                }
                sb.append(addr.substring(0, index));
            } else {
                sb.append(address.getPersonal());
            }
            if (i != addresses.length - 1) {
                sb.append(",");
            }
        }
    }

    /**
     * Fills the holder made by newView from the current row. The columns used are 1 uid, 3
     * subject, 4 date, 5 to 7 from/to/cc, 8 read, 9 flagged, 13 attachment count, 15 preview and
     * 19 thread size.
     */
    @Override
    public final void bindView(View v, Context context, final Cursor cursor) {
        final Account2 account = fragment.getAccount(cursor);
        String fromList = cursor.getString(5); // from
        String toList = cursor.getString(6); // to
        String ccList = cursor.getString(7); // cc
        String uid = cursor.getString(1); // uid

        Address[] fromAddrs = Address.parse(fromList);
        Address[] toAddrs = Address.parse(toList);
        Address[] ccAddrs = Address.parse(ccList);

        fragment.photoLoader.matchesAny(account, fromAddrs);
        fragment.photoLoader.matchesAny(account, toAddrs);
        fragment.photoLoader.matchesAny(account, ccAddrs);

        final CharSequence displayName = fragment.photoLoader.formatAddresses(fromAddrs);

        long timestamp = cursor.getLong(4);

        DateUtils.getRelativeTimeSpanString(context, timestamp);

        Date date = new Date(timestamp);
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");

        int itemviewType = getItemViewType(cursor.getPosition());

        // the selected (right-hand) item shows the full date, the others only the time
        String formattedTimestamp = itemviewType == 2 ? format1
                .format(date) + " " + format2.format(date) : format2.format(date);

        // Column 19 is read only in threaded mode. Otherwise the count is 0, which leaves the
        // subject unnormalized.
        final int threadCount = fragment.threaded ? cursor.getInt(19) : 0;

        String subject = cursor.getString(3);
        // A null or empty subject shows the no-subject string. Only threads with more than one
        // message get their subject normalized.
        if (StringUtils.isNullOrEmpty(subject)) {
            subject = fragment.getString(R.string.general_no_subject);
        } else if (threadCount > 1) {
            subject = CursorUtils.normalizeSubject(subject);
        }

        // Unread rows get bold sender and subject text, and read rows get normal text.
        final boolean read = cursor.getInt(8) == 1;
        final boolean flagged = cursor.getInt(9) == 1;
        cursor.getInt(10);
        cursor.getInt(11);
        final boolean hasAttachments = cursor.getInt(13) > 0;

        MessageThreadHolder holder = (MessageThreadHolder) v.getTag();

        // Form the TextAppearance for message title and sender
        int senderAppearance = read ? Typeface.NORMAL : Typeface.BOLD;


        // Selection is keyed by message id from the fragment's id column rather than by position,
        // so it stays with the message when rows move.
        Long id = cursor.getLong(fragment.idColumn);

        boolean selected = fragment.selectedIds.contains(id);

        AlarmScheduler.getInstance(mContext).queryStatus(fragment.account.getUuid(), uid);

        boolean isConversationMode = fragment.autoFetch;

        // Read rows show exactly viewMode preview lines, with a minimum of 1. Unread rows may grow
        // to 18 lines.
        if (read) {
            holder.previewView.setLines(Math.max(fragment.viewMode, 1));
        } else {
            holder.previewView.setMaxLines(Math.max(18, 1));
        }

        // Views are recycled, so the position is refreshed on every bind.
        holder.position = cursor.getPosition();

        // While any id is selected, selected rows take the theme's selected colour and all other
        // rows the unread-item colour. With no selection, every row resets to the default
        // background, so a recycled view never keeps the previous row's colour.
        if (selected || fragment.selectedIds.size() > 0) {
            int res;
            if (selected) {
                res = R.attr.messageListSelectedBackgroundColor;
            } else {
                res = R.attr.messageListUnreadItemBackgroundColor;
            }
            TypedValue outValue = new TypedValue();
            fragment.getActivity().getTheme().resolveAttribute(res, outValue, true);
            v.setBackgroundColor(outValue.data);
        } else {
            v.setBackgroundColor(M9.resetBackground());
        }

        if (hasAttachments) {
            holder.attachmentView.setVisibility(View.VISIBLE);
        } else {
            holder.attachmentView.setVisibility(View.GONE);
        }

        boolean showSenderName = fragment.showSender;

        // The preview is bound only when viewMode is above 0. An empty preview shows the no-show
        // string; otherwise the text goes through EncodedWordDecoder.cleanText.
        if (fragment.viewMode > 0) {
            String preview = cursor.getString(15);
            holder.previewView
                    .setText(TextUtils.isEmpty(preview) ? fragment.getString(R.string.messageThread_noShow)
                            : EncodedWordDecoder.cleanText(preview));
        }

        // senderView exists only if showSender was on when the view was created; otherwise
        // senderLabel is filled below.
        if (holder.senderView != null) {
            holder.senderView.setTypeface(null, senderAppearance);

            if (fragment.showSender) {
                holder.senderView.setText(displayName);
            }
        }

        if (flagged) {
            holder.flagView.setImageResource(R.drawable.thread_item_flag);
        } else {
            holder.flagView.setImageResource(R.drawable.thread_item_unflag);
        }

        fromList.split(";\\[\\*\\]");

        // Set sender and subjects
        if (holder.senderLabel != null) {
            // Subject typeface and text are set only in this branch, that is, for views created
            // with showSender off.
            holder.senderLabel.setText(displayName);
            holder.subjectView.setTypeface(null, senderAppearance);
            holder.subjectView.setText(subject);
        }

        int itemPositon = cursor.getPosition();

        // Only the right-hand layout has a recipients view. The to and cc lists get a comma
        // between them only when both contribute names.
        if (getItemViewType(itemPositon) == 2) {
            StringBuilder sb = new StringBuilder();
            appendAddresses(sb, toAddrs);
            if (sb.length() > 0 && ccAddrs.length > 0) {
                sb.append(",");
            }
            appendAddresses(sb, ccAddrs);
            // When the joined text is exactly "null", the account's own email is shown instead.
            if ("null".equals(sb.toString())) {
                String currentEmail = fragment.account.getEmail();
                holder.recipientsView.setText(currentEmail);
            } else {
                holder.recipientsView.setText(sb.toString());
            }
        }

        holder.dateView.setText(formattedTimestamp);
    }

    /**
     * Also copies the current row count into the fragment's loadCount every time the list asks for
     * it.
     */
    @Override
    public final int getCount() {
        int count = super.getCount();
        if (count != fragment.loadCount) {
            fragment.loadCount = count;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // the selected message uses the right-hand layout
        int userType;
        // The list reuses a view only for rows of the same type, so a row that becomes selected is
        // given a freshly inflated right-hand view.
        if (fragment.selectedPosition == position) {
            userType = 2;
        } else {
            userType = 1;
        }

        return userType;
    }

    /**
     * Must be larger than the highest type getItemViewType returns, which is 2, because the list
     * indexes its recycled views by type.
     */
    @Override
    public final int getViewTypeCount() {
        return 3;
    }

    /**
     * Inflates the layout for the row's type, tags the view with its layout id and builds the
     * holder that bindView later reads.
     */
    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view;
        int itemviewType = getItemViewType(cursor.getPosition());
        switch (itemviewType) {
        case 1:
            view = fragment.inflater.inflate(R.layout.message_thread_item_left, parent, false);
            view.setId(R.layout.message_thread_item_left);
            break;
        case 2:
            view = fragment.inflater.inflate(R.layout.message_thread_item_right, parent, false);
            view.setId(R.layout.message_thread_item_right);
            break;
        default:
            view = null;
            break;
        }
        final MessageThreadHolder holder = new MessageThreadHolder(fragment);

        holder.dateView = (TextView) view.findViewById(R.id.date);
        holder.flagView = (ImageView) view.findViewById(R.id.flag);
        holder.attachmentView = (ImageView) view.findViewById(R.id.attach);
        // With viewMode 0, the preview field is hidden and the compact sender text serves as the
        // preview view; otherwise the compact sender field is hidden.
        if (fragment.viewMode == 0) {
            view.findViewById(R.id.preview).setVisibility(View.GONE);
            holder.previewView = (TextView) view.findViewById(R.id.sender_compact);
        } else {
            view.findViewById(R.id.sender_compact).setVisibility(View.GONE);
            holder.previewView = (TextView) view.findViewById(R.id.preview);
        }
        holder.subjectView = (TextView) view.findViewById(R.id.mail_subject);
        holder.subjectView.toString();

        if (itemviewType == 2) {// reply and forward views
            holder.replyButton = (ImageView) view.findViewById(R.id.thread_reply);
            holder.replyAllButton = (ImageView) view.findViewById(R.id.thread_reply_all);
            holder.forwardButton = (ImageView) view.findViewById(R.id.thread_forward);

            holder.recipientsView = (TextView) view.findViewById(R.id.sendlist);

            // The fragment itself handles clicks on reply, reply-all and forward.
            holder.replyButton.setOnClickListener(fragment);
            holder.replyAllButton.setOnClickListener(fragment);
            holder.forwardButton.setOnClickListener(fragment);
        }
        // showSender is checked once, when the view is created, to store the sender field as
        // either senderView or senderLabel. bindView then fills whichever of the two is non-null.
        if (fragment.showSender) {
            holder.senderView = (TextView) view.findViewById(R.id.sender);
            fragment.mailCore.applyTextStyle(holder.senderView, fragment.mailCore.getSenderStyle());
        } else {
            holder.senderLabel = (TextView) view.findViewById(R.id.sender);
        }

        fragment.mailCore.applyTextStyle(holder.dateView, fragment.mailCore.getDateStyle());
        fragment.mailCore.applyTextStyle(holder.previewView, fragment.mailCore.getPreviewStyle());

        // bindView gets the holder back through this tag.
        view.setTag(holder);
        return view;
    }
}
