package com.melteza.dropbox.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import cn.cj.recipient.M9;
import cn.cj.pe.activity.MessageAttachment;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.d;
import com.melteza.dropbox.session.DropboxManager;
import com.melteza.util.PrefsHelper;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The Dropbox picker lists the linked account's files, here the folder that stands in for it. */
@RunWith(RobolectricTestRunner.class)
public class DropboxSelectActivityTest {

	@Before
	public void setUp() throws IOException {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FileUtils.deleteQuietly(DropboxAPI.root);
		DropboxAPI.root.mkdirs();
		new File(DropboxAPI.root, "docs").mkdirs();
		FileUtils.writeStringToFile(new File(DropboxAPI.root, "b.txt"), "hello", "UTF-8");
		FileUtils.writeStringToFile(new File(DropboxAPI.root, "docs/plan.pdf"), "%PDF", "UTF-8");
		// a linked account: the tokens the sign-in saved
		PrefsHelper.getPrefs(M9.app).edit().putString("ACCESS_KEY", "key").putString("ACCESS_SECRET", "secret").commit();
	}

	private static String names(ListAdapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			sb.append(((d) adapter.getItem(i)).a()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void listsTheFilesOfTheAccountAndHandsOneBack() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		DropboxManager.openSelector(caller, 3);
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		DropboxSelectActivity activity = Robolectric.buildActivity(DropboxSelectActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// folders come first
		assertEquals("docs b.txt", names(activity.getListAdapter()));
		assertEquals("/", activity.pathView.getText().toString());

		shadowOf(activity.getListView()).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("plan.pdf", names(activity.getListAdapter()));
		assertEquals("/docs", activity.pathView.getText().toString());

		shadowOf(activity.getListView()).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("dropbox:/docs/plan.pdf", result.getData().toString());
		// what the message then attaches
		MessageAttachment attachment = DropboxManager.getAttachment(result.getData().toString());
		assertEquals("plan.pdf", attachment.name);
		assertEquals("4 bytes", attachment.sizeText);
	}

	@Test
	public void aFolderOfManyEntriesListsItsFoldersFirst() throws IOException {
		StringBuilder folders = new StringBuilder();
		StringBuilder files = new StringBuilder();
		// 16 folders and 16 files, one after the other by name
		for (int i = 0; i < 32; i += 2) {
			String folder = String.format("%02d", i);
			String file = String.format("%02d.txt", i + 1);
			new File(DropboxAPI.root, folder).mkdirs();
			FileUtils.writeStringToFile(new File(DropboxAPI.root, file), "note", "UTF-8");
			folders.append(folder).append(' ');
			files.append(file).append(' ');
		}
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		DropboxManager.openSelector(caller, 3);
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		DropboxSelectActivity activity = Robolectric.buildActivity(DropboxSelectActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(folders + "docs " + files + "b.txt", names(activity.getListAdapter()));
	}
}
