/*
 * A vertical bar of index letters read from a string array resource. It builds one TextView per
 * letter, sized so the column fills the screen height minus a reserved span. A touch's Y position
 * is mapped to a letter by integer division and reported to an IndexLetterListener and,
 * optionally, to an IndexPopView. rebuildIndexViews runs after inflation and again whenever the
 * width, text size or span height changes. setIndexWordPosition and setHightLightState recolour
 * the chosen letter when highlighting is on, using highlightIndex to reset the previous one.
 */
package com.melteza.contacts.indexListView.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cj.recipient.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Index bar view
 */
public class IndexBarView extends LinearLayout implements View.OnTouchListener
{
    /**
     * Maps each letter to its position in letters, filled in onFinishInflate; if a letter repeats,
     * the later position wins.
     */
    private final Map<String, Integer> indexMap = new HashMap<String, Integer>();

    /**
     * Field initialisers run after the superclass constructor returns, so getContext() is already
     * set here.
     */
    private final String[] letters = getContext().getResources().getStringArray(R.array.Letters);

    private float textSize = 12.0f;

    /**
     * Cell width in dp, multiplied by scale to get pixels; for example, 20 at density 3.0 gives 60
     * px.
     */
    private int indexWidth = 20;

    private LinearLayout container;

    /**
     * Pixels of screen height kept out of the letter column; rebuildIndexViews replaces it unless
     * indexSpanHeightFixed is set.
     */
    private int indexSpanHeight = 173;

    private boolean indexSpanHeightFixed = false;

    private int containerHeight;

    /**
     * Height in pixels of one letter cell; onTouch divides the touch Y by it to find the letter.
     */
    private int itemHeight;

    private boolean highlightEnabled = false;

    private boolean showPopWhenTouching = false;

    private IndexPopView popView;

    private IndexLetterListener letterListener;
    
    private WindowManager windowManager;
    
    private Display display;

    private float scale;

    private int currentIndex;

    /**
     * Position of the letter currently coloured; it starts at 0, so the first highlight resets the
     * first letter.
     */
    private int highlightIndex;

    private int highlightColor;

    private boolean touching;

