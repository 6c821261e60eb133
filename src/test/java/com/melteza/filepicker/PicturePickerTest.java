package com.melteza.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import cn.cj.pe.activity.MessageCompose;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.R;

import com.melteza.QueryProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Picking pictures from the phone's albums for a message. */
@RunWith(RobolectricTestRunner.class)
public class PicturePickerTest {
	/** The phone's picture store: the paths of its images, oldest first. */
	public static class Images extends QueryProvider {
		static final List<String> paths = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < paths.size(); i++) {
				cursor.addRow(new Object[] { paths.get(i), i + 1 });
			}
			return cursor;
		}
	}

	private File camera;

	@Before
	public void setUp() throws IOException {
		camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		Images.paths.clear();
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" }) {
			File picture = new File(camera, name);
			FileUtils.writeByteArrayToFile(picture, new byte[] { 1, 2, 3 });
			Images.paths.add(picture.getPath());
		}
		Robolectric.setupContentProvider(Images.class, "media");
	}

	/** The screen a caller started for a result, checked to be of the given type. */
	private static Intent started(Activity caller, Class<?> type) {
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void tap(GridView grid, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void twoPicturesPickedInAnAlbumAreAttachedToANewMessage() {
		AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
		Account2 account = accounts.newAccount("zhang@example.com", "imap");
		account.save(accounts, account.getUuid());
		accounts.setDefaultAccount(account);
		MessageCompose compose = Robolectric.buildActivity(MessageCompose.class).setup().get();
		compose.findViewById(R.id.attach_display_photo).performClick();
		Intent pickerIntent = started(compose, PicturePickerActivity.class);
		PicturePickerActivity picker = Robolectric.buildActivity(PicturePickerActivity.class, pickerIntent).setup().get();
		GridView albums = (GridView) picker.findViewById(R.id.picMainGallery);
		assertEquals(1, albums.getAdapter().getCount());

		tap(albums, 0);
		Intent galleryIntent = started(picker, PictureGalleryActivity.class);
		PictureGalleryActivity gallery = Robolectric.buildActivity(PictureGalleryActivity.class, galleryIntent).setup().get();
		GridView pictures = (GridView) gallery.findViewById(R.id.picGallery);
		// newest first
		tap(pictures, 0);
		tap(pictures, 1);
		gallery.findViewById(R.id.checkButton).performClick();
		shadowOf(picker).receiveResult(galleryIntent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
		assertTrue(picker.isFinishing());
		shadowOf(compose).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		List<AttachmentItem> attached = ((AttachmentDisplayLayout) compose.findViewById(R.id.compose_attachments)).getAttachments();
		assertEquals(2, attached.size());
		assertEquals(Uri.fromFile(new File(camera, "c.jpg")), attached.get(0).attachment.uri);
		assertEquals(Uri.fromFile(new File(camera, "b.jpg")), attached.get(1).attachment.uri);
	}

	@Test
	public void aMessageTakesNoMoreThanTenAttachments() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// nine files are attached already
		PicturePickerActivity.start(caller, 1, "添加到邮件", 9);
		PicturePickerActivity picker = Robolectric.buildActivity(PicturePickerActivity.class,
				started(caller, PicturePickerActivity.class)).setup().get();
		tap((GridView) picker.findViewById(R.id.picMainGallery), 0);
		PictureGalleryActivity gallery = Robolectric.buildActivity(PictureGalleryActivity.class,
				started(picker, PictureGalleryActivity.class)).setup().get();
		GridView pictures = (GridView) gallery.findViewById(R.id.picGallery);
		tap(pictures, 0);
		tap(pictures, 1);

		assertEquals("最多添加10个附件", ShadowToast.getTextOfLatestToast());
		assertEquals(1, gallery.selectedPhotos.size());
	}
}
