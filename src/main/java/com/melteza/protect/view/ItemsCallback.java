/*
 * Callback that receives a list of PatternCell items once they are available.
 */
package com.melteza.protect.view;

import java.util.List;

public interface ItemsCallback {
    void onItemsReceived(List<PatternCell> items);
}
