/*
 * Full-screen drop-down popup that lists one type of an account's folders and reports the user's
 * pick to a FolderSelectListener. showAt refills the list from FolderListController each time the
 * popup opens. A tap on a row either asks the controller for more folders, through the
 * "folder_more" row, or passes the MailboxItem to the listener and closes the popup. Closes made
 * through dismiss, including taps on the blank area, reach the listener's onDismiss.
 */
package cn.cj.pe.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.cj.recipient.Account;
import cn.cj.recipient.R;
import cn.cj.pe.activity.MailboxItem;
import com.melteza.folder.FolderListController;
import com.melteza.util.NetworkUtil;

public final class FolderPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private FolderSelectListener listener;
    private ListView listView;
    private Context context;

    public FolderPopupWindow(Context context) {
        super(context);
        this.context = context;
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes key and touch input while it is shown.
        setFocusable(true);

        listView = new ListView(this.context);
        listView.setOnItemClickListener(this);
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);
        // The white background sits on the list only; the area around it shows the window
        // background set below.
        listView.setBackgroundResource(R.drawable.white);

        LinearLayout layout = new LinearLayout(this.context);
        layout.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(listView);
        // 点击PopupWindow的空白处退出
        layout.setOnClickListener(new PopupDismissListener(this));

        setContentView(layout);
        setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.folder_pop_background));
    }

    /**
     * 将FolderPopuWindow显示在参数anchor下面，展示folderType的文件夹数据
     * 
     * @param anchor
     * @param folderType
     */
    public void showAt(View anchor, Account account, String folderType) {
        FolderListController controller = FolderListController.getInstance(context);
        listView.setAdapter(controller.loadFolderAdapter(account, folderType));
        // Centres the list under the anchor. If dpToPx returns 440 for 220 and the anchor is 720
        // px wide, the offset is (720 - 440) / 2 = 140 px. An anchor narrower than the list gives
        // a negative offset.
        int leftOffset = (anchor.getWidth() - NetworkUtil.dpToPx(context, 220.0F)) / 2;
        showAsDropDown(anchor, leftOffset, 0);
    }

    public void setSelectListener(FolderSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // onDismiss runs after the window has closed, so the listener sees the popup as gone.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener a tap skips selection and only closes the popup.
        if (listener != null) {
            MailboxItem item = (MailboxItem) listView.getAdapter().getItem(position);
            // This row calls showPrimaryFolders and returns before dismiss, so the popup stays
            // open.
            if ("folder_more".equals(item.name)) {// 展开次要文件夹
                FolderListController controller = FolderListController.getInstance(context);
                controller.showPrimaryFolders();
                return;
            }

            listener.onSelect(item);
        }
        dismiss();
    }

}
