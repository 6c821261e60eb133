/*
 * Builds one folder-list row from a mail folder. It holds the folder's name, a display name
 * translated for special and label folders, a preview cut to 27 characters and the later of its
 * last update and last check times. For local folders it also holds a message count. Items sort by
 * name ignoring case, with exact case breaking ties, and are equal only when names match exactly,
 * so sorting and equality agree.
 */
package cn.cj.pe.activity;

import android.content.Context;

import cn.cj.recipient.Account2;
import cn.cj.recipient.R;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.MessagingException;
import com.melteza.folder.XrmLabelStore;

/*
 * 邮件箱列表项
 */
public final class MailboxItem implements Comparable
{
  public String name;
  public String displayName;
  public DownloadRequest2 folder;
  public int unreadCount;
  public int messageCount;
  public boolean isSpecial;
  public long timestamp;
  public String preview;
  public int position;
  public boolean flagged;

  public MailboxItem()
  {
  }
  
  /*
   * 邮件箱列表项的初始化
   */
  public MailboxItem(Context context, DownloadRequest2 folder, Account2 account)
  {
    if (context == null)
      throw new IllegalArgumentException("null context given");
    loadFrom(context, folder, account);
  }
  
  //本地邮件箱列表项的构造方法
  public MailboxItem(Context context, DownloadRequest2 folder, Account2 account, int position)
  {
    try
    {
      // Open failures are ignored, so loading carries on either way.
      folder.open(DownloadRequest2.OPEN_MODE_RW);
    }
    catch (MessagingException e)
    {
    }
    try
    {
      folder.open(DownloadRequest2.OPEN_MODE_RW);
    }
    catch (MessagingException e)
    {
    }
    loadFrom(context, folder, account);
    this.position = position;
    try
    {
      // If counting fails, the count stays at its default of 0.
      this.messageCount = folder.getMessageCount();
    }
    catch (Exception e)
    {
    }
    folder.close();
  }
  
  private void loadFrom(Context context, DownloadRequest2 folder, Account2 account)
  {
    this.folder = folder;
    this.name = folder.getName();
    this.timestamp = Math.max(folder.getLastUpdate(), folder.getLastChecked());
    String str = folder.getPreview();
    this.preview = str;
    // A 40-character preview keeps its first 27 characters; a null one stays null.
    if ((str != null) && (this.preview.length() > 27))
    {
        str = this.preview;
        int beginPos = 0;
        int endPos = 27;
        this.preview = str.substring(beginPos, endPos);
    }
    this.displayName = getSpecialDisplayName(context, account, this.name);
  }

  /*
   * 特殊邮箱名称的显示
   */
  public static String getSpecialDisplayName(Context context, Account2 account, String folderName)
  {
    // The first matching branch wins, so a folder that is both spam and sent gets the spam format;
    // inbox, unread and flagged compare ignoring case, the rest exactly.
    if (folderName.equals(account.getSpamFolderName()))
    {
      folderName = String.format(context.getString(R.string.special_mailbox_name_spam_fmt), new Object[] { folderName });
    }
    else if (folderName.equals(account.getArchiveFolderName()))
    {
      folderName = String.format(context.getString(R.string.special_mailbox_name_archive_fmt), new Object[] { folderName });
    }
    else if (folderName.equals(account.getSentFolderName()))
    {
      // Sent and trash get fixed Chinese names rather than resource strings, the same names
      // MailFolderNames tests for.
      folderName = "已发送";
    }
    else if (folderName.equals(account.getTrashFolderName()))
    {
      folderName = "已删除";
    }
    else if (folderName.equals(account.getDraftsFolderName()))
    {
      folderName = String.format(context.getString(R.string.special_mailbox_name_drafts_fmt), new Object[] { folderName });
    }
    else if (folderName.equals(account.getOutboxFolderName()))
    {
      folderName = context.getString(R.string.special_mailbox_name_outbox);
    }
    else if (folderName.equalsIgnoreCase(account.getInboxFolderName()))
    {
      folderName = context.getString(R.string.special_mailbox_name_inbox);
    }
    else if (folderName.equalsIgnoreCase(account.getUnreadFolderName()))
    {
      folderName = context.getString(R.string.special_mailbox_name_unread);
    }
    else if (folderName.equalsIgnoreCase(account.getFlaggedFolderName()))
    {
      folderName = context.getString(R.string.special_mailbox_name_flag);
    }
    else if (folderName.equals("vip"))
    {
      folderName = context.getString(R.string.special_mailbox_name_vip);
    }
    else if (folderName.equals("alarm"))
    {
      folderName = context.getString(R.string.special_mailbox_name_alarm);
    }
    else if (folderName.equals("flag"))
    {
      folderName = context.getString(R.string.special_mailbox_name_flag);
    }
    else if (folderName.indexOf("xrm_") >= 0)
    {
      // Every "xrm_" is removed and the rest is looked up as a label, so "xrm_work" shows the name
      // of the label found for "work".
      String s = folderName.replace("xrm_", "");
      folderName = XrmLabelStore.getInstance(context).findLabel(account, s).getName();
    }
    else if (folderName.equals("Subscription"))
    {
      folderName = context.getString(R.string.special_mailbox_name_sub);
    }
    return folderName;
  }

  public final int compareTo(Object o)
  {
    MailboxItem other = (MailboxItem)o;
    int i = this.name.compareToIgnoreCase(other.name);
    // For "inbox" and "INBOX", the ignore-case compare gives 0, then the exact compare puts
    // "INBOX" first, since upper-case letters have lower codes.
    if (i == 0)
      i = this.name.compareTo(other.name);
    return i;
  }

  public final boolean equals(Object obj)
  {
    return this.name.equals(((MailboxItem)obj).name);
  }

  public final int hashCode()
  {
    return this.name.hashCode();
  }
}
