package unnamed;

/** Told which item of an ActionPopupWindow was picked. */
public interface PopupItemListener {
    void onItemClick(int itemId);
}
