/*
 * Backs the settings account list with the fragment's shared accounts list plus one trailing
 * add-account row. Account rows reuse an AccountViewHolder kept in the view's tag, and show the
 * address text with a logo drawable looked up by name from the address's domain label.
 */
package com.melteza.account.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cj.recipient.Account2;
import cn.cj.recipient.R;

import com.melteza.account.util.EmailAddressUtils;

final class AccountListAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  final SettingsFragment owner;


  public AccountListAdapter(SettingsFragment settingsFragment)
  {
    super();
    this.owner = settingsFragment;
    this.inflater = settingsFragment.getActivity().getLayoutInflater();
  }

  // One extra row at the end for adding an account
  @Override
  public int getCount()
  {
    return this.owner.accounts.size() + 1;
  }

  @Override
  public Object getItem(int position)
  {
    Account2 result = null;
    // The index equal to accounts.size() is the add-account row and yields null; every other
    // position also stores its account in owner.selectedAccount as a side effect of the lookup.
    if (position != this.owner.accounts.size()) {
      this.owner.selectedAccount = this.owner.accounts.get(position);
      result = this.owner.selectedAccount;
    }
    return result;
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // The add-account row is inflated fresh on each call and never reuses convertView.
    if (position == this.owner.accounts.size()) {
      convertView = this.inflater.inflate(R.layout.app_settings_add_account, null);
    } else {
      AccountViewHolder holder = null;
      // Only a RelativeLayout convertView is treated as a recycled account row with a holder in
      // its tag; any other view is replaced by a new inflation.
      if ((convertView != null) && ((convertView instanceof RelativeLayout))) {
        holder = (AccountViewHolder)convertView.getTag();
      } else {
        convertView = this.inflater.inflate(R.layout.app_sittings_list_item, null);
        holder = new AccountViewHolder();

        holder.logo = ((ImageView)convertView.findViewById(R.id.account_logo));
        holder.nameView = ((TextView)convertView.findViewById(R.id.account_name));
        convertView.setTag(holder);
      }

      Account2 account = this.owner.accounts.get(position);
      String mailIcon = account.getEmail();
      String resName = EmailAddressUtils.getDomainLabel(mailIcon);
      // A fixed domain substring overrides the computed label, so all such addresses map to one
      // shared drawable name.
      if (mailIcon.contains("chinamobile.com")) {
        resName = "chinamobile";
      }
      // The drawable is looked up as "kxw_" plus the label in the app's package; getIdentifier
      // returns 0 when no resource has that name.
      int draResource = this.owner.getResources().getIdentifier("kxw_" + resName, "drawable", this.owner.getActivity().getPackageName());

      holder.logo.setImageResource(draResource);
      holder.nameView.setText(mailIcon);
    }

    return convertView;
  }
}
