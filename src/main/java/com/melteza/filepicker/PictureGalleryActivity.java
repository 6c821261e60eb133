/*
 * Second step of the picture picker: shows the photos of one folder in a grid and lets the user
 * pick some. PicturePickerActivity launches it through start with the folder name and paths.
 * onCreate reads them back, sets up the shared image loader and wires the grid to GalleryAdapter
 * and GalleryItemClickListener. Those helpers share photos, selectedPhotos, alreadyCount and
 * origin with this activity through package access. Only the check button's listener returns a
 * selection; the header icons clear it and close.
 */
package com.melteza.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.cj.recipient.R;
import cn.cj.pe.activity.M9Activity;

import com.melteza.protect.AppLockManager;
import com.melteza.skin.SkinManager;
import com.melteza.util.ThemeHelper;
import com.melteza.view.HeadIcon;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureGalleryActivity extends M9Activity implements
		View.OnClickListener {

	private GridView gridView;

	private GalleryAdapter adapter;

	private Button checkButton;

	/**
	 * Replaced in onCreate by the list from the intent; the adapter reads it live on every call.
	 */
	List<String> photos = new ArrayList<String>();

	/**
	 * Paths picked so far, in tap order and each at most once, since a second tap removes it. The
	 * adapter reads it for masks and the submit listener for the result.
	 */
	ArrayList<String> selectedPhotos = new ArrayList<String>();

	ImageLoader imageLoader;

	private String directoryName;
	
	String origin;

	/**
	 * Counts toward the limit of 10 in GalleryItemClickListener; 0 when the intent lacks it.
	 */
	int alreadyCount;

	/**
	 * Copies the paths into an ArrayList because putStringArrayListExtra takes only that type;
	 * photos must not be null. The request code is not put in the intent, and the caller gets it
	 * back with the result.
	 */
	public static void start(Activity activity, int code, String origin, int alreadyCount,
			String toName, List<String> photos) {
		ArrayList<String> ps = new ArrayList<String>();
		ps.addAll(photos);
		Intent intent = new Intent(activity, PictureGalleryActivity.class);
		intent.putExtra("file_picker_origin", origin);
		intent.putExtra("file_picker_already_count",
				alreadyCount);
		intent.putExtra("directoryName", toName);
		intent.putStringArrayListExtra("photos", ps);
		activity.startActivityForResult(intent, code);
	}

	@Override
	public void onClick(View v) {
		// Both header icons discard the selection and finish without setResult, so the caller gets
		// RESULT_CANCELED with no data. PicturePickerActivity ignores such a result and stays on
		// the album list.
		switch (v.getId()) {
		case R.id.hjl_btn_local_contact_back:
			selectedPhotos.clear();
			finish();
			break;
		case R.id.hjl_btn_local_contact_sumbit_edit_add:
			selectedPhotos.clear();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picturepicker_gallery_main);

		String exDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// Disk cache for the image loader lives in a hidden directory on external storage, created
		// first if it is missing.
		String tempPath = exDir + "/.temp_tmp";
		File path = new File(tempPath);
		path.mkdirs();
		File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), tempPath);

		// Decodes as RGB_565 (2 bytes per pixel, no alpha) and scales to the target view size to
		// keep thumbnails small in memory.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getBaseContext()).defaultDisplayImageOptions(defaultOptions)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.memoryCache(new WeakMemoryCache()).build();

		// ImageLoader is a process-wide singleton; PicturePickerActivity builds the same
		// configuration, so both screens ask for identical settings.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

		gridView = (GridView) findViewById(R.id.picGallery);
		
		checkButton = (Button) findViewById(R.id.checkButton);
		
		Intent intent = getIntent();
		origin = intent.getStringExtra("file_picker_origin");
		alreadyCount = intent.getIntExtra("file_picker_already_count", 0);
		photos = intent.getStringArrayListExtra("photos");
		directoryName = intent.getStringExtra("directoryName");
		
		String actionbarTitle = directoryName;
		HeadIcon back = (HeadIcon) findViewById(R.id.hjl_btn_local_contact_back);
		back.setOnClickListener(this);
		ThemeHelper.applyHeadIcon(this, back);
        SkinManager.getInstance().applyImageResource(back.getImageView(), "actionbar_back");
		HeadIcon submit = (HeadIcon) findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add);
		SkinManager.getInstance().applyImageResource(submit.getImageView(), "undefine");
        ThemeHelper.applyHeadIcon(this, submit);
		submit.setOnClickListener(this);
        SkinManager.getInstance().applyItemBackground(findViewById(R.id.title), false);
        
		TextView titleText = (TextView)findViewById(R.id.hjl_icon_local_contact_title_name);
		titleText.setText(actionbarTitle);
		SkinManager.getInstance().applyTextContrastColor(titleText);
		
		// The adapter and listeners read this activity's lists, so they are created only after
		// photos has been taken from the intent.
		adapter = new GalleryAdapter(this, this);
		
		gridView.setFastScrollEnabled(true);
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader,
				true, true);
		gridView.setOnScrollListener(listener);
		
		gridView.setOnItemClickListener(new GalleryItemClickListener(this));
		gridView.setAdapter(adapter);
		
		// Starts with the plain grey label, since nothing is selected yet.
		this.updateCheckButton(0);
		checkButton.setOnClickListener(new GallerySubmitClickListener(this));
	}

	/**
	 * Highlights the button and appends the count when anything is selected, for example origin
	 * plus "(3)"; with 0 it shows the bare label in grey.
	 */
	void updateCheckButton(int selectedNum) {
		if (selectedNum > 0) {
			checkButton.setBackgroundResource(R.drawable.filepicker_btn_pre);
			checkButton.setTextColor(Color.parseColor("#ffffff"));
			checkButton.setText(origin
					+ "(" + selectedNum + ")");
		} else {
			checkButton.setBackgroundResource(R.drawable.filepicker_btn_def);
			checkButton.setTextColor(Color.parseColor("#a8a8a8"));
			checkButton.setText(origin);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and stop are reported to the app lock manager, as PicturePickerActivity also
		// does.
		AppLockManager.getInstance().onAppResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLockManager.getInstance().lockDelayed();
	}

}
