/*
 * Binds message cursor rows into list item views for a message list fragment, with two row kinds:
 * collapsible date headers and message rows. newView inflates a layout for each kind and, for
 * message rows, caches the child views in a ViewHolder stored as the view tag. bindView then fills
 * header or message rows from fixed cursor column indexes, the fragment's selected ids, the alarm
 * scheduler's task status and skin settings. Most state lives in the owning fragment (selection,
 * compact and threaded flags, preview lines), and bindView touches nothing while that fragment is
 * not added.
 */
package cn.cj.pe.attachmentlist;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.activity.MailFolderNames;
import cn.cj.recipient.helper.CursorUtils;
import cn.cj.recipient.helper.StringUtils;
import cn.cj.pe.mail.Address;
import cn.cj.pe.f.store.EncodedWordDecoder;

import com.melteza.alarm.AlarmScheduler;
import com.melteza.alarm.TaskStatus;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.folder.XrmLabelStore;
import com.melteza.skin.SkinManager;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;
import com.melteza.view.RoundRectDrawable;
import com.nineoldandroids.view.ViewHelper;

final class MessageListAdapter extends CursorAdapter {
    private Drawable attachmentIcon;
    private Drawable answeredIcon;
    private Drawable forwardedIcon;
    private Drawable forwardedAnsweredIcon;
    final MessageListFragment owner;
    /**
     * One listener shared by all message rows; it consumes every touch on the row view.
     */
    private View.OnTouchListener touchListener = new ConsumeTouchListener(this);
    private Drawable starIcon;

    MessageListAdapter(MessageListFragment owner) {
        // A null cursor leaves the list empty until a cursor is swapped in, and flags 0 turn off
        // CursorAdapter's automatic requery and content observer.
        super(owner.getActivity(), null, 0);
        this.owner = owner;
        this.attachmentIcon = owner.getResources().getDrawable(R.drawable.attachment_icon);
        this.starIcon = owner.getResources().getDrawable(R.drawable.kxw_star);
        this.answeredIcon = owner.getResources().getDrawable(R.drawable.ic_email_answered_small);
        this.forwardedIcon = owner.getResources().getDrawable(R.drawable.ic_email_forwarded_small);
        this.forwardedAnsweredIcon = owner.getResources().getDrawable(R.drawable.ic_email_forwarded_answered_small);
    }

    @Override
    public final int getViewTypeCount() {
        // Matches the two row kinds that getItemViewType reports: date headers and message rows.
        return 2;
    }

