package unnamed;

import android.widget.ListView;
import android.widget.TextView;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/**
 * A tab of the attachment manager: contentIdFileName is the tab's number (1 downloaded, 2
 * downloading, 3 not downloaded), tag its title, pageFiles its list and logger the list's adapter.
 */
public class TabHolder {
    public int contentIdFileName;
    public TextView tag;
    public ListView pageFiles;
    public AttachmentListAdapter logger;

    public TabHolder(PeAttachmentManagerActivity activity, Object unused) {
    }
}
