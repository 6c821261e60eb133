package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ExpandableListView;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeMailListActivity;

import com.synolor.emailcommon.mail.Flag;
import com.synolor.emailcommon.mail.Flags;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The mail of the list screen's folder, in groups by the sort mode (see MenuRules), with the
 * selection of the edit mode and the operations on selected mail. Account 0 shows the folders of
 * the folder's type in every account.
 */
public class MailDataManager {
    /** A titled group of rows. */
    public static class Group {
        public final String title;
        public final List<MailSummary> mails = new ArrayList<MailSummary>();

        Group(String title) {
            this.title = title;
        }
    }

    private final PeMailListActivity activity;
    private final List<Group> groups = new ArrayList<Group>();
    private final LinkedHashSet<Long> selected = new LinkedHashSet<Long>();
    private ReadStateListener callback;
    private int sortMode = 1;
    private long accountId;
    private long folderId;
    private int folderType;
    private String selection;
    private String[] selectionArgs;

    public MailDataManager(PeMailListActivity activity) {
        this.activity = activity;
    }

    public void setCallback(ReadStateListener callback) {
        this.callback = callback;
    }

    private ContentResolver resolver() {
        return activity.getContentResolver();
    }

    public void reset() {
        groups.clear();
        selected.clear();
    }

    public void prepareQuery(int sortMode, Bundle args, boolean reload, String selection, String[] selectionArgs) {
        this.sortMode = sortMode;
        this.accountId = args == null ? 0L : args.getLong("account");
        this.folderId = args == null ? -1L : args.getLong("_id");
        this.folderType = args == null ? 1 : args.getInt("type");
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    public List<Group> getData() {
        return groups;
    }

    public boolean hasData() {
        return !groups.isEmpty();
    }

    private String orderBy() {
        switch (sortMode) {
        case 2:
            return (folderType == 2 || folderType == 3 || folderType == 4 ? "toName" : "fromName") + " ASC, date DESC";
        case 3:
            return "flags%2 ASC, date DESC";
        case 4:
            return "sort_subject ASC, date DESC";
        case 5:
            return "(flags&" + Flag.ATTACHMENT.bit() + ") DESC, date DESC";
        case 6:
            return "star DESC, date DESC";
        default:
            return "date DESC";
        }
    }

    private String groupTitle(MailSummary mail, Calendar today) {
        switch (sortMode) {
        case 2:
            String who = folderType == 2 || folderType == 3 || folderType == 4 ? mail.to : mail.from;
            return who == null || who.length() == 0 ? activity.getString(R.string.pe_group_unknown) : who;
        case 3:
            return activity.getString(mail.read ? R.string.pe_group_read : R.string.pe_group_unread);
        case 4:
            return mail.subject == null || mail.subject.length() == 0 ? activity.getString(R.string.pe_no_subject)
                    : EmailValidator.getSortSubject(mail.subject);
        case 5:
            return activity.getString(mail.hasAttachment ? R.string.pe_group_attachment : R.string.pe_group_no_attachment);
        case 6:
            return activity.getString(mail.starred ? R.string.pe_group_starred : R.string.pe_group_other);
        default:
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(mail.date);
            long days = (startOfDay(today) - startOfDay(day)) / (24L * 60 * 60 * 1000);
            return activity.getString(days <= 0 ? R.string.pe_group_today : days == 1 ? R.string.pe_group_yesterday
                    : days < 7 ? R.string.pe_group_week : R.string.pe_group_earlier);
        }
    }

    private static long startOfDay(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d.getTimeInMillis();
    }

    /** Reads the folder's mail into the groups and tells the callback. */
    public void startQuery() {
        groups.clear();
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        if (accountId == 0L) {
            where.append(folderType == 17 ? "star=1" : "folderType=?");
            if (folderType != 17) {
                args.add(String.valueOf(folderType));
            }
        } else if (folderType == 17) {
            where.append("account=? AND star=1");
            args.add(String.valueOf(accountId));
        } else {
            where.append("account=? AND folder=?");
            args.add(String.valueOf(accountId));
            args.add(String.valueOf(folderId));
        }
        if (selection != null) {
            where.append(" AND ").append(selection);
            for (String arg : selectionArgs) {
                args.add(arg);
            }
        }
        Cursor c = resolver().query(MailUris.messagesAllUri(), new String[] { "_id", "account", "folder", "fromName",
                "fromAddress", "toName", "subject", "bodySnippet", "date", "flags", "star" }, where.toString(),
                args.toArray(new String[args.size()]), orderBy());
        Map<String, Group> byTitle = new LinkedHashMap<String, Group>();
        Calendar today = Calendar.getInstance();
        if (c != null) {
            while (c.moveToNext()) {
                MailSummary mail = new MailSummary();
                mail.id = c.getLong(0);
                mail.accountId = c.getLong(1);
                mail.folderId = c.getLong(2);
                mail.from = c.getString(3) != null ? c.getString(3) : c.getString(4);
                mail.to = c.getString(5);
                mail.subject = c.getString(6);
                mail.snippet = c.getString(7);
                mail.date = c.getLong(8);
                mail.flags = c.getInt(9);
                mail.starred = c.getInt(10) == 1;
                Flags flags = new Flags(mail.flags);
                mail.read = flags.contains(Flag.SEEN);
                mail.hasAttachment = flags.contains(Flag.ATTACHMENT);
                String title = groupTitle(mail, today);
                Group group = byTitle.get(title);
                if (group == null) {
                    group = new Group(title);
                    byTitle.put(title, group);
                }
                group.mails.add(mail);
            }
            c.close();
        }
        groups.addAll(byTitle.values());
        if (callback != null) {
            callback.onMailListChanged();
        }
    }

    public void reload(boolean keepSelection) {
        if (!keepSelection) {
            selected.clear();
        }
        startQuery();
    }

    // ---- looking up rows

    private MailSummary find(long messageId) {
        for (Group group : groups) {
            for (MailSummary mail : group.mails) {
                if (mail.id == messageId) {
                    return mail;
                }
            }
        }
        return null;
    }

    public int findGroup(long messageId) {
        for (int i = 0; i < groups.size(); i++) {
            for (MailSummary mail : groups.get(i).mails) {
                if (mail.id == Math.abs(messageId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The list position of the mail's row, the group being expanded. */
    public int getFlatPosition(long messageId, int group, ExpandableListView listView) {
        List<MailSummary> mails = groups.get(group).mails;
        for (int child = 0; child < mails.size(); child++) {
            if (mails.get(child).id == messageId) {
                return listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
            }
        }
        return listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
    }

    public ArrayList<Long> getMailIdList() {
        ArrayList<Long> ids = new ArrayList<Long>();
        for (Group group : groups) {
            for (MailSummary mail : group.mails) {
                ids.add(mail.id);
            }
        }
        return ids;
    }

    public long[] getGroupMailIds(int groupPosition) {
        List<MailSummary> mails = groups.get(groupPosition).mails;
        long[] ids = new long[mails.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = mails.get(i).id;
        }
        return ids;
    }

    // ---- selection

    public void toggleSelection(long messageId) {
        setChecked(messageId, !selected.contains(messageId));
    }

    public void setChecked(long messageId, boolean checked) {
        if (checked) {
            selected.add(messageId);
        } else {
            selected.remove(messageId);
        }
    }

    public boolean isChecked(long messageId) {
        return selected.contains(messageId);
    }

    public void selectAll(boolean all) {
        selected.clear();
        if (all) {
            selected.addAll(getMailIdList());
        }
    }

    /** 0 none selected, 1 all selected, 2 some selected. */
    public int getSelectionState() {
        if (selected.isEmpty()) {
            return 0;
        }
        return selected.size() == getMailIdList().size() ? 1 : 2;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public long[] getSelectedIds() {
        long[] ids = new long[selected.size()];
        int i = 0;
        for (Long id : selected) {
            ids[i++] = id;
        }
        return ids;
    }

    public ArrayList<MailSummary> getSelectedMailList() {
        ArrayList<MailSummary> list = new ArrayList<MailSummary>();
        for (Long id : selected) {
            MailSummary mail = find(id);
            if (mail != null) {
                list.add(mail);
            }
        }
        return list;
    }

    public FilterState getFilterState() {
        FilterState state = new FilterState();
        for (MailSummary mail : getSelectedMailList()) {
            state.canMarkRead |= !mail.read;
            state.canMarkUnread |= mail.read;
            state.canStar |= !mail.starred;
            state.canUnstar |= mail.starred;
        }
        return state;
    }

    // ---- operations

    /** Marks the selected mail read or unread, here and (at the next sync) on the server. */
    public void markRead(long accountId, boolean read) {
        callback.onOperationStarted(3);
        for (MailSummary mail : getSelectedMailList()) {
            Flags flags = new Flags(mail.flags);
            if (read) {
                flags.add(Flag.SEEN);
            } else {
                flags.remove(Flag.SEEN);
            }
            mail.flags = flags.toInt();
            mail.read = read;
            MailProvider.updateFlags(resolver(), mail.id, mail.flags, false);
        }
        MailProvider.queueFlagChange(resolver(), getSelectedIds(), read ? "+S" : "-S", 1, true, -1L, -1);
        callback.onOperationFinished(3);
    }

    public void markStarred(long accountId, boolean starred) {
        callback.onOperationStarted(4);
        for (MailSummary mail : getSelectedMailList()) {
            setStarred(mail.id, starred);
            MailProvider.setStarred(resolver(), mail.id, starred);
        }
        MailProvider.queueFlagChange(resolver(), getSelectedIds(), starred ? "+P" : "-P", 3, true, -1L, -1);
        callback.onOperationFinished(4);
    }

    public void setStarred(long messageId, boolean starred) {
        MailSummary mail = find(messageId);
        if (mail != null) {
            mail.starred = starred;
        }
    }

    /**
     * Mail in the trash (or with permanently) is deleted, here and on the server; other mail goes
     * to the account's trash.
     */
    public void deleteMails(long[] messageIds, boolean permanently) {
        callback.onOperationStarted(2);
        ContentResolver cr = resolver();
        if (permanently || folderType == 12) {
            MailProvider.queueFlagChange(cr, messageIds, "+D", 2, false, -1L, -1);
            for (long id : messageIds) {
                cr.delete(Uri.withAppendedPath(MailUris.messagesAllUri(), String.valueOf(id)), null, null);
            }
        } else {
            for (long id : messageIds) {
                long account = MailQueries.accountIdOfMessage(cr, id);
                long trash = MailQueries.getFolderIdByType(cr, account, 12);
                if (trash != -1L) {
                    MailProvider.moveToFolder(cr, MailUris.messageUri(account, id), trash);
                }
            }
        }
        for (long id : messageIds) {
            selected.remove(id);
        }
        startQuery();
        callback.onOperationFinished(2);
    }

    /** Moves mail to another folder of its account. */
    public void moveMails(long[] messageIds, MailFolder target) {
        callback.onOperationStarted(5);
        ContentResolver cr = resolver();
        for (long id : messageIds) {
            long account = MailQueries.accountIdOfMessage(cr, id);
            MailProvider.moveToFolder(cr, MailUris.messageUri(account, id), target.id);
            selected.remove(id);
        }
        startQuery();
        callback.onOperationFinished(5);
    }

    /** The folders of the account mail can be moved to from this folder. */
    public List<MailFolder> getTargetFolders(ContentResolver cr, long accountId, long folderId) {
        List<MailFolder> folders = new ArrayList<MailFolder>();
        Cursor c = cr.query(FolderQueries.getAccountFoldersUri(accountId), null, "type NOT IN (2,3,4,17) AND _id<>?",
                new String[] { String.valueOf(folderId) }, "_id");
        if (c != null) {
            while (c.moveToNext()) {
                folders.add(new MailFolder(c.getLong(c.getColumnIndexOrThrow("_id")),
                        c.getString(c.getColumnIndexOrThrow("name")), c.getInt(c.getColumnIndexOrThrow("type"))));
            }
            c.close();
        }
        return folders;
    }

    /** Marks every mail of the folder read. */
    public void markAllRead() {
        selectAll(true);
        markRead(accountId, true);
        selectAll(false);
    }
}
