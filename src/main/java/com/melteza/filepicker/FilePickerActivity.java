/*
 * Lets the user pick files in one folder of external storage, starting at its root, and returns
 * them to the caller. start or startFromFragment pass the button label and the count already
 * attached as extras. onCreate reads them, wires the confirm button, list adapter and item
 * listener, then enters the root. Each change of folder calls enterDirectory and then refreshList,
 * which drops the picks and lists the new folder's entries that are not hidden. Back climbs one
 * level until the root. confirmSelection sends back the folder path, ending with a separator,
 * together with a copy of the picked names.
 */
package com.melteza.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.dropbox.activity.FileBaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件选择: browses the external storage and hands the files picked in one folder back as a
 * FilePickerParcelObject, under request code 0.
 */
public class FilePickerActivity extends FileBaseActivity {
	/** 50M, the largest file a message may carry. */
	private static final long MAX_FILE_SIZE = 50L * 1024 * 1024;

	/**
	 * Entries of the current folder as the adapter shows them, rebuilt by refreshList.
	 */
	final List<File> fileList = new ArrayList<File>();
	/**
	 * Bare names picked in the current folder; the folder path is added only when the result is
	 * built.
	 */
	final ArrayList<String> selectedNames = new ArrayList<String>();
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	int attachedCount;
	/**
	 * True only when the label passed in equals "添加到邮件" exactly.
	 */
	boolean limitFileSize;
	private String origin;
	/**
	 * External storage root: the title reads "选择文件" here, and back at this folder leaves the
	 * activity.
	 */
	private File root;
	private File directory;
	private FilePickerAdapter adapter;
	private Button checkButton;
	private TextView titleText;

	public static void start(Activity activity, String origin, int alreadyCount) {
		// Request code 0 is what the caller's onActivityResult receives.
		activity.startActivityForResult(createIntent(activity, origin, alreadyCount), 0);
	}

	public static void startFromFragment(Fragment fragment, String origin, int alreadyCount) {
		// The fragment's host activity supplies the intent's context, and the result goes to the
		// fragment.
		fragment.startActivityForResult(createIntent(fragment.getActivity(), origin, alreadyCount), 0);
	}

	private static Intent createIntent(Activity activity, String origin, int alreadyCount) {
		Intent intent = new Intent(activity, FilePickerActivity.class);
		intent.putExtra("file_picker_origin", origin);
		intent.putExtra("file_picker_already_count", alreadyCount);
		return intent;
	}

	static boolean isOverSizeLimit(File file) {
		// Strictly greater, so a file of exactly 52,428,800 bytes is still allowed.
		return file.length() > MAX_FILE_SIZE;
	}

	/** Hands the picked files back and closes. */
	static void confirmSelection(FilePickerActivity activity) {
		// The path ends with a separator so that path plus name is the full file, e.g.
		// "/sdcard/Download/" + "a.pdf". The names are copied, so clearing selectedNames later
		// leaves the result unchanged.
		FilePickerParcelObject picked = new FilePickerParcelObject(activity.directory.getAbsolutePath()
				+ File.separator, new ArrayList<String>(activity.selectedNames), activity.selectedNames.size());
		Intent intent = new Intent();
		intent.putExtra(FilePickerParcelObject.class.getCanonicalName(), picked);
		// The key is the canonical class name, which the caller must use to read the parcel.
		activity.setResult(RESULT_OK, intent);
		activity.finish();
	}

	/** The button names the action and, once files are picked, their number. */
	static void updateSelectedCount(FilePickerActivity activity, int count) {
		// For example, label "添加到邮件" with 2 picks shows "添加到邮件(2)".
		if (count > 0) {
			activity.checkButton.setBackgroundResource(R.drawable.filepicker_btn_pre);
			activity.checkButton.setTextColor(Color.WHITE);
			activity.checkButton.setText(activity.origin + "(" + count + ")");
		} else {
			activity.checkButton.setBackgroundResource(R.drawable.filepicker_btn_def);
			activity.checkButton.setTextColor(Color.parseColor("#a8a8a8"));
			activity.checkButton.setText(activity.origin);
		}
	}

	/** Picks are kept for one folder only, since the result names a single folder. */
	final void enterDirectory(File dir) {
		directory = dir;
		selectedNames.clear();
		updateSelectedCount(this, 0);
	}

	final void refreshList() {
		fileList.clear();
		// listFiles returns null for an unreadable folder, which then shows as empty.
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				if (!file.isHidden()) {
					fileList.add(file);
				}
			}
		}
		Collections.sort(fileList, new FileNameComparator(this));
		// equals compares paths, so only the root itself gets the fixed title.
		titleText.setText(directory.equals(root) ? "选择文件" : directory.getName());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.hjl_btn_local_contact_back) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// Below the root the parent is never null, because the walk stops at the root.
		if (directory.equals(root)) {
			super.onBackPressed();
		} else {
			enterDirectory(directory.getParentFile());
			refreshList();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filepicker_main);
		setupTitle(this, "选择文件");
		origin = getIntent().getStringExtra("file_picker_origin");
		attachedCount = getIntent().getIntExtra("file_picker_already_count", 0);
		limitFileSize = "添加到邮件".equals(origin);
		titleText = (TextView) findViewById(R.id.hjl_icon_local_contact_title_name);
		checkButton = (Button) findViewById(R.id.checkButton);
		checkButton.setVisibility(View.VISIBLE);
		checkButton.setOnClickListener(new FilePickerConfirmListener(this));
		adapter = new FilePickerAdapter(this, this);
		setListAdapter(adapter);
		getListView().setOnItemClickListener(new FilePickerItemClickListener(this));
		// root must be set before enterDirectory, since onBackPressed compares against it.
		// refreshList needs titleText and adapter, which exist by this point.
		root = Environment.getExternalStorageDirectory();
		enterDirectory(root);
		refreshList();
	}
}