    // Date header rows are view type -1, message rows view type 0.
    @Override
    public final int getItemViewType(int position) {
        return ((Cursor) getItem(position)).getInt(-1) == 1 ? -1 : 0;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Outside select mode every row reports disabled, so the list fires no item clicks or
        // selection for any row.
        if (!this.owner.isSelectMode()) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public final View newView(Context mContext, Cursor cursor, ViewGroup parent) {
        View view;
        long curT = System.currentTimeMillis();
        // CursorAdapter calls this with the cursor already moved to the row, so
        // cursor.getPosition() picks the layout; header rows get no holder, and their chip wrapper
        // sends clicks to the fragment.
        if (getItemViewType(cursor.getPosition()) == -1) {
            view = this.owner.inflater.inflate(R.layout.list_date_item, parent, false);
            View findViewById = view.findViewById(R.id.chip_wrapper);
            findViewById.setOnClickListener(this.owner);
        } else {
            // Message rows use the layout id as the view id, and every child that bindView touches
            // is cached in a holder set as the tag.
            view = this.owner.inflater.inflate(R.layout.message_list_item, parent, false);
            view.setId(R.layout.message_list_item);
            view.setOnTouchListener(this.touchListener);
            ViewHolder viewHolder = new ViewHolder(this.owner);
            viewHolder.date = (TextView) view.findViewById(R.id.date);
            viewHolder.chipWrapper = view.findViewById(R.id.chip_wrapper);
            viewHolder.clicked = (ImageView) view.findViewById(R.id.clicked);
            viewHolder.chip = view.findViewById(R.id.chip);
            viewHolder.flag = (ImageView) view.findViewById(R.id.flag);
            viewHolder.vip = (ImageView) view.findViewById(R.id.vip);
            viewHolder.clock = (ImageView) view.findViewById(R.id.clock);
            viewHolder.attachment = (ImageView) view.findViewById(R.id.attachment);
            viewHolder.xrmLayout = (LinearLayout) view.findViewById(R.id.xrm_layout);
            view.findViewById(R.id.sender_compact).setVisibility(View.GONE);
            viewHolder.preview = (TextView) view.findViewById(R.id.preview);
            viewHolder.back = view.findViewById(R.id.back);
            viewHolder.backFlag = (ImageView) view.findViewById(R.id.back_flag);
            viewHolder.backRead = (ImageView) view.findViewById(R.id.back_read);
            viewHolder.backMove = (ImageView) view.findViewById(R.id.back_move);
            viewHolder.backDelete = (ImageView) view.findViewById(R.id.back_delete);
            viewHolder.subject = (TextView) view.findViewById(R.id.mail_subject);
            viewHolder.testDateView = view.findViewById(R.id.test_date_view);
            // The swipe-back panel starts shifted left by one full screen width, so it sits
            // off-screen until the row is swiped.
            ViewHelper.setTranslationX(viewHolder.back, (float) (-NetworkUtil.getScreenWidth(this.mContext)));
            // Only non-compact rows get a sender view; in compact mode subjectOrSender stays null,
            // and bindView checks for that before writing sender and subject text.
            if (!this.owner.compactMode) {
                viewHolder.subjectOrSender = (TextView) view.findViewById(R.id.sender);
                this.owner.mailCore.applyTextSize(viewHolder.subjectOrSender, this.owner.mailCore.getSenderSize());
                viewHolder.subjectOrSender.getPaint().setFakeBoldText(true);
            }
            this.owner.mailCore.applyTextSize(viewHolder.date, this.owner.mailCore.getDateSize());
            // At least one preview line is kept: previewLines 0 or less gives 1 line, and 3 gives
            // 3.
            viewHolder.preview.setLines(Math.max(this.owner.previewLines, 1));
            this.owner.mailCore.applyTextSize(viewHolder.preview, this.owner.mailCore.getPreviewSize());
            viewHolder.threadCount = (TextView) view.findViewById(R.id.thread_count);
            view.findViewById(R.id.chip_wrapper).setOnClickListener(viewHolder);
            view.setTag(viewHolder);
            // The four back-panel action icons are tinted for the theme and report their clicks to
            // the fragment.
            ThemeHelper.tintIcon(this.mContext, viewHolder.backFlag);
            ThemeHelper.tintIcon(this.mContext, viewHolder.backRead);
            ThemeHelper.tintIcon(this.mContext, viewHolder.backMove);
            ThemeHelper.tintIcon(this.mContext, viewHolder.backDelete);
            viewHolder.backFlag.setOnClickListener(this.owner);
            viewHolder.backRead.setOnClickListener(this.owner);
            viewHolder.backMove.setOnClickListener(this.owner);
            viewHolder.backDelete.setOnClickListener(this.owner);
            viewHolder.chipWrapper.setOnClickListener(this.owner);
            long endT = System.currentTimeMillis();
        }
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        int messageDrawableId;
        ViewHolder viewHolder;
        Address fromAddress;
        boolean isMe;
        int iv;
        // Binding reads the fragment's resources and activity, so rows are bound only while it is
        // attached.
        if (this.owner.isAdded()) {
            // Header rows: the arrow shows whether the CollapsibleCursor has this position
            // expanded, and the circle shows whether every message in the group is among the
            // fragment's selected ids.
            if (getItemViewType(cursor.getPosition()) == -1) {
                boolean isExpand = ((CollapsibleCursor) this.owner.adapter.getCursor()).isExpanded(cursor.getPosition());
                TextView date = (TextView) view.findViewById(R.id.text);
                ImageView lable = (ImageView) view.findViewById(R.id.lable);
                View item = view.findViewById(R.id.chip_wrapper);
                ImageView selectCircle = (ImageView) item.findViewById(R.id.clicked);
                if (SectionCursorManager.getInstance().isGroupFullySelected(cursor.getPosition(), this.owner.selectedIds)) {
                    SkinManager.getInstance().applyImageResource(selectCircle, "hjl_contact_group_check_true");
                } else {
                    selectCircle.setImageResource(R.drawable.hjl_contact_group_check_false);
                }
                String dateText = cursor.getString(-1);
                // Without header text, or when the layout lacks the text or arrow view, the row
                // keeps whatever text and arrow it already showed.
                if (!TextUtils.isEmpty(dateText) && date != null && lable != null) {
                    date.setText(dateText);
                    lable.setImageResource(isExpand ? R.drawable.list_item_less : R.drawable.list_item_more);
                    return;
                }
                return;
            }
            int index = this.owner.pendingCount;
            View back = view.findViewById(R.id.back);
            SkinManager.getInstance().applyItemBackground(back, true);
            View content = view.findViewById(R.id.front_content);
            // Fixed column indexes: 1 uid, 3 subject, 4 time in milliseconds, 5 to 7 encoded From,
            // To and CC, 8 read, 9 flagged, 10 answered, 11 forwarded, 13 attachment count, 15
            // preview, 16 the key passed to getThreadCount, and 19 comma-separated label ids.
            String encodedFrom = cursor.getString(5);
            String encodedTo = cursor.getString(6);
            String encodedCC = cursor.getString(7);
            String uid = cursor.getString(1);
            Address[] fromAddrs = Address.parseEncoded(encodedFrom);
            Address[] toAddrs = Address.parseEncoded(encodedTo);
            Address[] ccAddrs = Address.parseEncoded(encodedCC);
            boolean outgoing = MailFolderNames.isOutgoingFolder(this.owner.folderName);
            this.owner.displayHelper.formatAddresses(fromAddrs);
            String dt = DateUtils.getRelativeTimeSpanString(context, cursor.getLong(4)).toString();
            // In outgoing folders the row names the first To recipient, falling back to the first
            // CC; in other folders it names the first From address, and with no address the name
            // is blank.
            if (outgoing) {
                if (toAddrs.length > 0) {
                    fromAddress = toAddrs[0];
                } else if (ccAddrs.length > 0) {
                    fromAddress = ccAddrs[0];
                } else {
                    fromAddress = null;
                }
            } else if (fromAddrs.length > 0) {
                fromAddress = fromAddrs[0];
            } else {
                fromAddress = null;
            }
            String subject = cursor.getString(3);
            boolean read = cursor.getInt(8) == 1;
            boolean flagged = cursor.getInt(9) == 1;
            boolean answered = cursor.getInt(10) == 1;
            boolean forwarded = cursor.getInt(11) == 1;
            String xrmLabels = cursor.getString(19);
            boolean hasAttachment = cursor.getInt(13) > 0;
            ViewHolder holder = (ViewHolder) view.getTag();
            // Used below as the typeface style: 0 is Typeface.NORMAL for read rows and 1 is
            // Typeface.BOLD for unread ones.
            if (read) {
                messageDrawableId = 0;
            } else {
                messageDrawableId = 1;
            }
            // Selection is keyed by the value in the fragment's id column, boxed to Long to match
            // the entries in selectedIds.
            Long uniqueId = Long.valueOf(cursor.getLong(this.owner.idColumn));
            boolean selected = this.owner.selectedIds.contains(uniqueId);
            TaskStatus taskStatus = AlarmScheduler.getInstance(this.mContext).queryStatus(this.owner.account.getEmail(), uid);
            // An alarm or task status shows the alarm icon and a completed status shows the done
            // icon; otherwise the clock is hidden, and in threaded view this step leaves the clock
            // view as it was.
            if (this.owner.threadedView) {
                viewHolder = holder;
            } else if (taskStatus == TaskStatus.ALARM || taskStatus == TaskStatus.TASK) {
                viewHolder = holder;
                holder.clock.setImageResource(R.drawable.message_alarm);
                viewHolder.clock.setVisibility(View.VISIBLE);
            } else if (taskStatus == TaskStatus.COMPLETE) {
                viewHolder = holder;
                viewHolder.clock.setImageResource(R.drawable.message_complete);
                viewHolder.clock.setVisibility(View.VISIBLE);
            } else {
                viewHolder = holder;
                viewHolder.clock.setVisibility(View.GONE);
            }
            // Stored so that the holder's click handler can report which row was tapped.
            viewHolder.position = cursor.getPosition();
            // Once any row is selected the list uses selection styling: selected rows get the
            // checked circle and the skin highlight, and the others a white background and an
            // empty circle. With no selection every row gets the normal skin background.
            if (selected || this.owner.selectedIds.size() > 0) {
                int attrId;
                if (selected) {
                    SkinManager.getInstance().applyImageResource(viewHolder.clicked, "hjl_contact_group_check_true");
                    attrId = R.attr.messageListSelectedBackgroundColor;
                } else {
                    attrId = R.attr.messageListUnreadItemBackgroundColor;
                }
                TypedValue outValue = new TypedValue();
                this.owner.getActivity().getTheme().resolveAttribute(attrId, outValue, true);
                if (selected) {
                    SkinManager.getInstance().applyListBackground(content, selected);
                } else {
                    content.setBackgroundResource(R.drawable.white);
                    viewHolder.clicked.setImageResource(R.drawable.hjl_contact_group_check_false);
                }
            } else {
                M9.isUnreadBackgroundEnabled();
                SkinManager.getInstance().applyListBackground(content, selected);
                viewHolder.clicked.setImageResource(R.drawable.hjl_contact_group_check_false);
            }
            boolean next = this.owner.compactMode;
            // Preview text is decoded and cleaned only when at least one preview line is set.
            if (this.owner.previewLines > 0) {
                String preTxt = EncodedWordDecoder.cleanText(cursor.getString(15));
                viewHolder.preview.setText(preTxt);
            }
            // The order matters: read clears the chip, answered or forwarded then draws its icon,
            // and unread runs last to put on the skin's unread background, so an unread reply
            // still shows as unread.
            if (read) {
                viewHolder.chip.setBackgroundDrawable(null);
                viewHolder.date.setTextColor(Color.parseColor("#a8a8a8"));
                viewHolder.backRead.setImageResource(R.drawable.back_read);
            }
            if (forwarded && answered) {
                viewHolder.chip.setBackgroundDrawable(this.owner.getResources().getDrawable(R.drawable.kxw_forwareed_answered));
            } else if (answered) {
                viewHolder.chip.setBackgroundDrawable(this.owner.getResources().getDrawable(R.drawable.kxw_answered_logo));
            } else if (forwarded) {
                viewHolder.chip.setBackgroundDrawable(this.owner.getResources().getDrawable(R.drawable.kxw_forword_logo));
            }
            if (!read) {
                SkinManager.getInstance().applyResourceBackground(viewHolder.chip, "kxw_unread");
                SkinManager.getInstance().applyTextColor(viewHolder.date);
                viewHolder.backRead.setImageResource(R.drawable.back_unread);
            }
            // The front flag icon and the back-panel flag action both follow the current flagged
            // state.
            if (flagged) {
                viewHolder.flag.setVisibility(View.VISIBLE);
                viewHolder.backFlag.setImageResource(R.drawable.back_flag);
            } else {
                viewHolder.flag.setVisibility(View.GONE);
                viewHolder.backFlag.setImageResource(R.drawable.back_unflag);
            }
            // Stays 0 outside threaded view, so the subject keeps its prefix and no count badge
            // shows.
            int threadCount = 0;
            if (this.owner.threadedView) {
                threadCount = this.owner.getThreadCount(cursor.getLong(16), viewHolder);
            }
            // An empty subject becomes the localized no-subject text, and a thread of 2 or more
            // messages has its subject prefix stripped by CursorUtils.
            if (StringUtils.isNullOrEmpty(subject)) {
                subject = this.owner.getString(R.string.general_no_subject);
            } else if (threadCount > 1) {
                subject = CursorUtils.stripSubjectPrefix(subject);
            }
            // A badge shows only for real threads: a count of 0 or 1 hides it, and a count of 3
            // shows 3.
            if (threadCount <= 1 || !this.owner.threadedView) {
                viewHolder.threadCount.setVisibility(View.GONE);
            } else {
                viewHolder.threadCount.setText(Integer.toString(threadCount));
                viewHolder.threadCount.setVisibility(View.VISIBLE);
            }
            // The label dots are rebuilt on every bind, so dots from an earlier binding of this
            // view never pile up.
            viewHolder.xrmLayout.removeAllViews();
            if (!TextUtils.isEmpty(xrmLabels)) {
                // At most three label dots are shown.
                String[] idArray = xrmLabels.split(",");
                // For example, 5 ids give 3 dots and 2 ids give 2.
                int len = idArray.length > 2 ? 3 : idArray.length;
                for (int i = 0; i < len; i++) {
                    View xrmView = new View(this.mContext);
                    // Each dot is a 12dp square with a 2dp right gap, filled with the color the
                    // label store gives for the account and the trimmed id; an id that is not an
                    // int makes parseInt throw NumberFormatException.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(NetworkUtil.dipToPx(this.mContext, 12.0f), NetworkUtil.dipToPx(this.mContext, 12.0f));
                    params.rightMargin = NetworkUtil.dipToPx(this.mContext, 2.0f);
                    xrmView.setLayoutParams(params);
                    xrmView.setBackgroundDrawable(new RoundRectDrawable(Color.parseColor(XrmLabelStore.getInstance(this.mContext).getLabelColor(this.owner.account, Integer.parseInt(idArray[i].trim())))));
                    viewHolder.xrmLayout.addView(xrmView);
                }
            }
            // The sender is highlighted only in user folders, and only when the part of the
            // encoded From before the first ;[*] separator is in ContactCache.
            if (!ContactCache.containsNumber(encodedFrom.split(";\\[\\*\\]")[0]) || !MailFolderNames.isUserFolder(this.owner.folderName)) {
                isMe = false;
            } else {
                isMe = true;
            }
            if (viewHolder.subjectOrSender == null) {
                // Compact rows have no sender view to highlight.
            } else if (isMe) {
                // A highlighted sender gets an orange name with the vip flag drawn to its right;
                // other senders have both reset to black with no drawable.
                viewHolder.subjectOrSender.setTextColor(Color.rgb(243, 160, 0));
                viewHolder.subjectOrSender.setCompoundDrawablesWithIntrinsicBounds(null, null, this.owner.getResources().getDrawable(R.drawable.vip_flag), null);
            } else {
                viewHolder.subjectOrSender.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                viewHolder.subjectOrSender.setTextColor(Color.rgb(0, 0, 0));
            }
            // This block needs a sender view, so compact-mode rows get neither sender nor subject
            // text here, and attachment visibility is set only outside compact mode.
            if (viewHolder.subjectOrSender != null) {
                if (!this.owner.compactMode) {
                    ImageView imageView = viewHolder.attachment;
                    if (hasAttachment) {
                        iv = View.VISIBLE;
                    } else {
                        iv = View.GONE;
                    }
                    imageView.setVisibility(iv);
                }
                if (fromAddress != null) {
                    viewHolder.subjectOrSender.setText(fromAddress.getDisplayName());
                } else {
                    viewHolder.subjectOrSender.setText("");
                }
                // Style 1 (bold) for unread rows and 0 (normal) for read rows, set on both the
                // sender and the subject.
                viewHolder.subjectOrSender.setTypeface(null, messageDrawableId);
                viewHolder.subject.setTypeface(null, messageDrawableId);
                // The subject is cut with an ellipsis at 70% of the screen width in pixels: 756 px
                // on a screen 1080 px wide.
                viewHolder.subject.setText(TextUtils.ellipsize(subject, viewHolder.subject.getPaint(), (float) (NetworkUtil.getScreenWidth(this.owner.getActivity()) * 0.7d), TextUtils.TruncateAt.END));
            }
            // Spaces are removed; the year and month characters and any hyphens become dots and
            // the day character is dropped; then every dot becomes a hyphen, so the date text ends
            // up with hyphens as its only separators.
            String strTime = dt.replaceAll(" ", "");
            if (strTime.contains("年")) {
                strTime = strTime.replace("年", ".");
            }
            if (strTime.contains("月")) {
                strTime = strTime.replace("月", ".");
            }
            if (strTime.contains("日")) {
                strTime = strTime.replace("日", "");
            }
            if (strTime.contains("-")) {
                strTime = strTime.replace("-", ".");
            }
            viewHolder.date.setText(strTime.toString().replace(".", "-"));
        }
    }

    @Override
    public final int getCount() {
        // Mirrors the cursor's row count into the fragment's lastCount each time the list asks for
        // the count.
        int lastCount = super.getCount();
        if (lastCount != this.owner.lastCount) {
            this.owner.lastCount = lastCount;
        }
        return lastCount;
    }

    @Override
    public final void notifyDataSetChanged() {
        // A row swiped open to the left keeps 80dp (passed in pixels) of its front in view, and the
        // title and toolbar are refreshed before observers are notified.
        this.owner.listView.setOffsetLeft(NetworkUtil.dipToPx(this.mContext, 80.0f));
        this.owner.refreshTitle();
        this.owner.refreshToolbar();
        super.notifyDataSetChanged();
    }
}
