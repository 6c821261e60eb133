/*
 * Writes cellular signal readings into the owning NetDetector's fields, then runs a non-forced
 * check, which restarts probing only if the network info changed.
 */
package com.huawei.mcs.ability.net;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * 运营商信号变化监视。
 * 信号变化通知会通过onSignalStrengthsChanged函数，计算出信号强度，然后根据
 * 新获取的网络情况，调用check函数进行检查。
 *
 */
class SignalStrengthListener extends PhoneStateListener
{

	final NetDetector outer;

	SignalStrengthListener(NetDetector out)
	{
		super();
		outer=out;
	}
	
	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength)
	{
		super.onSignalStrengthsChanged(signalStrength);
		outer.eventSignal++;
		// GSM readings are ASU values converted to dBm as asu*2-113, so 20 gives -73; otherwise
		// the CDMA and EVDO dBm values are stored as given.
		if(signalStrength.isGsm())
		{
			// 将GSM信号等级换算为dBm
			outer.signalGsm=signalStrength.getGsmSignalStrength()*2-113;
		}
		else
		{
			outer.signalCdma=signalStrength.getCdmaDbm();
			outer.signalEvdo=signalStrength.getEvdoDbm();
		}
		outer.check(false);
	}
}
