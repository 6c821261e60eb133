/*
 * Makes the compose screen's attachment picker visible when run.
 */
package cn.cj.pe.activity;

import android.view.View;

final class ShowGroupRunnable
  implements Runnable
{
  final MessageCompose compose;

  ShowGroupRunnable(MessageCompose compose)
  {
    this.compose = compose;
  }

  public final void run()
  {
    this.compose.attachmentPicker.setVisibility(View.VISIBLE);
  }
}
