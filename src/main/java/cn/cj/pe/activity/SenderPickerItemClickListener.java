package cn.cj.pe.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.cj.recipient.R;
import com.melteza.statistics.StatsCollector;

import java.util.List;

final class SenderPickerItemClickListener
  implements AdapterView.OnItemClickListener
{
  private final List senders;
  private final View anchorView;
  final MessageCompose compose;

  SenderPickerItemClickListener(MessageCompose paramMessageCompose, List paramList, View paramView)
  {
    this.compose = paramMessageCompose;
    this.senders = paramList;
    this.anchorView = paramView;
  }

  public final void onItemClick(AdapterView<?> paramA, View paramView, int paramInt, long paramLong)
  {
    // Out-of-range positions switch nothing, but the popup still closes.
    if (paramInt < this.senders.size())
    {
    	// The subtitle reads compose.account after switchSender, so it shows the newly picked
    	// account.
    	this.compose.switchSender(((SenderItem)this.senders.get(paramInt)).account, ((SenderItem)this.senders.get(paramInt)).address);
    	((TextView)this.anchorView.findViewById(R.id.actionbar_title_sub)).setText(this.compose.account.getEmail());
      StatsCollector.getInstance().onEvent("switch_sender");
    }
    this.compose.senderPopup.dismiss();
  }
}
