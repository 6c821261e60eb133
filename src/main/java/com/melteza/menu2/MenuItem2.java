/*
 * A menu entry value that carries a title, a sort order and a checked flag; the title goes to the
 * MessagingException constructor.
 */
package com.melteza.menu2;

import cn.cj.pe.mail.MessagingException;

public final class MenuItem2 extends MessagingException {
  int sortOrder;
  private boolean checked;

  public MenuItem2(String title, int sortOrder2, boolean isChecked) {
    super(title);
    sortOrder = sortOrder2;
    checked = isChecked;
  }

  public final int getSortOrder() {
    return sortOrder;
  }

  public final boolean isChecked() {
    return checked;
  }
}
