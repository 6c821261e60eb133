// Stand-in for achartengine's category series: a titled list of values, one per slice of a pie.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class RangeCategorySeries {

    private final String title;
    private final List<Double> values = new ArrayList<Double>();

    public RangeCategorySeries(String title) {
        this.title = title;
    }

    public void add(double value) {
        values.add(value);
    }

    public String getTitle() {
        return title;
    }

    public int getItemCount() {
        return values.size();
    }

    public double getValue(int index) {
        return values.get(index);
    }
}
