/*
 * Handles a tap in the sender list. It switches the compose screen to the chosen sender, shows the
 * account email in the action bar subtitle and records a statistics event, then closes the popup.
 */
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

  SenderPickerItemClickListener(MessageCompose compose, List senders, View anchorView)
  {
    this.compose = compose;
    this.senders = senders;
    this.anchorView = anchorView;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // A position past the list's end skips the switch and only closes the popup.
    if (position < this.senders.size())
    {
    	// The subtitle reads compose.account after the switch, so it shows whichever account the
    	// switch left current.
    	this.compose.switchSender(((SenderItem)this.senders.get(position)).account, ((SenderItem)this.senders.get(position)).address);
    	((TextView)this.anchorView.findViewById(R.id.actionbar_title_sub)).setText(this.compose.account.getEmail());
      StatsCollector.getInstance().onEvent("switch_sender");
    }
    this.compose.senderPopup.dismiss();
  }
}
