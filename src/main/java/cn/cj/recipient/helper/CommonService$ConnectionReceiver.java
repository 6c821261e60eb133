/*
 * Splits the app's network traffic into segments kept by CommonService. Each segment runs from the
 * service's current snapshot to the arrival of a broadcast. That broadcast is either a
 * connectivity change or the service's own refresh action, sent by the hourly alarm and on
 * ConnectionUpdateEvent. The receiver shares the snapshot, list, store and both five-slot totals
 * with the service.
 */
package cn.cj.recipient.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cj.recipient.M9;
import cn.cj.pe.event.CountHolder;

import com.melteza.util.NetworkChecker;

class CommonService$ConnectionReceiver extends BroadcastReceiver {

    final CommonService service;

    CommonService$ConnectionReceiver(CommonService commonService)
    {
        service = commonService;
    }

    // Records the traffic used since the last connectivity change or hourly refresh
      @Override
      public void onReceive(Context context, Intent intent)
      {
          M9.refresh();
        String action = intent.getAction();
        try
        {
            long curTime = System.currentTimeMillis();
            // Traffic is the app uid's received plus sent byte totals, so each segment's traffic
            // is the difference of two such totals.
            long totalBytes = android.net.TrafficStats.getUidRxBytes(service.getApplicationInfo().uid) + android.net.TrafficStats.getUidTxBytes(service.getApplicationInfo().uid);

            if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(action) || "cn.cj.pe.update.connection".equals(action))
            {
                // Rescheduling pushes the next hourly refresh out to an hour from now.
                service.scheduleRefreshAlarm();

                String str = (new StringBuilder()).append("当前流量消耗值：").append(totalBytes).toString();
                NetworkTrafficRecord part = new NetworkTrafficRecord();
                part.networkType = service.trafficRecord.networkType;
                part.startTime = service.trafficRecord.startTime;
                part.endTime = curTime;
                part.duration = part.endTime - part.startTime;
                // For example, a snapshot of 1,000,000 bytes and a current total of 1,250,000
                // gives a segment of 250,000 bytes.
                part.traffic = totalBytes - service.trafficRecord.traffic;
                service.trafficRecords.add(part);

                service.trafficStore.insertRecord(part);
                // Both arrays are indexed by network type, so the type must lie in 0 to 4.
                // rxDurations sums segment durations and txBytes sums segment traffic.
                service.rxDurations[part.networkType] = service.rxDurations[part.networkType] + (part.endTime - part.startTime);
                service.txBytes[part.networkType] = service.txBytes[part.networkType] + part.traffic;
                // Resetting the snapshot starts the next segment here, so bytes are not counted in
                // two segments.
                service.trafficRecord.startTime = curTime;
                service.trafficRecord.traffic = totalBytes;
            }
            // Only a real connectivity change switches the snapshot to the new network type; the
            // refresh action keeps the old type.
            if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
            {
                 int networkType = NetworkChecker.getNetworkType(service);
                service.trafficRecord.networkType = networkType;
                service.trafficRecord.startTime = curTime;
                service.trafficRecord.traffic = totalBytes;
                service.eventBus.post(new CountHolder(networkType));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
      }
}
