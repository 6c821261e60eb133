/*
 * Shows a list of attachments inside this layout, using an AttachmentAdapter over the attachments
 * list that the class owns and edits. onFinishInflate must run before any add, remove or set call,
 * because it creates listView and adapter and registers dataSetObserver. Adds may be vetoed by an
 * AttachmentChangeListener; if accepted, they notify the adapter, scroll to the last row and show
 * the layout. Static helpers that take a layout expose mode, context, the click listener, the
 * progress handler map and updateLayout to other code holding a layout.
 */
package cn.cj.pe.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.AttachmentAdapter;
import unnamed.AttachmentChangeListener;
import unnamed.AttachmentDataObserver;
import unnamed.Attachment;
import unnamed.Logger;
import unnamed.PermissionChecker;

public class AttachmentListLayout extends LinearLayout {
	private static final Logger log = Logger.getLogger("AttachmentListLayout");
	public static final int MODE_EDIT = 0;
	public static final int MODE_VIEW = 1;
	/**
	 * Static, so every instance shares it; onFinishInflate sets it from the inflated row's layout
	 * height only while it is still 0.
	 */
	private static int itemHeight = 0;
	private int mode = MODE_VIEW;
	private View.OnClickListener buttonClickListener;

	private AttachmentChangeListener attachmentChangeListener;
	private AttachmentAdapter adapter;
	private final Context context;
	private Map progressHandlers = new HashMap();
	private ArrayList<Attachment> attachments;
	private ListView listView;
	private final DataSetObserver dataSetObserver = new AttachmentDataObserver(
			this);

