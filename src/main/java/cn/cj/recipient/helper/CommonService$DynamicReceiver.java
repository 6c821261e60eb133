/*
 * Starts a new DynamicPasswordThread for either dynamic password action, off the main thread since
 * the work uses the network and sleeps. The thread gets the action so it can tell a forced update
 * from a scheduled one.
 */
package cn.cj.recipient.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CommonService$DynamicReceiver extends BroadcastReceiver {

    final CommonService service;

    CommonService$DynamicReceiver(CommonService commonService)
    {
        service = commonService;
    }

      @Override
      public void onReceive(Context context, Intent intent)
      {
        String action = intent.getAction();
        if ("cn.cj.pe.update.dynamic.passwd".equals(action) ||"cn.cj.pe.update.dynamic.passwd.now".equals(action))
            (new DynamicPasswordThread(this, action)).start();
      }
}
