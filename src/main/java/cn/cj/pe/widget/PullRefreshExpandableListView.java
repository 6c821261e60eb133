/*
 * Expandable list with a pull-down refresh header and a load-more footer, both driven by one state
 * field. In mail-list mode, dispatchTouchEvent moves the state between REFRESH_NONE, REFRESH_IDLE
 * (pulled a little) and REFRESH_PULL (pulled past a threshold). Releasing in REFRESH_PULL switches
 * to TAP_LOADING and calls the listener's onRefresh. When scrolling stops at the bottom,
 * onLoadMore can also enter TAP_LOADING, and while that state lasts no new pull or auto load
 * starts. The owner leaves loading through onRefreshComplete, onLoadMoreComplete, onRefreshTimeOut
 * or resetRefreshState, while updateHeaderState and updateFooter turn the state into views.
 */
package cn.cj.pe.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cj.pe.PeApplication;
import cn.cj.pe.R;

import unnamed.ConnectionUtil;
import unnamed.FooterClickListener;
import unnamed.HeaderDelayRunnable;
import unnamed.LoadMoreListener;
import unnamed.Logger;
import unnamed.MailItemHolder;
import unnamed.MailSummary;
import unnamed.RefreshHelper;

public class PullRefreshExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    private final static Logger logger = Logger.getLogger(PullRefreshExpandableListView.class.getSimpleName());

    /** 头部状态. */
    private static final int REFRESH_PULL = 0;
    private static final int REFRESH_IDLE = 1;
    private static final int TAP_LOADING = 2;
    private static final int REFRESH_NONE = 3;

    /** 向上翻转. */
    private RotateAnimation flipUpAnimation;
    /** 向下翻转. */
    private RotateAnimation flipDownAnimation;
    private LinearLayout headerView;
    private ImageView headerImage,   arrowImage;
    private LinearLayout headerContent;
    private TextView headerText;
    private ProgressBar headerProgress;
    private LinearLayout footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    private LayoutInflater inflater;
    /**
     * Measured before layout in initHeader. A top padding of minus this value hides the header
     * content.
     */
    private int headerHeight;
    /** 箭头的高度. */
    private int arrowHeight;
    /** 头的宽度. */
    private int headerWidth;
    /**
     * Twice the header text's measured height. It is added to the pull offset and is the smaller
     * hidden offset while loading.
     */
    private int footerHeight;
    /** 当前状态. */
    private int state;

    private Context context;

    private RefreshHelper refreshHelper;

    /**
     * Y of the down event that began a pull; it is set only while the list shows its first item.
     */
    private int touchStartY;
    /**第一个可见的项目，通过onScroll()监听. */
    private int firstVisibleItem;
    /** 标识，对箭头图片的状态标识. */
    private boolean arrowFlipped;
    /**
     * Set from a down at the top of the list until up or cancel; moves change the pull state only
     * while it is set.
     */
    private volatile boolean touchDown;
    /**
     * TIME_OUT is a fifth header state in the same field. Like REFRESH_NONE it hides the header,
     * but it leaves the refresh helper running.
     */
    public static final int TIME_OUT = 4;
    public static final int MODEL_MAILLIST = 0;
    public static final int MODEL_CONTACTDETAIL = 1;
    /**
     * Pull gestures are handled only in MODEL_MAILLIST.
     */
    private int model = MODEL_MAILLIST;


    private boolean atBottom = true;
    private boolean autoLoadMore;
    public LoadMoreListener mRefreshListener;

    public PullRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initViews runs before the context field is stored, so it must use its parameter.
        initViews(context);

        this.context = context;
    }

    /**
     * Changes only the field. The header shows the new state only after refreshHeader or another
     * state method runs.
     */
    public static int setState(PullRefreshExpandableListView listView, int state) {
        listView.state = state;
        return state;
    }

    public static LinearLayout getHeaderView(PullRefreshExpandableListView listView) {
        return listView.headerView;
    }

    /**
     * 初始化Listview组件的head footer动画,另外添加head和foot.
     *
     *
     */
    private void initViews(Context context) {
        // initState must run first because it creates the inflater that the header and footer
        // need.
        initState(context);
        initHeader();
        initFooter();
        initAnimations();

    }

    /**
     * 初始化header组件，绑定布局文件.
     */
    private void initHeader() {
        headerView = (LinearLayout) inflater.inflate(R.layout.refresh_header, null);

        headerContent = (LinearLayout) headerView.findViewById(R.id.RHContent);
        RelativeLayout headerView2 = (RelativeLayout) headerView.findViewById(R.id.RHLay);
        // Views are measured by hand because the list is not laid out yet, and their measured
        // sizes would otherwise still be zero.
        measureView(headerView2);

        arrowImage = (ImageView) headerView.findViewById(R.id.RHIvArrow);
        measureView(arrowImage);

        headerImage = (ImageView) headerView.findViewById(R.id.RHIvImage);
        headerImage.setMinimumWidth(50);
        headerImage.setMinimumHeight(50);

        headerProgress = (ProgressBar) headerView.findViewById(R.id.RHProgressBar);
        headerText = (TextView) headerView.findViewById(R.id.RHTvText);

        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        arrowHeight = arrowImage.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();

        // A negative top padding equal to the full header height pushes the content out of sight
        // until a pull reduces it.
        headerContent.setPadding(0, -1 * headerHeight, 0, 0);
        headerContent.invalidate();

        // Built from the header text, so 20-pixel text gives 40.
        footerHeight = headerText.getMeasuredHeight()+headerText.getMeasuredHeight();
        addHeaderView(headerView);
    }

    public static void refreshHeader(PullRefreshExpandableListView listView) {
        listView.updateHeaderState();
    }

    /**
     * 测量view，让其和父组件相对的布局.
     *
     * @param childView 要测量的view
     */
    private void measureView(View childView) {
        ViewGroup.LayoutParams layoutP = childView.getLayoutParams();
        if (layoutP == null) {
            // Views without layout params get fill-parent width and wrap-content height.
            layoutP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                   ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutP.width);

        int heightSize = layoutP.height;
        int heightSpec;

        // A fixed positive height is measured exactly. Zero and the negative fill or wrap
        // constants get an unspecified spec, so the view reports its natural height.
        if (heightSize > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        childView.measure(widthSpec, heightSpec);

    }
    /**
     * 初始化footer组件，实现适配器.
     */
    private void initFooter() {
        footerView = (LinearLayout) inflater.inflate(R.layout.refresh_footer, null);
        footerText = (TextView) footerView.findViewById(R.id.RFTvText);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.RFProgressBar);

        // The footer starts without its spinner; updateFooter shows it during a load.
        footerProgress.setVisibility(View.GONE);
        addFooterView(footerView);
        footerView.setOnClickListener(new FooterClickListener(this));
    }

    /**
     *
     * 初始化组件状态，监听视图滚动.
     */
    private void initState(Context context) {
        inflater = LayoutInflater.from(context);
        state = REFRESH_NONE;
        refreshHelper = new RefreshHelper(this);
        setOnScrollListener(this);
    }

    /**
     * 初始化动画实例.
     */
    private void initAnimations() {
        flipUpAnimation = new RotateAnimation(0, -180,
                                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        // Keeping the end frame leaves the image rotated after each flip instead of snapping back.
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180, 0,
                                             RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                             RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(250);
        flipDownAnimation.setFillAfter(true);
    }

    private void updateHeaderState() {

        // Nothing changes while the header or an ancestor is hidden or detached, so a state set
        // during that time shows only on a later call.
        if(headerView.isShown())
        switch (state) {
            case REFRESH_IDLE:
                invalidate();
                headerProgress.setVisibility(View.GONE);
                headerText.setVisibility(View.VISIBLE);
                headerImage.clearAnimation();
                headerImage.setVisibility(View.VISIBLE);

                // Rotates back down only when an earlier move went past the threshold and set the
                // flag, so an unflipped image is never turned.
                if (arrowFlipped) {
                    arrowFlipped = false;
                    headerImage.clearAnimation();
                    headerImage.startAnimation(flipDownAnimation);
                }

                headerText.setText(PeApplication.appContext.getString(R.string.pes_listViewPull3Load));

                // The helper started here is stopped only in the REFRESH_NONE case.
                refreshHelper.start();

                break;
            case REFRESH_PULL:
                headerProgress.setVisibility(View.GONE);
                headerText.setVisibility(View.VISIBLE);
                headerImage.clearAnimation();
                headerImage.setVisibility(View.VISIBLE);
                headerImage.startAnimation(flipUpAnimation);

                headerText.setText(PeApplication.appContext.getString(R.string.pes_listViewPull3Refresh));

                break;
            case TAP_LOADING:
                // Loading shrinks the hidden offset to footerHeight so part of the header stays in
                // view, and setSelection(0) scrolls the list to the top to show it.
                headerContent.setPadding(0, -1 * footerHeight, 0, 0);
                headerContent.invalidate();
                headerProgress.setVisibility(View.VISIBLE);
                headerImage.clearAnimation();
                headerImage.setVisibility(View.GONE);
                headerText.setText(PeApplication.appContext.getString(R.string.pes_listViewPull2Refresh));
                setSelection(0);
                break;
            case REFRESH_NONE:
                // REFRESH_NONE stops the helper and then shares the hiding steps with TIME_OUT.
                refreshHelper.stop();
                // fall through
            case TIME_OUT:
                headerContent.setPadding(0, -1 * headerHeight, 0, 0);
                headerContent.invalidate();
                headerProgress.setVisibility(View.GONE);
                headerImage.clearAnimation();
                headerImage.setImageResource(R.drawable.pe_listview_arrow);

                headerText.setText(PeApplication.appContext.getString(R.string.pes_listViewPull3Load));
                break;
        }
    }

    public void updateFooter() {

        // The footer is disabled during any load, so it cannot be clicked again until the state
        // leaves TAP_LOADING.
        if (state == TAP_LOADING) {
            footerView.setEnabled(false);
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText(R.string.pes_waitingMailList);
        } else {
            footerView.setEnabled(true);
            footerProgress.setVisibility(View.GONE);
            footerText.setText(R.string.list_Foot);
        }

    }
    /**
     * 当前列表是否有更多资源，加载更多.
     */
    public boolean hasMore() {
        return false;
    }
    public boolean isProgressVisible() {

        return headerProgress.isShown();
    }

    public boolean isAutoLoadMore() {
        return autoLoadMore;
    }

    private void notifyRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    public void onLoadMore(boolean isShown) {
        // Without a network nothing happens, and the state stays as it was.
        if (ConnectionUtil.isNetworkAvailable(context)) {
            // The state is set before the listener is called, so the footer shows progress and
            // pull gestures are ignored during the load.
            state = TAP_LOADING;
            updateFooter();

            if (mRefreshListener != null) {
                mRefreshListener.onLoadMore(isShown);
            }
        }
    }

    public void onLoadMoreComplete() {
        // Only the footer is redrawn; the header keeps whatever it last showed.
        state = REFRESH_NONE;
        updateFooter();
    }
    public void onRefreshComplete() {
        state = REFRESH_NONE;
        updateHeaderState();
    }

    /**若分组未展开则展开它，返回是否执行了展开. */
    public boolean handleExpandGroup(int groupPosition) {
        boolean i = false;

        if (!isGroupExpanded(groupPosition)) {
            expandGroup(groupPosition);
            i = true;
        }

        return i;
    }

    public void onRefreshTimeOut() {
        state = TIME_OUT;
        updateHeaderState();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // Counts as bottom when the visible rows reach the second-to-last item. First 10, visible
        // 8 and total 19 gives 18 >= 18, which is true. Total 20 gives 18 >= 19, which is false.
        this.atBottom = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Auto loading fires only when scrolling stops at the bottom, no load is running, auto
        // load is switched on and a network is present.
        if (atBottom && scrollState == SCROLL_STATE_IDLE && state != TAP_LOADING
            && isAutoLoadMore() && ConnectionUtil.isNetworkAvailable(context)) {
            onLoadMore(false);
        }
    }

    /**把一个点击的屏幕坐标转换为列表中的位置，点在空白处时通知监听器.
     * @param ev 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // pointToPosition gives -1 for a touch on no row. With first visible position 0 the result
        // stays -1, and the listener is told of an empty-area touch.
        int point = pointToPosition((int) ev.getX(), (int) ev.getY()) - this.getFirstVisiblePosition();

        if (mRefreshListener != null && point == -1) {
            mRefreshListener.onEmptyTouch();
        }

        // While the listener reports intercepting, the list consumes the event without scrolling
        // or clicking.
        if (mRefreshListener != null && mRefreshListener.isIntercepting()) {
            return true;
        }
            return super.onTouchEvent(ev);
    }

    public void receiveMail() {
        // Starts a refresh from code in the same way as releasing a full pull: the loading header
        // is shown, then onRefresh is called.
        state = TAP_LOADING;
        updateHeaderState();
        notifyRefresh();
    }


    public void resetRefreshState() {
        state = REFRESH_NONE;
        updateHeaderState();
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /**
     * 设置页脚是否显示.
     * @param iSup
     *        View.INVISIBLE 或 View.GONE 时隐藏脚
     */
    public void setFooterVisible(int iSup) {
        switch (iSup) {
            case View.VISIBLE:
                // The footer is re-added only when none is attached, so repeated calls do not add
                // it twice.
                if (this.getFooterViewsCount() == 0) {
                    this.addFooterView(footerView);
                }

                break;
            case View.INVISIBLE:
            case View.GONE:

                // Removes the footer view once per counted footer. Values other than the three
                // visibility constants are ignored.
                for (int i = 0; i < this.getFooterViewsCount(); i++) {
                    this.removeFooterView(footerView);
                }

                break;
        }
    }

    /**
     * 设置头组件是否显示.
     * @param iSup
     */
    public void setHeaderVisible(int iSup) {
        switch (iSup) {
            case View.VISIBLE:
                headerView.setPadding(0, 0, 0, 0);
                // new Handler() needs a looper on the calling thread, so this must be called on
                // the UI thread or another looper thread. The runnable runs after 200 ms.
                new Handler().postDelayed(new HeaderDelayRunnable(this,iSup), 200);
                break;
            case View.INVISIBLE:
                case View.GONE:
                headerView.setVisibility(iSup);
                // Hiding also pads the whole header view up by its measured height.
                headerView.setPadding(0, -1 * headerHeight, 0, 0);
                headerView.invalidate();
                break;
        }
    }

    public synchronized void setMailReading(long mailId) {
        try {
            // Only rows currently on screen are visited; rows attached later are not changed here.
            int size = getChildCount();

            for (int i = 0; i < size; i++) {
                View row = getChildAt(i).findViewById(R.id.MIContent);
            if (row != null) {
                // Each row's holder and mail summary are read from view tags under two fixed keys.
                // Rows lacking either one are skipped.
                Object tag = row.getTag(2130706433);

                if ((tag instanceof MailItemHolder)) {
                    MailItemHolder mh = (MailItemHolder)tag;
                    Object item = row.getTag(2130706434);

                    if ((item instanceof MailSummary)) {
                        MailSummary mailSum = (MailSummary)item;

                        // The row whose id equals mailId shows its read flag, and every other
                        // visited row hides it.
                        if (mailSum.id == mailId) {
                            if (mh.readFlag != null) {
                                mh.readFlag.setVisibility(View.VISIBLE);
                            }
                        } else if (mh.readFlag != null) {
                                mh.readFlag.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void setModel(int model) {
        try {
            this.model = model;

            // Only the contact-detail model hides the header and footer. Any other value only
            // changes the field, which dispatchTouchEvent checks.
            if (model == MODEL_CONTACTDETAIL) {
                setHeaderVisible(View.INVISIBLE);
                setFooterVisible(View.INVISIBLE);
            }
        } catch (Exception e) {
            ;
        }
    }

    public void setonRefreshListener(LoadMoreListener refreshListener) {
        this.mRefreshListener = refreshListener;
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 0 is MODEL_MAILLIST; other models skip the pull logic and go straight to the normal
        // dispatch.
        if (model == 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // A pull can begin only while the first item is at the top. A second down
                    // during a gesture does not move the start point.
                    if (firstVisibleItem == 0 && !touchDown) {
                        this.touchStartY = (int) ev.getY();
                        this.touchDown = true;
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    // On release, a full pull starts loading and calls onRefresh, a partial pull
                    // is dropped, and nothing changes during a load. The touch flags are cleared
                    // in every case.
                    if (state != TAP_LOADING) {

                        if (state == REFRESH_IDLE) {
                            state = REFRESH_NONE;
                            updateHeaderState();
                        }

                        if (state == REFRESH_PULL) {
                            state = TAP_LOADING;
                            updateHeaderState();
                            notifyRefresh();
                        }
                    }

                        this.touchDown = false;
                        this.arrowFlipped = false;

                    break;

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture drops the pull without starting a load.
                    if (state == REFRESH_IDLE || state == REFRESH_PULL) {
                        state = REFRESH_NONE;
                        updateHeaderState();
                    }

                    this.touchDown = false;
                    this.arrowFlipped = false;

                    break;

                case MotionEvent.ACTION_MOVE:

                    // Returning true ends dispatch here, so neither the list nor the pull logic
                    // sees the move.
                    if ((mRefreshListener != null) && mRefreshListener.isIntercepting()) {
                        return true;
                    }

                    int currY = (int) ev.getY();

                    if ((state != TAP_LOADING) && touchDown) {

                        // The checks below run in order within one move, so a state set by one
                        // block is handled by the next ones in the same event. For example,
                        // REFRESH_NONE turning into REFRESH_IDLE gets its padding applied at once.
                        if (state == REFRESH_PULL) {
                            // The threshold compares the header content's bottom with arrowHeight
                            // + 40. Moving back to or above the start point cancels the pull.
                            if ((headerContent.getBottom() < (arrowHeight + 40)) && ((currY - touchStartY) > 0)) {
                                state = REFRESH_IDLE;
                                updateHeaderState();
                            } else if ((currY - touchStartY) <= 0) {
                                state = REFRESH_NONE;
                                updateHeaderState();
                            }
                        }

                        if (state == REFRESH_IDLE) {
                            if (headerContent.getBottom() > (arrowHeight + 40)) {
                                state = REFRESH_PULL;
                                arrowFlipped = true;
                                updateHeaderState();
                            } else if ((currY - touchStartY) <= 0) {
                                state = REFRESH_NONE;
                                updateHeaderState();
                            }
                        }

                        if ((state == REFRESH_NONE) || (state == TIME_OUT)) {
                            // The finger must travel more than 20 pixels down before a pull
                            // starts.
                            if ((currY - touchStartY) > 20) {
                                state = REFRESH_IDLE;
                                updateHeaderState();
                            }
                        }


                        if (state == REFRESH_PULL) {
                            // The content follows a third of the finger travel. With headerHeight
                            // 120, footerHeight 40 and a 150-pixel pull, the padding is -120 + 50
                            // + 40 = -30.
                            headerContent.setPadding(0, -1 * headerHeight + (currY - touchStartY) / 3 + footerHeight, 0, 0);
                            headerContent.invalidate();
                        }

                        if (state == REFRESH_IDLE) {
                            headerContent.setPadding(0, -1 * headerHeight + (currY - touchStartY) / 3 + footerHeight , 0, 0);
                            headerContent.invalidate();
                        }
                    }


                    break;
            }
        }

        // Every event except an intercepted move also reaches the normal list dispatch, so the
        // list still scrolls and expands groups.
        return super.dispatchTouchEvent(ev);
    }

}
