/*
 * Plain mutable data holder describing one menu entry.
 */
package com.melteza.menu.item;

import cn.cj.recipient.Account2;

public final class MenuItem2 {
    public String title;
    public Account2 target;
    public MenuItemType type;
    public int order;
    public String url;
}
