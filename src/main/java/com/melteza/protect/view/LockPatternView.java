/*
 * Touch events fill an ordered list of dots, and onDraw renders that list. The last pointer
 * position is kept so that a trailing line can follow the finger. All geometry comes from
 * cellSize, which is a third of the shorter side. onMeasure keeps the view square. Each new touch
 * starts from a cleared pattern.
 */
package com.melteza.protect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 unlock grid. Dragging a finger over the dots draws a pattern; when the finger lifts, the
 * dots in the order they were touched go to the listener. setDisplayMode shows the result (Wrong
 * draws it red) until clearPattern.
 */
public class LockPatternView extends View {

    /**
     * Holds the touched dots in touch order without repeats. Since there is one PatternCell per
     * dot, contains finds a dot already in the list, so passing back over a dot keeps only its
     * first place.
     */
    private final List<PatternCell> pattern = new ArrayList<PatternCell>();

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private FeedbackState displayMode = FeedbackState.Correct;

    private ItemsCallback listener;

    /**
     * The last pointer position; onDraw ends the trailing line here while drawing is true.
     */
    private float touchX;

    private float touchY;

    private boolean drawing;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(ItemsCallback listener) {
        this.listener = listener;
    }

    public void setDisplayMode(FeedbackState mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        displayMode = FeedbackState.Correct;
        drawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the smaller side so the grid is square. If one side measured 0, the larger side is
        // used instead, so 600 by 0 becomes 600 by 600.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        return cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return cellSize() * (row + 0.5f);
    }

    /** The dot within a third of a cell of (x, y), or null */
    private PatternCell hit(float x, float y) {
        float size = cellSize();
        // A point just left of or above the view truncates to index 0, but the radius test below
        // still rejects it.
        int column = (int) (x / size);
        int row = (int) (y / size);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        // The hit radius is a third of a cell. With a cell of 300, the first dot's center is (150,
        // 150). A touch at (200, 200) is 50 away on each axis, and 5000 <= 10000, so it is a hit.
        // A touch at (230, 230) gives 12800 > 10000, so it is a miss.
        return dx * dx + dy * dy <= (size / 3) * (size / 3) ? PatternCell.of(row, column) : null;
    }

    private void add(PatternCell cell) {
        if (cell != null && !pattern.contains(cell)) {
            pattern.add(cell);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            clearPattern();
            drawing = true;
            add(hit(touchX, touchY));
            break;
        case MotionEvent.ACTION_MOVE:
            // Samples batched since the last move event are tested too, so a quick swipe does not
            // skip a dot that lies between two events.
            for (int i = 0; i < event.getHistorySize(); i++) {
                add(hit(event.getHistoricalX(i), event.getHistoricalY(i)));
            }
            add(hit(touchX, touchY));
            break;
        case MotionEvent.ACTION_UP:
            add(hit(touchX, touchY));
            drawing = false;
            // Lifting without touching any dot calls nothing. The copy keeps the listener's list
            // intact when the next touch clears this one.
            if (!pattern.isEmpty() && listener != null) {
                listener.onItemsReceived(new ArrayList<PatternCell>(pattern));
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            clearPattern();
            break;
        default:
            break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        int color = displayMode == FeedbackState.Wrong ? Color.rgb(0xD3, 0x2F, 0x2F) : Color.rgb(0x02, 0x61, 0xA0);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(size / 12);
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell a = pattern.get(i - 1);
            PatternCell b = pattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), linePaint);
        }
        if (drawing && !pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean chosen = pattern.contains(PatternCell.of(row, column));
                dotPaint.setColor(chosen ? color : Color.GRAY);
                // Chosen dots are drawn larger: a sixth of a cell, against a tenth for the others.
                canvas.drawCircle(centerX(column), centerY(row), chosen ? size / 6 : size / 10, dotPaint);
            }
        }
    }
}
