/*
 * Shows a file-missing-or-network-error toast, then reloads the CloudDiskFragment reached through
 * the listener's click listener.
 */
package com.melteza.cloud.activity;

import android.widget.Toast;

import cn.cj.recipient.M9;

import com.melteza.util.ToastUtil;

final class FileMissingRunnable implements Runnable
{
  final ShareEventListener2 listener;

  FileMissingRunnable(ShareEventListener2 listener)
  {
    this.listener = listener;
  }

  @Override
  public final void run()
  {
    ToastUtil.makeText(M9.appContext, "文件不存在或网络异常", Toast.LENGTH_SHORT);
    ToastUtil.show();
    this.listener.clickListener.fragment.reload();
  }
}
