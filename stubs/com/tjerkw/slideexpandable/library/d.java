// Stand-in for slideexpandable's expand/collapse listener (obfuscated name).
package com.tjerkw.slideexpandable.library;

import android.view.View;

public interface d {

    /** The item at position opened its expandable view. */
    void a(View toggleButton, View expandableView, int position);

    /** The item's expandable view closed. */
    void a(View toggleButton, View expandableView);
}
