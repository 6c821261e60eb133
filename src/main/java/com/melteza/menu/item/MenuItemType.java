/*
 * Kinds of menu entry: folder, none, or account.
 */
package com.melteza.menu.item;

public enum MenuItemType {
    FOLDER, NONE, ACCOUNT
}
