// Stand-in for achartengine's category series: a list of values, one per slice of a pie.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class RangeCategorySeries {

    private final List<Double> values = new ArrayList<Double>();

    /** The pie view draws no labels, so the title isn't kept. */
    public RangeCategorySeries(String title) {
    }

    public void add(double value) {
        values.add(value);
    }

    public int getItemCount() {
        return values.size();
    }

    public double getValue(int index) {
        return values.get(index);
    }
}
