/*
 * Shows a list of SenderItem entries as rows, each holding its account's email address and styled
 * with the compose screen's theme.
 */
package cn.cj.pe.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cj.recipient.R;
import com.melteza.util.ThemeHelper;

import java.util.List;

final class SenderListAdapter extends BaseAdapter
{
  private final List items;
  final MessageCompose compose;

  SenderListAdapter(MessageCompose compose, List items)
  {
    this.compose = compose;
    this.items = items;
  }

  public final int getCount()
  {
    return this.items.size();
  }

  public final Object getItem(int position)
  {
    return this.items.get(position);
  }

  public final long getItemId(int position)
  {
    // Positions double as ids, so ids stay stable only while the list is unchanged.
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // Each call inflates a new row and clears its background before ThemeHelper restyles it.
    View view = this.compose.getLayoutInflater().inflate(R.layout.hjl_message_compose_show_group_item, null);
    view.setBackgroundDrawable(null);
    ((TextView)view.findViewById(R.id.text)).setText(((SenderItem)this.items.get(position)).account.getEmail());
    ThemeHelper.applyTheme(this.compose.context, view);
    return view;
  }
}
