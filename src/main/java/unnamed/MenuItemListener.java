package unnamed;

/** Told which item of a popup menu was picked. */
public interface MenuItemListener {
    void onMenuItemClick(int itemId);
}
