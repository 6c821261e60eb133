// Stand-in for achartengine's ChartFactory: makes the chart views.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.RangeCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public final class ChartFactory {

    private ChartFactory() {
    }

    public static GraphicalView getPieChartView(Context context, RangeCategorySeries series, DefaultRenderer renderer) {
        // Unlike achartengine, mismatched item and renderer counts aren't rejected.
        return new GraphicalView(context, series, renderer);
    }
}
