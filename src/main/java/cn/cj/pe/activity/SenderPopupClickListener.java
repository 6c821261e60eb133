/*
 * Rebuilds the sender list on each click from every available account except the current one, then
 * shows the sender popup below the anchor. With one account or none, it only empties the list and
 * shows nothing.
 */
package cn.cj.pe.activity;

import android.view.View;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.SenderAddress;
import com.melteza.util.NetworkUtil;

import java.util.List;

final class SenderPopupClickListener
  implements View.OnClickListener
{
  private final List senders;
  private final View anchorView;
  private final int width;
  final MessageCompose compose;

  SenderPopupClickListener(MessageCompose compose, List senders, View anchorView, int width)
  {
    this.compose = compose;
    this.senders = senders;
    this.anchorView = anchorView;
    this.width = width;
  }

  public final void onClick(View v)
  {
    this.senders.clear();
    Account2[] accounts = AccountManager.getInstance(this.compose.context.getApplicationContext()).getAvailableAccounts().toArray(MessageCompose.EMPTY_ACCOUNT_ARRAY);
    if (accounts.length > 1)
    {
    	this.compose.prepareSenderPopup();
      int i = accounts.length;
      for (int j = 0; ; j++)
      {
        if (j >= i)
        {
            // The popup is centred across the anchor width: if dipToPx turns 240 into 720, a width
            // of 1080 gives an x offset of (1080 - 720) / 2 = 180. The y offset is whatever
            // dipToPx gives for 3.
            this.compose.senderPopup.showAsDropDown(this.anchorView, (this.width - NetworkUtil.dipToPx(this.compose.context, 240.0F)) / 2, NetworkUtil.dipToPx(this.compose.context, 3.0F));
            return;
        }
        Account2 acc = accounts[j];
        // 只列出当前账户以外的其他账户的发件地址
        if (!this.compose.account.getUuid().equals(acc.getUuid()))
        {
          for (SenderAddress sa : acc.getSenderAddresses())
          {
            senders.add(new SenderItem(sa, acc));
          }
        }
      }
    }
  }
}
