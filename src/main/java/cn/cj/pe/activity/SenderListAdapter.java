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

  SenderListAdapter(MessageCompose paramMessageCompose, List paramList)
  {
    this.compose = paramMessageCompose;
    this.items = paramList;
  }

  public final int getCount()
  {
    return this.items.size();
  }

  public final Object getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }

  /**
   * The id is the position.
   */
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // A new row is inflated on every call. It shows the email of the account that owns the sender.
    View localView = this.compose.getLayoutInflater().inflate(R.layout.hjl_message_compose_show_group_item, null);
    localView.setBackgroundDrawable(null);
    ((TextView)localView.findViewById(R.id.text)).setText(((SenderItem)this.items.get(paramInt)).account.getEmail());
    ThemeHelper.applyTheme(this.compose.context, localView);
    return localView;
  }
}
