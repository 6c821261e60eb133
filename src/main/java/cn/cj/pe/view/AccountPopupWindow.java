/*
 * Drop-down popup that lists accounts in a single ListView. A caller sets a listener, then calls
 * showAccounts or showGroups; each call builds a fresh adapter and places the 240dp-wide window
 * under an anchor. A row click reports that row's Account2 to the listener and then dismisses the
 * popup. Every dismissal, whether from a click or not, goes through the overridden dismiss and so
 * calls onDismissed.
 */
package cn.cj.pe.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.cj.recipient.Account2;
import cn.cj.recipient.R;
import com.melteza.account.util.AccountSetup;
import com.melteza.util.NetworkUtil;

public final class AccountPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
  public AccountPopupWindow(Context context) {
    super(context);
    this.context = context;
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setWidth(NetworkUtil.dpToPx(this.context, 240.0F));
    // The popup takes focus so it receives key events such as back, and the transparent window
    // background set last leaves only the list's drawable visible.
    setFocusable(true);
    this.listView = new ListView(this.context);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.listView.setLayoutParams(params);
    this.listView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.hjl_contact_icon_group_bg));
    setContentView(this.listView);
    this.listView.setOnItemClickListener(this);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }
  
  public final void showAccounts(View anchor) {
    this.listView.setAdapter(AccountSetup.getInstance().createAccountAdapter(this.context, false));
    // Centers the popup under the anchor with xoff = (anchor width − popup width) / 2. For
    // example, a 600px anchor and a 480px popup (240dp at density 2) give 60. A narrower anchor
    // gives a negative offset. The popup sits 3dp below the anchor.
    showAsDropDown(anchor, (anchor.getWidth() - NetworkUtil.dpToPx(this.context, 240.0F)) / 2, NetworkUtil.dpToPx(this.context, 3.0F));
  }
  
  public final void setListener(AccountPopupListener listener) {
    this.listener = listener;
  }
  
  public final void showGroups(View anchor) {
    this.listView.setAdapter(AccountSetup.getInstance().createAccountAdapter(this.context, true));
    // The offset is half the free screen width, measured from the anchor's left edge, so the popup
    // is centered on screen only when the anchor starts at the left edge.
    showAsDropDown(anchor, (NetworkUtil.getScreenWidth(this.context) - NetworkUtil.dpToPx(this.context, 240.0F)) / 2, NetworkUtil.dpToPx(this.context, 3.0F));
  }
  
  public final void dismiss() {
    super.dismiss();
    if (this.listener != null)
      this.listener.onDismissed(); 
  }
  
  /**
   * Items are cast to Account2, so both adapter modes must supply Account2 rows; the popup closes
   * even when no listener is set.
   */
  public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
    if (this.listener != null) {
      Account2 account = (Account2)this.listView.getAdapter().getItem(position);
      this.listener.onItemSelected(account);
    } 
    dismiss();
  }
  
  private Context context;
  
  private AccountPopupListener listener;
  
  private ListView listView;
}
