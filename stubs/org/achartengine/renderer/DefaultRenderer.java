// Stand-in for achartengine's chart renderer: how a chart is drawn and which colour each slice takes.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The pie view draws antialiased or not, within the margins, a slice per series renderer. It
 * draws no labels or legend and neither zooms nor pans, so those settings change nothing.
 */
public class DefaultRenderer {

    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private boolean antialiasing = true;
    private int[] margins = { 20, 30, 10, 20 };

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    /** Top, left, bottom, right, in pixels. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setPanEnabled(boolean enabled) {
    }

    public void setShowLegend(boolean show) {
    }

    public void setShowLabels(boolean show) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setLegendTextSize(float size) {
    }

    public void setLegendHeight(int height) {
    }
}
