/*
 * Lets the user browse a flat list of attachment nodes as a folder tree. start stores the list in
 * a static field before launching, and onCreate closes at once if that field is null. openNode
 * filters the nodes whose parent id equals the opened node's id into visibleNodes, sorts them and
 * refreshes the list. PreviewItemClickListener calls it for directory rows and goBack calls it for
 * the parent. The back button's visibility doubles as the "at root" flag that goBack checks.
 */
package com.melteza.filepicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.dropbox.activity.FileBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreviewAttFileActivity extends FileBaseActivity {

	ArrayList<PreviewAttNode> visibleNodes = new ArrayList<PreviewAttNode>();

	/**
	 * Being static, it lasts only as long as the process; an activity recreated in a new process
	 * finds it null and finishes.
	 */
	private static List<PreviewAttNode> files;
	private String currentPath;
	private View backButton;
	private TextView pathView;
	private PreviewAttNode currentNode;
	/**
	 * The top level's own id; nodes whose parent id equals it are shown first.
	 */
	private String rootNodeId = "rootNode";
	private View emptyView;

	public static void start(Context context, List<PreviewAttNode> files) {
		Intent intent = new Intent(context, PreviewAttFileActivity.class);
		PreviewAttFileActivity.files = files;
		context.startActivity(intent);
	}

	/**
	 * Callers must call updatePathView afterwards to show the new path. Away from the root, the
	 * path comes from the first child's path with a leading slash, or, with no children, from the
	 * node's own path and name: "docs/" and "a" give /docs/a/.
	 */
	void openNode(PreviewAttNode node) {
		visibleNodes.clear();
		for (int i = 0; i < files.size(); i++) {
			PreviewAttNode fx = files.get(i);
			if (fx.getParentId().equals(node.getNodeId())) {
				visibleNodes.add(fx);
			}
		}
		currentNode = node;
		if (node.getNodeId().equals(rootNodeId)) {
			backButton.setVisibility(View.GONE);
			currentPath = node.getPath();
		} else {
			backButton.setVisibility(View.VISIBLE);
			if (visibleNodes.size() != 0) {
				currentPath = "/" + visibleNodes.get(0).getPath();
			} else {
				currentPath = "/" + node.getPath() + node.getNodeName() + "/";
			}
		}
		Collections.sort(visibleNodes, new PreviewNodeComparator(this));
		((BaseAdapter) getListAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (files == null) {
			finish();
			return;
		}

		setContentView(R.layout.filepicker_main);
		backButton = findViewById(R.id.hjl_btn_local_contact_back);
		backButton.setOnClickListener(this);
		// openNode on the root right below switches this to GONE, which goBack reads as being at
		// the root.
		backButton.setVisibility(View.INVISIBLE);
		pathView = (TextView) findViewById(R.id.currentPath);

		setupTitle(this, "预览列表");
		emptyView = getLayoutInflater().inflate(R.layout.hjl_none, null);
		addContentView(emptyView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		getListView().setEmptyView(emptyView);
		setListAdapter(new PreviewNodeAdapter(this, this));
		getListView().setOnItemClickListener(new PreviewItemClickListener(this));
		openNode(new PreviewAttNode(rootNodeId));
		updatePathView();
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		case R.id.hjl_btn_local_contact_back:
			goBack();
			break;
		}

	}

	private void goBack() {

		// GONE means the root is showing, so back leaves the activity.
		if (backButton.getVisibility() == View.GONE) {
			finish();
		} else {
			String parentId = currentNode.getParentId();
			// Otherwise the parent is looked up by id in the flat list; if no node has that id,
			// nothing is reopened and only the path text is refreshed.
			if (!parentId.equals(rootNodeId)) {
				for (int i = 0; i < files.size(); i++) {
					PreviewAttNode fx = files.get(i);
					if (fx.getNodeId().equals(parentId)) {
						openNode(fx);
						break;
					}
				}
			} else {
				openNode(new PreviewAttNode(rootNodeId));
			}
			updatePathView();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key walks up the tree like the header button instead of closing at
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	void updatePathView() {
		pathView.setText(currentPath);
	}

}