    public IndexBarView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.hjl_exp_index_bar, this);//根据 hjl_exp_index_bar.xml 文件实例化出一个View对象
        // The context must be an Activity, because the cast here and in getScale would fail
        // otherwise.
        windowManager=((Activity)getContext()).getWindowManager();
        display=windowManager.getDefaultDisplay();
        scale = getScale();
        highlightColor = getResources().getColor(R.color.contact_index_bar_text);
    }

    /**
     * 判断屏幕尺寸。
     * @param height
     * @param width
     * @return
     */
    private boolean isScreenSize(final int height, final int width) {
		// Height is compared with the first argument and width with the second, and both must
		// match exactly.
		if(display.getHeight()==height && display.getWidth()==width) {
			return true;
		}
		return false;
	}
    
    /**
	 * rebuild index bar view
	 */
	private void rebuildIndexViews()
    {
        if (container != null)
        {
            // Clears old cells so a rebuild does not add a second set of TextViews.
            container.removeAllViews();
        }// 重建时清除之前创建的所有视图，删除里面的所有组件

        container = (LinearLayout)findViewById(R.id.contact_index_bar_container); 
        // A value given to setIndexSpanHeight is kept. Otherwise every screen-size branch gives the
        // same result. For example, 1920 / 3.5 = 548.57, which truncates to 548 px.
        if (indexSpanHeightFixed) {
        	// keep the value given to setIndexSpanHeight
        } else if (isScreenSize(1920, 1080)) {
        	indexSpanHeight=(int)(display.getHeight()/3.5);
		} else if(isScreenSize(1280, 720)) {
			indexSpanHeight=(int)(display.getHeight()/3.5);
		} else {
			indexSpanHeight=(int)(display.getHeight()/3.5);
		}
        
        // For example, 1920 - 548 leaves 1372 px for the letter column.
        containerHeight = display.getHeight() - indexSpanHeight;      //设置字母列表的高度为屏幕的高度减去 indexSpanHeight
        container.getLayoutParams().height = containerHeight;         //字母列表的高度
        
        // Integer division: with 27 letters, 1372 / 27 gives 50 px per cell, and the 22 px left
        // over stay empty.
        itemHeight = containerHeight / letters.length;
        
        for (int i = 0; i < letters.length; i++)   //字母列表设置
        {
            final TextView indexView = new TextView(getContext());
            indexView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            indexView.setText(letters[i].toString());
            indexView.setTextColor(Color.GRAY);
            indexView.setLayoutParams(new LayoutParams((int) (indexWidth * scale), itemHeight));//设置宽、高
            // Starts from the current textSize, and a listed screen size overrides it; the result
            // is written back to textSize, so a value from setTextSize holds only on screens not
            // listed.
            float indexTextSize = textSize;
            if (isScreenSize(480,320)) {
                indexTextSize = 8f;
			} else if(isScreenSize(960, 640)) {
				indexTextSize = 13;
			} else if (isScreenSize(800, 480)) {
				indexTextSize = 12;
			} else if(isScreenSize(960, 540)) {
				indexTextSize = 13;
			} else if(isScreenSize(320, 240)) {
				indexTextSize = 7f;
			} else if(isScreenSize(1280, 720)) {
				indexTextSize = 14f;
			} else if(isScreenSize(1184, 768)) {
				indexTextSize = 14f;
			}
            
            textSize = indexTextSize;
            // The size is in dp, so the same number renders more pixels on denser screens.
            indexView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, indexTextSize);
            container.addView(indexView);
        }
    }

    /**
     * @return the current select letter
     */
    public int getCurrentIndex()
    {
        return currentIndex;
    }

    /**
     * @return width of the index show bar width
     */
    public int getIndexWidth()
    {
        return indexWidth;
    }

    /**
     * @return the screen scale
     */
    public float getScale()
    {
        return ((Activity) getContext()).getResources().getDisplayMetrics().density;
    }

    /**
     * @return textSize
     */
    public float getTextSize()
    {
        return textSize;
    }

    /**
     * @return touching flag
     */
    public final boolean isTouching()
    {
        return touching;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Runs after the layout's children exist, which rebuildIndexViews needs because it finds
        // the container by id.
        rebuildIndexViews();
        for (int i = 0; i < letters.length; i++)
        {
            indexMap.put(letters[i], i);
        }
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event)
    {
        // The cast applies to getY() before dividing, so this is integer division. Y 95 with 50 px
        // cells gives letter 1, and Y from -49 to -1 also gives 0 because Java truncates toward
        // zero.
        final int index = (int) event.getY() / itemHeight;
        // Touches beyond the last cell select nothing and only clear touching.
        if (index >= 0 && index < letters.length)
        {
            currentIndex = index;
            if (letterListener != null)
            {
                letterListener.onLetterSelected(letters[index]);
            }
            // Each valid move event calls showLetter again, which keeps the pop up during a drag.
            if (showPopWhenTouching)
            {
                final String key = letters[index];
                if (popView != null)
                {
                    popView.showLetter(key);
                }
            }
            touching = true;
        }
        else
        {
            touching = false;
        }
        // Lifting the finger ends touching even when the last point was over a letter.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            touching = false;
        }
        // Returning true consumes the gesture, so move and up events keep arriving here.
        return true;
    }

    public void setIndexPopView(final IndexPopView indexPopView)
    {
        popView = indexPopView;
    }

    public void setIndexSpanHeight(final int indexSpanHeight)
    {
        // An equal value neither marks the height as fixed nor rebuilds.
        if (indexSpanHeight != this.indexSpanHeight)
        {
            this.indexSpanHeight = indexSpanHeight;
            indexSpanHeightFixed = true;
            rebuildIndexViews();
        }
    }

    public void setIndexWidth(final int indexWidth)
    {
        this.indexWidth = indexWidth;
        rebuildIndexViews();
    }

    public void setIndexWordHightLight(final boolean hightLight)
    {
        highlightEnabled = hightLight;
    }

    /**
     * @param word
     * 根据传来的索引字母（word）设置字母列表中字母的选中状态。
     */
    public void setIndexWordPosition(final String word)
    {
        // A word not in indexMap is ignored and leaves the highlight unchanged.
        final Integer integer = indexMap.get(word);
        if (integer != null)
        {
            final View view = container.getChildAt(integer);
            // Must run before highlightIndex is updated, so the letter highlighted before is the
            // one reset to grey.
            setHightLightState(view);
            highlightIndex = integer;
        }
    }
    /**
	 * @param wordListener
	 * 当选中一个字母时回调 onLetterSelected() 方法
	 */
    public void setOnIndexTouchListener(final IndexLetterListener wordListener)   
    {
        letterListener = wordListener;
    }

    public void setShowPopWhenTouching(final boolean showpop)
    {
        showPopWhenTouching = showpop;
    }

    public void setTextSize(final float textSize)
    {
        this.textSize = textSize;
        rebuildIndexViews();
    }

    private void setHightLightState(final View selectedView)
    {
        // With highlighting off nothing is recoloured, yet setIndexWordPosition still moves
        // highlightIndex.
        if (highlightEnabled)
        {
            final TextView lastSelectedIndex = (TextView) container.getChildAt(highlightIndex);
            lastSelectedIndex.setBackgroundColor(Color.TRANSPARENT);
            lastSelectedIndex.setTextColor(Color.GRAY);
            ((TextView) selectedView).setTextColor(highlightColor);
        }
    }
}
