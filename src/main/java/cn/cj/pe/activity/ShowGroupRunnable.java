package cn.cj.pe.activity;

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
    // 0 is View.VISIBLE.
    this.compose.attachmentPicker.setVisibility(0);
  }
}
