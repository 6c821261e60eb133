/*
 * Lets the user walk a directory tree and returns either a chosen file path or the current
 * directory path in the "extra_filepath" result. pathStack holds the visited directories, and its
 * top is the directory on screen. refreshList rebuilds the shared fileList from that directory,
 * and the adapter created in initViews displays it. Intent extras choose the mode and whether
 * browsing starts at /mnt/. If no root directory can be found, the activity finishes at once.
 */
package cn.cj.pe.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cj.pe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

import unnamed.BrowserFileFilter;
import unnamed.FileListAdapter;
import unnamed.Logger;
import unnamed.StorageHelper;

public class PeFileBrowser extends ListActivity implements View.OnClickListener {

	private static final Logger logger = Logger.getLogger("PeFileBrowser");
	/**
	 * The bottom entry is the root, and it is never popped, because popping happens only when the
	 * size is not 1.
	 */
	private final Stack pathStack = new Stack();
	/**
	 * This same list instance is handed to the adapter, so refreshList has to change it in place
	 * rather than replace it.
	 */
	private final ArrayList fileList = new ArrayList();
	private TextView pathView;
	private TextView emptyView;
	private Button confirmButton;
	private Button cancelButton;

	private boolean multiSdSupport;
	// 0 picks a file, 1 picks a directory
	private int browserType;

	private void initViews() {
		pathView = (TextView) findViewById(R.id.filepath);
		emptyView = (TextView) findViewById(R.id.empty);
		confirmButton = (Button) findViewById(R.id.button_select);
		cancelButton = (Button) findViewById(R.id.button_cancel);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// In file mode the path label and the select button are hidden, leaving the cancel button
		// alone with a middle rounded background.
		if (browserType == 0) {
			pathView.setVisibility(View.GONE);
			confirmButton.setVisibility(View.GONE);
			Drawable drawable = getResources().getDrawable(
					R.drawable.dialog_bottom_rounded_middle);
			cancelButton.setBackgroundDrawable(drawable);
		}

		// Built before pushRootPath, so the list starts empty.
		setListAdapter(new FileListAdapter(this, this, R.layout.file_list_item,
				fileList));
	}

	private void pushRootPath() {

		File root;
		if (multiSdSupport) {
			root = new File("/mnt/");
		} else {
			// This path may be null, in which case nothing is pushed and onCreate finishes.
			root = StorageHelper.getInstance().getStoragePath();
		}
		if (root != null) {
			pathStack.push(root);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_browser);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		Intent intent = getIntent();
		multiSdSupport = intent.getBooleanExtra("extra_support_multi_sd", false);
		browserType = intent
				.getIntExtra("extra_browser_type", 0);

		final TextView titleView = (TextView) findViewById(R.id.title);
		if (browserType == 1) {
			titleView.setText(R.string.select_path);
		} else {
			titleView.setText(R.string.select_file);
		}

		initViews();
		pushRootPath();
		if (pathStack.isEmpty()) {
			finish();
			return;
		}
		refreshList();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// At any depth above the root, position 0 is the back entry. For example, with stack
		// [root, root/a], clicking position 0 pops back to root.
		if (position == 0 && pathStack.size() != 1) {
			pathStack.pop();
			refreshList();
		} else {
			final ListAdapter adapter = getListAdapter();
			if (adapter != null) {

				final File file = (File) adapter.getItem(position);
				// A file returns a result only in file mode; otherwise the item is pushed and its
				// contents are listed.
				if (browserType == 0 && file.isFile()) {
					final String pathStr = file.getPath();
					final Intent intent = new Intent();
					intent.putExtra("extra_filepath", pathStr);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					pathStack.push(file);
					refreshList();
				}
			}
		}
	}

	private void refreshList() {
		fileList.clear();
		final File curDir = (File) pathStack.peek();
		// With multi-SD support, the root level always uses filter type 1 whatever browserType is,
		// and keeps only entries that are both readable and writable.
		if (multiSdSupport && (pathStack.size() == 1)) {
			File[] files = curDir.listFiles(new BrowserFileFilter(this,
					1));
			if (files != null) {
				for (File file : files) {
					if (file.canRead() && file.canWrite()) {
						fileList.add(file);
					}
				}
			}
		} else {
			File[] files = curDir.listFiles(new BrowserFileFilter(this,
					browserType));
			if (files != null) {
				Collections.addAll(fileList, files);
			}
		}

		// Sorting happens before the back entry is inserted, so that entry stays at index 0, where
		// onListItemClick expects it.
		Collections.sort(fileList);
		if (pathStack.size() != 1) {
			// A placeholder File named by a string resource. It is recognised only by its
			// position, never by its name.
			final File backFile = new File(curDir.getPath(),
					getString(R.string.file_browser_back_folder));
			fileList.add(0, backFile);
		}
		// Below the root the back entry is always present, so the empty view can appear only at
		// the root.
		if (fileList.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		pathView.setText(curDir.getPath());

		final ListAdapter adapter = getListAdapter();
		// This cast holds because initViews installed a FileListAdapter as the list adapter.
		BaseAdapter baseAdapter = (BaseAdapter) adapter;
		baseAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_select:
			// Select acts only in directory mode and returns the directory currently shown, not a
			// clicked item.
			if (browserType == 1) {
				final File file = (File) pathStack.peek();
				final Intent intent = new Intent();
				intent.putExtra("extra_filepath", file.getPath());
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.button_cancel:
			finish();
			break;
		}
	}

}
