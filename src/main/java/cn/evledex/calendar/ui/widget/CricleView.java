/*
 * Draws a filled, anti-aliased dot at the view's centre in a chosen color. onSizeChanged records
 * the size, setColor stores the color and invalidates, and onDraw rebuilds the paint through init
 * before drawing.
 */
package cn.evledex.calendar.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class CricleView extends View {

	private Context mContext;
	
	private Paint mPaint; // 画圆点的画笔
    private int mColor = Color.WHITE;
    private int mHeight;
	private int mWidth;
	
	/**
	 * A radius of 6dp; at a density of 2, dipToPixels turns it into 12 pixels.
	 */
	private static final int MARK_RADIUS_DP = 3 * 2;
	private int mMarkRadius;

	public CricleView(Context context) {
		this(context, null);
	}

	public CricleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CricleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	
	public static int dipToPixels(Context context, float dipValue) {
	    	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    	return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }
	
	public void init(){
		mMarkRadius = dipToPixels(mContext, MARK_RADIUS_DP);
		
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setAntiAlias(true);
		// 未设置颜色时默认画红色
		if(-1 == mColor){
			// Color.WHITE is -1 as an int, so both the default color and an explicit white draw
			// red.
			mPaint.setColor(Color.RED);
		}else{
			mPaint.setColor(mColor);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// init runs on every draw, so a color set through setColor is picked up by the next frame.
		init();
		int left = mWidth / 2;
		int top = (mHeight / 2);
		canvas.drawCircle(left, top, mMarkRadius, mPaint);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.mWidth = w;
		this.mHeight = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void setColor(int color){
		this.mColor = color;
		invalidate();
	}
	
}
