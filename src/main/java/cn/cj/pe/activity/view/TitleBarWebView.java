/*
 * Extends WebView to show a title bar view above the page and to keep scrolling, scrollbars and
 * drawing in line with it. setEmbeddedTitleBarCompat attaches the bar in one of two ways. On API
 * 16+ it wraps the bar in a TitleBarContainer child at 0,0. Below 16 it first tries a public
 * setEmbeddedTitleBar method by reflection and falls back to the container. titleBar holds the
 * view that was passed in, while embeddedTitleBar holds the container, and the container being
 * non-null switches the scroll and draw overrides to their title-aware paths. The visible title
 * height comes from the hidden getVisibleTitleHeight, looked up once at construction, or else from
 * the title height minus the scroll.
 */
package cn.cj.pe.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

import unnamed.Logger;
import unnamed.OnScrollListener;
import unnamed.TitleBarContainer;

public class TitleBarWebView extends WebView
{
  private static final Logger logger = Logger.forTag(TitleBarWebView.class.getSimpleName());

  private static final String logTag = Logger.contentIdFileName == null ? TitleBarWebView.class.getSimpleName() : Logger.contentIdFileName;
  /**
   * The wrapper built by attachTitleBarView; while null, the scroll overrides defer to WebView.
   */
  private View embeddedTitleBar;
  /**
   * Stays null when the lookup fails, which forces the computed fallback.
   */
  private Method visibleTitleHeightMethod;
  private OnScrollListener scrollListener;
  /**
   * Last view given to setEmbeddedTitleBarCompat; its height is the title height.
   */
  private View titleBar;
  /**
   * On API 16+, the first maxCheckCount scroll changes are forced back to the origin;
   * setCheckCount resets the count.
   */
  private int scrollCheckCount = 0;
  private int maxCheckCount = 4;
  /**
   * Reused on every draw instead of allocating.
   */
  private Rect clipRect = new Rect();
  private Matrix drawMatrix = new Matrix();

  public TitleBarWebView(Context context)
  {
    super(context);
    lookupNativeTitleHeight();
  }