	public AttachmentListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		attachments = new ArrayList<Attachment>();
	}

	/**
	 * Sizes the ListView to show every row without scrolling, as count * (itemHeight + divider
	 * height). For example, 3 items with itemHeight 60 and divider 2 give 186 px. With no items
	 * the whole layout is hidden and the list height is left as it was.
	 */
	private void updateLayout() {
		int cnt = this.adapter.getCount();

		if (cnt > 0) {
			this.setVisibility(VISIBLE);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, cnt
							* (itemHeight + this.listView.getDividerHeight()));
			this.listView.setLayoutParams(params);
		} else {
			this.setVisibility(GONE);
		}
	}

	public static void updateLayout(AttachmentListLayout layout) {
		layout.updateLayout();
	}

	/**
	 * Same steps as addAttachment but without asking the change listener, so setAttachments cannot
	 * be vetoed row by row; always returns true.
	 */
	private boolean appendAttachment(Attachment attachment) {
		this.attachments.add(attachment);

		this.adapter.notifyDataSetChanged();
		this.listView.setSelection(this.listView.getCount() - 1);

		this.listView.setVisibility(View.VISIBLE);
		this.setVisibility(VISIBLE);
		return true;
	}

	public static Map getProgressHandlers(AttachmentListLayout layout) {
		return layout.progressHandlers;
	}

	public static View.OnClickListener getButtonClickListener(AttachmentListLayout layout) {
		return layout.buttonClickListener;
	}

	public static Context getLayoutContext(AttachmentListLayout layout) {
		return layout.context;
	}

	public static int getMode(AttachmentListLayout layout) {
		return layout.mode;
	}

	public final boolean addAttachment(ContentResolver r, Cursor c) {
		return this.addAttachment(new Attachment(r, c));
	}

	/**
	 * A non-null listener returning false from onAttachmentAdd vetoes the add: nothing changes and
	 * false is returned.
	 */
	public final boolean addAttachment(Attachment attachment) {
		if ((this.attachmentChangeListener != null)
				&& (!this.attachmentChangeListener.onAttachmentAdd(attachment))) {
			return false;
		}

		this.attachments.add(attachment);
		this.adapter.notifyDataSetChanged();
		this.listView.setSelection(this.listView.getCount() - 1);

		this.listView.setVisibility(VISIBLE);
		this.setVisibility(VISIBLE);
		return true;
	}

	/**
	 * Adds size to every downloading attachment with this taskId, not just the first match.
	 */
	public final void addDownloadedSize(int taskid, int size) {
		if (this.attachments != null) {
			int cnt = this.attachments.size();
			for (int i = 0; i < cnt; i++) {
				Attachment att = this.attachments.get(i);
				if ((att.isDownloading()) && (att.taskId == taskid)) {
					att.addDownloadedSize(size);
				}
			}
		}
	}

	public final void cancelAllDownloadingTask() {
		if (this.attachments != null) {
			int cnt = this.attachments.size();
			for (int i = 0; i < cnt; i++) {
				Attachment att = this.attachments.get(i);
				// Attachments whose taskId is -1 are skipped even while isDownloading() is true.
				if ((att.isDownloading()) && (att.taskId != -1))
					att.cancelDownload();
			}
		}
	}

	/**
	 * Hides the layout and list only when something was cleared; always returns true.
	 */
	public final boolean clearAllAttachments() {
		if (!this.attachments.isEmpty()) {
			this.attachments.clear();
			this.setVisibility(GONE);
			this.listView.setVisibility(GONE);
		}
		return true;
	}

	public final Attachment getAttByTaskID(int taskid) {
		if (this.attachments != null) {
			int cnt = this.attachments.size();
			for (int i = 0; i < cnt; i++) {
				Attachment att = this.attachments.get(i);
				if (att.taskId == taskid)
					return att;
			}
		}
		return null;
	}

	public final Attachment getAttachmentByPartId(long partId) {
		if (this.attachments != null) {
			for (int i = 0; i < this.attachments.size(); i++) {
				if (this.attachments.get(i).id == partId) {
					return this.attachments.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Only a negative pos returns null; pos must stay below getAttachmentCount(), since
	 * ArrayList.get throws past the end.
	 */
	public final Attachment getAttachmentByPos(int pos) {
		if ((this.attachments == null) || (pos < 0)) {
			return null;
		}
		return this.attachments.get(pos);
	}

	public final int getAttachmentCount() {
		return this.attachments == null ? 0 : this.attachments.size();
	}

	public final int getTotalSize() {
		int total = 0;
		int n = getAttachmentCount();
		for (int j = 0; j < n; j++) {
			total = (int) (total + getAttachmentByPos(j).size);
		}
		return total;
	}

	public final void notifyDataChanged() {
		this.adapter.notifyDataSetChanged();
	}

	@Override
	protected void onFinishInflate() {
		LayoutInflater i = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row view is not attached (attachToRoot is false); it exists only so its layout
		// height can be read into itemHeight.
		View v = i.inflate(2130903050, this, false);
		if (itemHeight == 0) {
			itemHeight = v.getLayoutParams().height;
		}

		this.listView = ((ListView) findViewById(2131230785));
		this.adapter = new AttachmentAdapter(this, getContext(), attachments);
		this.adapter.registerDataSetObserver(this.dataSetObserver);
		this.listView.setAdapter(this.adapter);
		this.listView.setVerticalScrollBarEnabled(false);
		this.listView.setDrawSelectorOnTop(false);
		super.onFinishInflate();
	}

	/**
	 * 打开附件
	 */
	public final void openAttachment(int index) {
		// index must be a valid position; the attachment's uri is handed to
		// PermissionChecker.openAttachment.
		Attachment att = getAttachmentByPos(index);

		PermissionChecker.openAttachment(getContext(), att.uri);
	}

	/**
	 * Unlike addAttachment, true here means the listener's onAttachmentRemove vetoed the removal
	 * and nothing changed, while false means the row at pos was removed. pos must be a valid
	 * position.
	 */
	public final boolean removeAttachment(int pos) {
		if ((this.attachmentChangeListener != null)
				&& (!this.attachmentChangeListener
						.onAttachmentRemove(this.attachments.get(pos).id))) {
			return true;
		}

		this.attachments.remove(pos);
		this.adapter.notifyDataSetChanged();
		if (this.attachments.size() <= 0) {
			this.setVisibility(GONE);
			this.listView.setVisibility(GONE);
		}
		return false;
	}

	/**
	 * Clears and notifies first, hides the layout for an empty input, then appends each element,
	 * which must be an Attachment.
	 */
	public void setAttachments(ArrayList attachmentList) {
		attachments.clear();
		this.adapter.notifyDataSetChanged();
		if (attachmentList.isEmpty()) {
			this.setVisibility(GONE);
			this.listView.setVisibility(GONE);
		}
		Iterator it = attachmentList.iterator();
		while (it.hasNext()) {
			Attachment tempMsg = (Attachment) it.next();
			appendAttachment(tempMsg);
		}
	}

	public void setButtonClickListener(View.OnClickListener listener) {
		this.buttonClickListener = listener;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setOnAttachmentChangeListener(
			AttachmentChangeListener attachmentChangeListener) {
		this.attachmentChangeListener = attachmentChangeListener;
	}

	@Override
	public void setOnCreateContextMenuListener(
			View.OnCreateContextMenuListener listener) {
		// Routed to the inner ListView so the menu is built for rows rather than this layout; call
		// only after inflation, when listView exists.
		this.listView.setOnCreateContextMenuListener(listener);
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener listener) {
		this.listView.setOnItemClickListener(listener);
	}

	public void setUpdateStatus(long partId, int status) {
		this.adapter.updateStatus(partId, status);
	}

	public void updateProgress(long partId) {
		// Keys must be Long to match Long.valueOf here; with no handler registered for the part
		// nothing happens.
		Handler handler = (Handler) this.progressHandlers.get(Long.valueOf(partId));
		if (handler != null)
			handler.sendEmptyMessage(0);
	}
}
