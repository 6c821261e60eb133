/*
 * First step of the picture picker: lists the device's image folders as a grid of covers. onCreate
 * reads the origin, the already-attached count and the request code from the intent, then sets up
 * the shared image loader and the grid. loadImages then queries MediaStore for every image path,
 * and showFolders groups the paths by parent folder name into folders and folderPhotos, which go
 * to FolderAdapter. Tapping a folder opens PictureGalleryActivity; when that returns with data,
 * onActivityResult hands it straight to this activity's own caller and closes.
 */
package com.melteza.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PicturePickerActivity extends M9Activity implements View.OnClickListener {
	private GridView gridView;
	private FolderAdapter adapter;

	Map<String, List<String>> folderPhotos;
	List<String> folders;

	int picCode;
	String origin;
	ImageLoader imageLoader;
	int alreadyCount;
	/**
	 * Reads every image's file path ordered by ascending _ID, then reverses the list so the
	 * highest _ID comes first. It runs synchronously inside onCreate.
	 */
	private void loadImages() {
		List<String> imageUrls = new ArrayList<String>();

		String[] objs = new String[] { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID };
		Cursor ca = this.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, objs, null,
				null, MediaStore.Images.Media._ID);

		// A null cursor or an empty result leaves the list empty and the grid with no folders; the
		// cursor is closed either way.
		if (ca != null && ca.getCount() > 0) {
			while (ca.moveToNext()) {
				int photoPathIndex = ca.getColumnIndex(objs[0]);
				String photoPath = ca.getString(photoPathIndex);
				imageUrls.add(photoPath);
			}
		}
		if (ca != null) {
			ca.close();
		}

		Collections.reverse(imageUrls);

		this.showFolders(imageUrls);
	}

	/**
	 * The code goes both into the intent as pic_picker_code and into startActivityForResult;
	 * PickerItemClickListener reuses it as the gallery's request code.
	 */
	public static void start(Activity activity, int code, String origin,
			int alreadyCount) {
		Intent intent = new Intent(activity, PicturePickerActivity.class);
		intent.putExtra("file_picker_origin", origin);
		intent.putExtra("file_picker_already_count",
				alreadyCount);
		intent.putExtra("pic_picker_code", code);
		activity.startActivityForResult(intent, code);
	}
	
	/**
	 * From a fragment the code is fixed at 1, the same default onCreate uses, and the result is
	 * delivered to the fragment's onActivityResult.
	 */
	public static void startFromFragment(Fragment f, String origin,
			int alreadyCount) {
		Intent intent = new Intent(f.getActivity(), PicturePickerActivity.class);
		intent.putExtra("file_picker_origin", origin);
		intent.putExtra("file_picker_already_count",
				alreadyCount);
		int iii = 1;
		intent.putExtra("pic_picker_code", iii);
		f.startActivityForResult(intent, iii);
	}

	/**
	 * Groups paths by the directory directly holding each file. The greedy .* pushes the match to
	 * the last slash, so /sdcard/DCIM/Camera/a.jpg gives Camera. A path with fewer than two
	 * slashes is skipped, and same-named directories in different places merge into one folder.
	 * folders keeps first-seen order, so with highest-_ID-first input each folder's first path
	 * belongs to its highest _ID.
	 */
	private void showFolders(List<String> urls) {
		this.folderPhotos = new HashMap<String, List<String>> ();
		this.folders = new ArrayList<String>();

		Pattern p = Pattern.compile(".*/(.*)/");
		for (String url : urls) {
			Matcher m = p.matcher(url);
			if (m.find()) {
				String folderName = m.group(1);

				List<String> photos;
				if (!this.folders.contains(folderName)) {
					this.folders.add(folderName);
					photos = new ArrayList<String>();
				} else {
					photos = this.folderPhotos.get(folderName);
				}

				photos.add(url);
				this.folderPhotos.put(folderName, photos);
			}
		}

		List<PictureFolder> pfs = new ArrayList<PictureFolder>();
		for (String folderName : this.folders) {
			PictureFolder folder = new PictureFolder();
			folder.name = folderName;
			// A folder name is added only together with its first path, so every list here has at
			// least one entry and get(0) always succeeds.
			folder.count = this.folderPhotos.get(folderName).size();
			folder.coverPath = this.folderPhotos.get(folderName).get(0);
			pfs.add(folder);
		}

		this.adapter.setFolders(pfs);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with data, whatever its code, is passed unchanged to this picker's caller and
		// the picker closes. A result without data, as from the gallery's header icons, keeps the
		// album list open.
		if (data != null) {
			super.onActivityResult(requestCode, resultCode, data);
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header submit icon closes the picker without setting a result.
		case R.id.hjl_btn_local_contact_sumbit_edit_add:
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
		this.setContentView(R.layout.picturepicker_main);

		String exDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// The same hidden cache directory the gallery step uses.
		String tempPath = exDir + "/.temp_tmp";
		File path = new File(tempPath);
		path.mkdirs();
		File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), tempPath);

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getBaseContext()).defaultDisplayImageOptions(defaultOptions)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.memoryCache(new WeakMemoryCache()).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

		Intent intent = getIntent();
		this.origin = intent.getStringExtra("file_picker_origin");
		this.alreadyCount = intent.getIntExtra("file_picker_already_count", 0);
		// Defaults to 1, the code startFromFragment uses.
		this.picCode = intent.getIntExtra("pic_picker_code", 1);
		
		this.gridView = (GridView) findViewById(R.id.picMainGallery);
		// Cells are inflated with the application context, but the adapter needs this activity for
		// window metrics and the image loader.
		this.adapter = new FolderAdapter(this, getApplicationContext());
		
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader,true, true);
		this.gridView.setOnScrollListener(listener);
		this.gridView.setOnItemClickListener(new PickerItemClickListener(this));
		this.gridView.setAdapter(adapter);
		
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
		titleText.setText("相册");
        SkinManager.getInstance().applyTextContrastColor(titleText);
		// The back icon is hidden on this first step.
		back.setVisibility(View.GONE);
		// Comes last because showFolders passes its result to the adapter created above.
		this.loadImages();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppLockManager.getInstance().onAppResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLockManager.getInstance().lockDelayed();
	}
	
}
