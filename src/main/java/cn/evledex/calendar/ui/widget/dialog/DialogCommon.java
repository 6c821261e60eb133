/*
 * A dialog with a title, a message and left, middle and right buttons, whose layout and view ids
 * are looked up by name through PackageUtil. The constructor inflates the layout, finds the views
 * and then registers this class as the click handler for all three buttons, so every setter can be
 * called right after construction. A button tap is passed to the registered
 * DialogButtonClickListener and then closes the dialog. show() sets the window width to a share of
 * the screen width just before the dialog appears.
 */
package cn.evledex.calendar.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.evledex.library.util.PackageUtil;

public class DialogCommon extends Dialog implements View.OnClickListener {
    /**
     * Share of the screen width the window takes in show(); for example a 1080 px wide screen
     * gives (int) (1080 * 0.85) = 918 px.
     */
    private static final float WIDTH_RATE = 0.85f;

    /***
     * 弹出框物件
     */
    private Context mContext;
    private View rootView;

    /***
     * 标题栏
     */
    private TextView title;
    private TextView message;

    private Button left;
    private Button mid;
    private Button right;


    /***
     * 按键回调接口
     */
    private DialogButtonClickListener buttonClickListener;

    public DialogCommon(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏title
        setCanceledOnTouchOutside(true);
        mContext = context;
        // The layout is inflated with no parent and then set as the whole content, so its own root
        // layout params are not applied against a parent here.
        rootView = getLayoutInflater().inflate(PackageUtil.getIdentifierLayout(mContext, "cx_dialog_common"), null);
        setContentView(rootView);
        // initView must run before setListener, because setListener uses the button fields that
        // initView fills; in the other order they would still be null.
        initView();
        setListener();
    }

    private void initView() {
        title = (TextView) rootView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_title"));
        message = (TextView) rootView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_message"));
        // 按钮
        left = (Button) rootView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_left"));
        mid = (Button) rootView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_mid"));
        right = (Button) rootView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_right"));
    }

    private void setListener() {
        left.setOnClickListener(this);
        mid.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by object identity against the three stored fields, so a click from
        // any other view falls through every branch and does nothing.
        if (v == left) {
            // dismiss() sits inside the null check, so with no listener set a button tap leaves
            // the dialog showing; only touching outside it or Back closes it.
            if (buttonClickListener != null) {
                buttonClickListener.ClickLeft();
                dismiss();
            }
        } else if (v == mid) {
            if (buttonClickListener != null) {
                buttonClickListener.ClickMid();
                dismiss();
            }
        } else if (v == right) {
            if (buttonClickListener != null) {
                buttonClickListener.ClickRight();
                dismiss();
            }
        }
    }

    /**
     * 设置左边button文字
     */
    public void setLeftButtonText(String LeftString) {
        left.setText(LeftString);
    }

    public void setMessage(CharSequence message) {
        this.message.setText(message);
        // Only ever makes the message visible; an empty or null message clears the text but leaves
        // its visibility as it was.
        if (!TextUtils.isEmpty(message)) {
            this.message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置中间button文字
     */
    public void setMidButtonText(String MidButtonText) {
        mid.setText(MidButtonText);
    }

    /**
     * 显示中间的按钮
     */
    public void setMidButtonVisible(String MidButtonText) {
        mid.setText(MidButtonText);
        mid.setVisibility(View.VISIBLE);
        // The divider next to the middle button is looked up by name on every call and shown
        // together with it.
        View view = rootView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_mid_line"));
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 设置监听
     *
     * @param Listener 監聽實現
     */
    public void setOnDialogButtonClickListener(DialogButtonClickListener Listener) {
        buttonClickListener = Listener;
    }

    /**
     * 设置右边button文字
     */
    public void setRightButtonText(String RightString) {
        right.setText(RightString);
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the string resource through the context passed to the constructor and shows it
        // in the custom title view, not the window title that the constructor hid.
        title.setText(mContext.getResources().getText(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    @Override
    public void show() {
        Window dialogWindow = getWindow();
        // An empty ColorDrawable has colour 0, so the default window frame is replaced by a
        // transparent background and only the inflated layout is visible.
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is worked out again on every show(), so a screen width that has changed since
        // construction is taken into account.
        lp.width = (int) (PackageUtil.getScreenWidth(getContext()) * WIDTH_RATE);
        dialogWindow.setAttributes(lp);
        super.show();
    }
}
