/*
 * Handles the three-button dialog in DischargeActivity, where only the right button acts. It
 * resets the start date through DischargeManager, resets the 3G and Wi-Fi rect views, blanks both
 * total labels and shows the new start date returned by resetInitDate in the heading label.
 */
package com.melteza.account.activity;

import com.melteza.account.discharge.DischargeManager;
import com.melteza.managers.b.TriButtonListener;

final class DischargeCallback implements TriButtonListener
{
    final DischargeActivity dischargeActivity;

    @Override
    public void onRightClick()
    {
      String initDateStr = DischargeManager.getInstance(this.dischargeActivity).resetInitDate();

      this.dischargeActivity.rect3G.reset();
      this.dischargeActivity.rectWifi.reset();

      this.dischargeActivity.total3GView.setText("");
      this.dischargeActivity.totalWifiView.setText("");

      this.dischargeActivity.initDateView.setText("自" + initDateStr + "起：");
  }

  @Override
  public void onLeftClick()
  {
  }

  @Override
  public void onMidClick()
  {
  }

    DischargeCallback(DischargeActivity dischargeActivity2) {
      this.dischargeActivity = dischargeActivity2;
    }
}