  public TitleBarWebView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    lookupNativeTitleHeight();
  }

  public TitleBarWebView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    lookupNativeTitleHeight();
  }

  private int getViewportHeight()
  {
    int i = getHeight();
    // Example: height 800 with a non-overlay scrollbar 10 high gives 790.
    return (isHorizontalScrollBarEnabled()) && (!overlayHorizontalScrollbar()) ? i - getHorizontalScrollbarHeight() : i;
  }

  private void attachTitleBarView(View view)
  {
    // A null view only hides an existing container; with no container it does nothing.
    if (view == null)
    {
      if (this.embeddedTitleBar != null)
        this.embeddedTitleBar.setVisibility(View.GONE);
    }
    else if (this.embeddedTitleBar == view)
    {
      this.embeddedTitleBar.setVisibility(View.VISIBLE);
    }
    else if (this.embeddedTitleBar != null)
    {
      this.embeddedTitleBar.setVisibility(View.VISIBLE);
    }
    else
    {
      // Full width, wrap height, placed at 0,0 in the WebView's absolute coordinates.
      AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
      TitleBarContainer aContainer = new TitleBarContainer(this, getContext());
      FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      aContainer.addView(view, fp);
      addView(aContainer, layoutParams);
      this.embeddedTitleBar = aContainer;
    }
  }

  private void lookupNativeTitleHeight()
  {
    try
    {
      // getDeclaredMethod looks only at WebView itself; if invoke throws later,
      // getVisibleTitleHeightCompat falls back to its computed height.
      this.visibleTitleHeightMethod = WebView.class.getDeclaredMethod("getVisibleTitleHeight");
    }
    catch (NoSuchMethodException e)
    {
      Log.w(logTag, "Could not retrieve native hidden getVisibleTitleHeight method");
    }
  }

  @Override
  protected int computeVerticalScrollExtent()
  {
    int i;
    if (this.embeddedTitleBar == null)
      i = super.computeVerticalScrollExtent();
    else
      i = getViewportHeight() - getVisibleTitleHeightCompat();
    return i;
  }

  @Override
  protected int computeVerticalScrollOffset()
  {
    int i;
    if (this.embeddedTitleBar == null)
      i = super.computeVerticalScrollOffset();
    else
      i = Math.max(getScrollY() - getTitleHeight(), 0);
    return i;
  }

  @Override
  protected boolean drawChild(Canvas canvas, View view, long drawingTime)
  {
    canvas.save();
    if (view == this.embeddedTitleBar)
    {
      // Shifts the container so its left edge equals scrollX, which keeps it pinned horizontally;
      // example: left 0 and scrollX 40 moves it by 40.
      this.embeddedTitleBar.offsetLeftAndRight(getScrollX() - this.embeddedTitleBar.getLeft());
      if (Build.VERSION.SDK_INT < 16)
      {
        this.drawMatrix.set(canvas.getMatrix());
        this.drawMatrix.postTranslate(0.0F, -getScrollY());
        canvas.setMatrix(this.drawMatrix);
      }
    }
    boolean bool = super.drawChild(canvas, view, drawingTime);
    // restore undoes the matrix change so it does not reach later children.
    canvas.restore();
    return bool;
  }

  public int getTitleHeight()
  {
    int i;
    if (this.titleBar != null)
      i = this.titleBar.getHeight();
    else
      i = 0;
    return i;
  }

  protected int getVisibleTitleHeightCompat()
  {
    // Reflection is used only when no container exists; with a container the height is computed.
    if ((this.embeddedTitleBar == null) && (this.visibleTitleHeightMethod != null))
    {
      try
      {
        return ((Integer)this.visibleTitleHeightMethod.invoke(this, new Object[0])).intValue();
      }
      catch (Exception e)
      {
        // fall back to computing the visible height from the title bar
      }
    }
    // Example: title 100 and scrollY 30 gives 70; a negative overscroll counts as 0 and gives 100;
    // scrollY 150 gives 0.
    return Math.max(getTitleHeight() - Math.max(0, getScrollY()), 0);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    if (Build.VERSION.SDK_INT >= 16)
    {
      super.onDraw(canvas);
    }
    else
    {
      // Below API 16, content is clipped to the visible window and then shifted down by the
      // visible title height, so the page starts under the bar.
      canvas.save();
      if (this.embeddedTitleBar != null)
      {
        int i = getScrollY();
        int j = getScrollX();
        this.clipRect.top = i;
        this.clipRect.left = j;
        this.clipRect.right = (j + getWidth());
        this.clipRect.bottom = (i + getHeight());
        canvas.clipRect(this.clipRect);
        this.drawMatrix.set(canvas.getMatrix());
        int k = getVisibleTitleHeightCompat();
        if (k < 0)
          k = 0;
        this.drawMatrix.postTranslate(0.0F, k);
        canvas.setMatrix(this.drawMatrix);
      }
      super.onDraw(canvas);
      canvas.restore();
    }
  }

  @Override
  protected void onDrawVerticalScrollBar(Canvas canvas, Drawable drawable, int l, int t, int r, int b)
  {
    int i = getScrollY();
    // The thumb top moves down by the visible title height plus any overscroll; example: t 0,
    // scrollY -10, visible 100 gives a top of 110.
    drawable.setBounds(l, (i < 0 ? t - i : t) + getVisibleTitleHeightCompat(), r, b);
    drawable.draw(canvas);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt)
  {
    if ((Build.VERSION.SDK_INT >= 16) && (this.scrollCheckCount < this.maxCheckCount))
    {
      // Each forced reset uses up one check, and after that scrolls pass through; the listener
      // still receives the original values.
      scrollTo(0, 0);
      this.scrollCheckCount += 1;
    }
    if (this.scrollListener != null)
      this.scrollListener.onScroll(l, t, oldl, oldt);
    super.onScrollChanged(l, t, oldl, oldt);
  }

  public void onSetEmbeddedTitleBar(View view)
  {
  }

  /**
   * Removes the container if one was built, otherwise the title bar view itself; clearing titleBar
   * makes getTitleHeight return 0.
   */
  public void removeEmbeddedTitleBarCompat()
  {
    if (this.embeddedTitleBar != null)
    {
      removeView(this.embeddedTitleBar);
      this.embeddedTitleBar = null;
    }
    else
      removeView(this.titleBar);
    this.titleBar = null;
  }

  public void setCheckCount(int maxCheckCount)
  {
    this.scrollCheckCount = 0;
    this.maxCheckCount = maxCheckCount;
  }

  public void setEmbeddedTitleBarCompat(View titleBar)
  {
    if (Build.VERSION.SDK_INT >= 16)
    {
      attachTitleBarView(titleBar);
    }
    else
    {
      try
      {
        // getMethod finds only public methods, inherited ones included; any failure, whether
        // lookup or invoke, falls back to the container.
        Method method = getClass().getMethod("setEmbeddedTitleBar", new Class[] { View.class });
        method.invoke(this, new Object[] { titleBar });
      }
      catch (Exception e)
      {
        Log.d(logTag, "Native setEmbeddedTitleBar not available. Starting workaround");
        attachTitleBarView(titleBar);
      }
    }
    // Stored on every path, so the title height always uses the raw view, even when it is wrapped.
    this.titleBar = titleBar;
  }

  public void setOnScrollListener(OnScrollListener onScrollListener)
  {
      this.scrollListener = onScrollListener;
  }
}
