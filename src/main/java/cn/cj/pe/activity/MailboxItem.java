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
  public MailboxItem(Context paramContext, DownloadRequest2 paramLocalFolder, Account2 paramAccount)
  {
    // Only this constructor rejects a null context.
    if (paramContext == null)
      throw new IllegalArgumentException("null context given");
    loadFrom(paramContext, paramLocalFolder, paramAccount);
  }
  
  //本地邮件箱列表项的构造方法
  public MailboxItem(Context paramContext, DownloadRequest2 paramLocalFolder, Account2 paramAccount, int paramInt)
  {
    // Open failures are swallowed, and the item is still filled from the folder.
    try
    {
      paramLocalFolder.open(0);
    }
    catch (MessagingException localMessagingException1)
    {
    }
    try
    {
      paramLocalFolder.open(0);
    }
    catch (MessagingException localMessagingException2)
    {
    }
    loadFrom(paramContext, paramLocalFolder, paramAccount);
    this.position = paramInt;
    // If counting fails, messageCount stays 0.
    try
    {
      this.messageCount = paramLocalFolder.getMessageCount();
    }
    catch (Exception localException)
    {
    }
    // The folder is closed even when opening failed.
    paramLocalFolder.close();
  }
  
  private void loadFrom(Context paramContext, DownloadRequest2 paramLocalFolder, Account2 paramAccount)
  {
    this.folder = paramLocalFolder;
    this.name = paramLocalFolder.getName();
    // The shown time is the later of the last update and the last check.
    this.timestamp = Math.max(paramLocalFolder.getLastUpdate(), paramLocalFolder.getLastChecked());
    String str = paramLocalFolder.getPreview();
    this.preview = str;
    // The preview is cut to 27 characters. A 40-character preview keeps indices 0 to 26.
    if ((str != null) && (this.preview.length() > 27))
    {
        str = this.preview;
        int beginPos = 0;
        int endPos = 27;
        this.preview = str.substring(beginPos, endPos);
    }
    // This needs name to be set first.
    this.displayName = getSpecialDisplayName(paramContext, paramAccount, this.name);
  }

  /*
   * 特殊邮箱名称的显示
   */
  public static String getSpecialDisplayName(Context paramContext, Account2 paramAccount, String paramString)
  {
    // The first matching branch wins. Spam, archive, sent, trash, drafts and outbox compare
    // exactly, while inbox, unread and flagged ignore case.
    if (paramString.equals(paramAccount.getSpamFolderName()))
    {
      paramString = String.format(paramContext.getString(R.string.special_mailbox_name_spam_fmt), new Object[] { paramString });
    }
    else if (paramString.equals(paramAccount.getArchiveFolderName()))
    {
      paramString = String.format(paramContext.getString(R.string.special_mailbox_name_archive_fmt), new Object[] { paramString });
    }
    else if (paramString.equals(paramAccount.getSentFolderName()))
    {
      // This fixed name matches the sent name in MailFolderNames.
      paramString = "已发送";
    }
    else if (paramString.equals(paramAccount.getTrashFolderName()))
    {
      paramString = "已删除";
    }
    else if (paramString.equals(paramAccount.getDraftsFolderName()))
    {
      paramString = String.format(paramContext.getString(R.string.special_mailbox_name_drafts_fmt), new Object[] { paramString });
    }
    else if (paramString.equals(paramAccount.getOutboxFolderName()))
    {
      paramString = paramContext.getString(R.string.special_mailbox_name_outbox);
    }
    else if (paramString.equalsIgnoreCase(paramAccount.getInboxFolderName()))
    {
      paramString = paramContext.getString(R.string.special_mailbox_name_inbox);
    }
    else if (paramString.equalsIgnoreCase(paramAccount.getUnreadFolderName()))
    {
      paramString = paramContext.getString(R.string.special_mailbox_name_unread);
    }
    else if (paramString.equalsIgnoreCase(paramAccount.getFlaggedFolderName()))
    {
      paramString = paramContext.getString(R.string.special_mailbox_name_flag);
    }
    else if (paramString.equals("vip"))
    {
      paramString = paramContext.getString(R.string.special_mailbox_name_vip);
    }
    else if (paramString.equals("alarm"))
    {
      paramString = paramContext.getString(R.string.special_mailbox_name_alarm);
    }
    else if (paramString.equals("flag"))
    {
      paramString = paramContext.getString(R.string.special_mailbox_name_flag);
    }
    else if (paramString.indexOf("xrm_") >= 0)
    {
      // Every "xrm_" is removed before the label lookup, not just a leading one.
      String s = paramString.replace("xrm_", "");
      paramString = XrmLabelStore.getInstance(paramContext).findLabel(paramAccount, s).getName();
    }
    else if (paramString.equals("Subscription"))
    {
      paramString = paramContext.getString(R.string.special_mailbox_name_sub);
    }
    return paramString;
  }

  /**
   * A case-insensitive order with a case-sensitive tiebreak. "Inbox" and "INBOX" stay distinct and
   * compare 0 only when equals does.
   */
  public final int compareTo(Object paramObject)
  {
    MailboxItem localMailboxItem = (MailboxItem)paramObject;
    int i = this.name.compareToIgnoreCase(localMailboxItem.name);
    if (i == 0)
      i = this.name.compareTo(localMailboxItem.name);
    return i;
  }

  /**
   * Equality is by name only, and the argument must be a MailboxItem.
   */
  public final boolean equals(Object paramObject)
  {
    return this.name.equals(((MailboxItem)paramObject).name);
  }

  public final int hashCode()
  {
    return this.name.hashCode();
  }
}
