// Stand-in for achartengine's GraphicalView: draws a pie chart of a series.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.RangeCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/** Each value gets a slice in proportion to the total, coloured by the series renderer of its index. */
public class GraphicalView extends View {

    private final RangeCategorySeries series;
    private final DefaultRenderer renderer;
    private final Paint paint = new Paint();
    private final RectF oval = new RectF();

    GraphicalView(Context context, RangeCategorySeries series, DefaultRenderer renderer) {
        super(context);
        this.series = series;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] m = renderer.getMargins();
        float left = getPaddingLeft() + m[1];
        float top = getPaddingTop() + m[0];
        float width = getWidth() - left - getPaddingRight() - m[3];
        float height = getHeight() - top - getPaddingBottom() - m[2];
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        oval.set(left + (width - size) / 2, top + (height - size) / 2, left + (width + size) / 2, top + (height + size) / 2);
        double total = 0;
        for (int i = 0; i < series.getItemCount(); i++) {
            total += series.getValue(i);
        }
        if (total <= 0) {
            return;
        }
        paint.setAntiAlias(renderer.isAntialiasing());
        paint.setStyle(Paint.Style.FILL);
        float start = 0;
        int count = renderer.getSeriesRendererCount();
        for (int i = 0; i < series.getItemCount(); i++) {
            float sweep = (float) (360 * series.getValue(i) / total);
            // Colours repeat when there are fewer series renderers than values, and grey is used
            // when there are none; achartengine's factory throws IllegalArgumentException for such
            // a mismatch instead.
            paint.setColor(count == 0 ? Color.GRAY : renderer.getSeriesRendererAt(i % count).getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
