/*
 * Feeds the folder list view with FolderItem rows held in a list that the activity hands in and
 * can replace. Each row shows the folder name, bold when its id equals the activity's open folder
 * id, and an unread count looked up by folder id in a map that is set separately. Holding a row
 * reports that folder to the FolderListener, except for rows with a negative id.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeFolderListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The folders of the account, with the number of unread mail; the open folder is shown bold. */
public class FolderListAdapter extends BaseAdapter {
    private final Activity context;
    private final PeFolderListActivity activity;
    private final FolderListener listener;
    /**
     * Raw list whose elements are cast to FolderItem in getItemId and getView, so it must hold
     * only FolderItem objects.
     */
    private List folders;
    /**
     * Starts empty so that rows drawn before the first counts arrive show no number.
     */
    private Map<Long, Integer> unread = new HashMap<Long, Integer>();

    public FolderListAdapter(Activity context, PeFolderListActivity activity, List folders, FolderListener listener) {
        this.context = context;
        this.activity = activity;
        this.folders = folders;
        this.listener = listener;
    }

    /**
     * Only swaps the list; the view redraws after notifyDataSetChanged is called.
     */
    public void setFolders(List folders) {
        this.folders = folders;
    }

    public void setUnreadCounts(Map<Long, Integer> counts) {
        this.unread = counts;
        notifyDataSetChanged();
    }

    public int getCount() {
        return folders.size();
    }

    public Object getItem(int position) {
        return folders.get(position);
    }

    public long getItemId(int position) {
        return ((FolderItem) folders.get(position)).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.pe_folder_list_item, parent, false);
        final FolderItem folder = (FolderItem) folders.get(position);
        TextView name = (TextView) view.findViewById(R.id.folder_item_name);
        TextView count = (TextView) view.findViewById(R.id.folder_item_count);
        name.setText(folder.getName());
        boolean open = folder.getId() == PeFolderListActivity.getFolderId(activity);
        name.setTypeface(open ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        Integer n = unread.get(folder.getId());
        // A missing entry and a count of 0 both leave the count blank, while 7 shows "7".
        count.setText(n == null || n == 0 ? "" : String.valueOf(n));
        // The listener is set or cleared on every bind because convertView may still carry the
        // listener of the folder it showed before; negative ids, such as the -2 add-folder row,
        // get no long press.
        view.setOnLongClickListener(folder.getId() < 0 ? null : new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                listener.onFolderLongClick(folder);
                return true;
            }
        });
        return view;
    }
}
