/*
 * Fills its bounds with a single colour as a rounded rectangle whose four corner radii default to
 * 6. onBoundsChange rebuilds the shape from the current radii. As a result, the radius setters
 * take effect only at the next bounds change. draw needs bounds to have been set first, because
 * shape has no value until onBoundsChange runs.
 */
package com.melteza.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;

public final class RoundRectDrawable extends Drawable {
    private Paint paint;
    private float[] radii;
    private RoundRectShape shape;
    private float topLeftRadius = 6.0F;
    private float topRightRadius = 6.0F;
    private float bottomLeftRadius = 6.0F;
    private float bottomRightRadius = 6.0F;
    private int color;
    private int noColor;


    /**
     * The argument is the fill colour, applied to an antialiased paint.
     */
    public RoundRectDrawable(final int blue) {
        this.paint = new Paint();
        this.color = blue;
        this.noColor = -1;
        this.paint.setColor(this.color);
        this.paint.setAntiAlias(true);
    }

    public final void setTopLeftRadius(final float radius) {
        this.topLeftRadius = radius;
    }

    public final void setTopRightRadius(final float radius) {
        this.topRightRadius = radius;
    }

    public final void setBottomLeftRadius(final float radius) {
        this.bottomLeftRadius = radius;
    }

    public final void setBottomRightRadius(final float radius) {
        this.bottomRightRadius = radius;
    }

    public final void draw(final Canvas canvas) {
        final Rect bounds = this.getBounds();
        final int saveCount = canvas.save();
        // The shape is sized from the origin, so translating to the top-left of the bounds places
        // it there; restoring afterwards undoes the translation for later drawing.
        canvas.translate(bounds.left, bounds.top);
        this.shape.draw(canvas, this.paint);
        canvas.restoreToCount(saveCount);
    }

    public final int getOpacity() {
        return this.paint.getAlpha();
    }

    protected final void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        // RoundRectShape takes x,y radius pairs clockwise from the top-left, so each corner value
        // appears twice in the order top-left, top-right, bottom-right, bottom-left.
        this.radii = new float[]{this.topLeftRadius, this.topLeftRadius, this.topRightRadius, this.topRightRadius, this.bottomRightRadius, this.bottomRightRadius, this.bottomLeftRadius, this.bottomLeftRadius};
        // With no inset and no inner radii, the shape is drawn as a solid filled rounded
        // rectangle.
        this.shape = new RoundRectShape(this.radii, null, null);
        // For example, bounds (10,20,110,70) give a 100x50 shape.
        this.shape.resize(bounds.right - bounds.left, bounds.bottom - bounds.top);
    }

    public final void setAlpha(final int alpha) {
        this.paint.setAlpha(alpha);
    }

    public final void setColorFilter(final ColorFilter arg0) {
        this.paint.setColorFilter(arg0);
    }
}
