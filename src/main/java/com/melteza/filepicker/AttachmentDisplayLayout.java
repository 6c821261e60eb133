/*
 * Collects mail attachments from the camera, the picture picker, the file picker and a voice
 * recorder, and shows them in a horizontal list with an optional count. The constructor inflates
 * the layout, wires the click listeners and the adapter, and sizes a bitmap LRU cache from the
 * heap. Clicks go through onClick to addByType, which enforces the ten-item limit and starts the
 * matching picker through the activity or the fragment, whichever setter ran last. Finished
 * recordings come back through onUriPicked, and every item enters through addAttachment, which
 * updates the count and posts a ListState event.
 */
package com.melteza.filepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.recipient.Styleables;
import cn.cj.pe.activity.MessageCompose;
import cn.cj.pe.attachment.AttachmentUtils;
import cn.cj.pe.event.IndexHolder;
import cn.cj.pe.event.ListState;

import com.melteza.statistics.StatsCollector;
import com.melteza.protect.AppLockManager;
import com.melteza.util.ToastUtil;
import com.melteza.view.RecordView;
import com.melteza.view.UriCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 显示附件页面
 *
 */
public class AttachmentDisplayLayout extends LinearLayout implements
		View.OnClickListener, UriCallback {
	// 拍照生成的文件名
	private String cameraFileName;
	private Activity activity;
	private Fragment fragment;
	final String[] videoExtensions = { "avi", "mp4", "3gp", "mov" };
	final String[] imageExtensions = { "jpeg", "jpg", "png", "gif", "bmp",
			"wbmp" };
	/**
	 * getAttachments returns this same list, so changes made by callers bypass countView, the
	 * adapter and the ListState event.
	 */
	List<AttachmentItem> attachments = new ArrayList<AttachmentItem>();
	/**
	 * While true, dismissSelection only leaves selection mode; the recorder is hidden by the next
	 * call.
	 */
	boolean selectMode = false;
	Context context;
	TextView countView;
	private ImageView voiceImage;
	private RecordView recordView;
	// 控制附件数量显示
	private boolean attachCountVisible;

	public AttachmentDisplayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				Styleables.AttachmentLayoutStyleable);
		// Index 0 of AttachmentLayoutStyleable decides whether the count area is shown; the default false
		// hides it.
		attachCountVisible = a.getBoolean(0, false);
		a.recycle();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.attachment_display_layout, this);
		attachLayout = (RelativeLayout) findViewById(R.id.attach_display_attach);
		countView = (TextView) findViewById(R.id.attach_display_count);
		cameraLayout = (RelativeLayout) findViewById(R.id.attach_display_camera);
		photoLayout = (RelativeLayout) findViewById(R.id.attach_display_photo);
		fileLayout = (RelativeLayout) findViewById(R.id.attach_display_file);
		voiceLayout = (RelativeLayout) findViewById(R.id.attach_display_voice);
		voiceImage = (ImageView) findViewById(R.id.attach_display_voice_img);
		listView = (HorizontalListView) findViewById(R.id.attach_display_list);
		recordView = (RecordView) findViewById(R.id.attach_display_voice_view);
		if(!attachCountVisible){
			attachLayout.setVisibility(View.GONE);
		}else{
			attachLayout.setVisibility(View.VISIBLE);
			// The list is still empty at this point, so the count always starts as "0".
			countView.setText(attachments.size() + "");
		}
		recordView.setOnRecordListener(this);
		adapter = new AttachmentDisplayAdapter(this);
		listView.setOnItemLongClickListener(new AttachmentLongClickListener(
				this));
		listView.setOnItemClickListener(new AttachmentItemClickListener(this));
		listView.setAdapter(adapter);
		// Heap limit in kilobytes, so the cache size is in kilobytes too; for example, a 256 MB
		// heap gives 262144 KB and a 32768 KB cache.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// 设置缓存为1/8
		final int cacheSize = maxMemory / 8;
		bitmapCache = new AttachmentBitmapCache(this, cacheSize);
		attachLayout.setOnClickListener(this);
		cameraLayout.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		fileLayout.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
	}

	/**
	 * setActivity and setFragment clear each other, so the last one called decides how pickers and
	 * the camera are started; one of them must be called before any non-voice source is chosen.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
		this.fragment = null;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
		this.activity = null;
	}

	AttachmentDisplayAdapter adapter;
	LruCache<String, Bitmap> bitmapCache;
	private HorizontalListView listView;
	// 为true时忽略点击
	boolean isOperation = false;

	// 计算位图占用的字节数
	static int getBitmapSize(AttachmentDisplayLayout layout, Bitmap bitmap) {
		int byteCount;
		// API 12 and later report the size directly; older versions multiply row bytes by height,
		// so a 100×100 ARGB_8888 bitmap gives 400 × 100 = 40000 bytes.
		if (Build.VERSION.SDK_INT >= 12) {
			new ByteCountCompat(layout, (byte) 0);
			byteCount = bitmap.getByteCount();
		} else {
			byteCount = bitmap.getRowBytes() * bitmap.getHeight();
		}
		return byteCount;
	}

	// 取文件扩展名（小写），没有扩展名时返回空串
	static String getExtension(String path) {
		// Takes the text after the last dot, lowercased in the default locale: "IMG.Photo.JPG"
		// gives "jpg", "readme" gives "", and a path ending in "." also gives "".
		int lastIndexOf = path.lastIndexOf(".");
		String extension;
		if (lastIndexOf == -1) {
			extension = "";
		} else {
			lastIndexOf++;
			extension = path.substring(lastIndexOf, path.length()).toLowerCase(
					Locale.getDefault());
		}
		return extension;
	}

	// 缓存中尚无该路径时加入缓存
	static void addBitmapToCache(AttachmentDisplayLayout layout, String path,
			Bitmap bitmap) {
		// An entry already cached under this path is kept rather than replaced.
		if (layout.getCachedBitmap(path) == null) {
			layout.bitmapCache.put(path, bitmap);
		}
	}

	final Bitmap getCachedBitmap(String path) {
		return bitmapCache.get(path);
	}

	@Override
	public void onClick(View v) {
		// Each accepted click first leaves selection mode, or hides the recorder when no selection
		// is active, before acting on the clicked area.
		if (!isOperation) {
			dismissSelection();
			switch (v.getId()) {
			case R.id.attach_display_attach:
				// Posts the current attachment count to EventBus subscribers, then closes the
				// recorder.
				IndexHolder holder = new IndexHolder(attachments.size());
				EventBus.getDefault().post(holder);
				hideVoiceRecord();
				break;
			case R.id.attach_display_camera:
				addByType(AttachmentSourceType.CAMERA);
				break;
			case R.id.attach_display_photo:
				addByType(AttachmentSourceType.PIC);
				break;
			case R.id.attach_display_file:
				addByType(AttachmentSourceType.FILE);
				break;
			case R.id.attach_display_voice:
				addByType(AttachmentSourceType.VOICE);
				break;
			}
		}
	}

	/**
	 * 按类型添加附件，最多10个
	 */
	private void addByType(AttachmentSourceType type) {
		int index = attachments.size();
		boolean returnFlag = false;
		// With ten or more items, a toast is shown and nothing else changes, including the
		// recorder's visibility.
		if (index >= 10) {
			ToastUtil.makeText(context, "最多添加10个附件", Toast.LENGTH_SHORT);
			ToastUtil.show();
			returnFlag = true;
		}
		if (returnFlag) {
			return;
		}
		// Voice has no case in the switch below; it only swaps the list for the recorder and shows
		// the pressed icon, and onUriPicked later adds the result.
		if (type == AttachmentSourceType.VOICE) {
			listView.setVisibility(View.GONE);
			recordView.setVisibility(View.VISIBLE);
			voiceImage.setImageDrawable(M9.app.getResources()
					.getDrawable(R.drawable.attachment_display_voice_pre));
		} else {
			hideVoiceRecord();
		}
		switch (type) {
		case FILE:
			if (hasActivity()) {
				FilePickerActivity.start(
						activity,
						"添加到邮件",
						attachments.size());
			} else {
				FilePickerActivity.startFromFragment(fragment,
						"添加到邮件", attachments.size());
			}
			break;
		case PIC:
			if (hasActivity()) {
				PicturePickerActivity.start(activity, 1,
						"添加到邮件", attachments.size());
			} else {
				PicturePickerActivity.startFromFragment(fragment,
						"添加到邮件", attachments.size());
			}
			break;
		case CAMERA:
			StatsCollector.getInstance().onEvent("addphoto_compose");
			// 启动相机拍照
			@SuppressWarnings("static-access")
			Intent intent = new Intent();
			AppLockManager.getInstance().setAttachmentViewOpen(true);
			// Photos go to pushemail/pic on external storage, and the folder is created when it is
			// missing.
			String path = Environment.getExternalStorageDirectory()
					+ "/pushemail/pic";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Names have one-second resolution, for example yyyyMMddHHmmss plus ".jpg", so two
			// shots taken in the same second get the same name.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			cameraFileName = formatter.format(new Date(System
					.currentTimeMillis())) + ".jpg";

			intent.putExtra("orientation", 0);
			// "output" is the standard capture extra naming the file the camera writes the
			// full-size image to; getCameraName returns the same name so the handler for request
			// code 2 can find it.
			intent.putExtra("output",
					Uri.fromFile(new File(file, cameraFileName)));
			intent.setAction("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("camerasensortype", 1);
			intent.putExtra("autofocus", true);
			intent.putExtra("fullScreen", false);
			intent.putExtra("showActionIcons", false);
			if (hasActivity()) {
				// The result arrives with request code 2 at whichever of the activity or fragment
				// is set.
				activity.startActivityForResult(intent, 2);
			} else {
				fragment.startActivityForResult(intent, 2);
			}
			break;
		}
	}

	private boolean hasActivity() {
		return activity != null;
	}

	// 附件数量布局
	private RelativeLayout attachLayout;
	// 相机图层
	private RelativeLayout cameraLayout;
	// 相片图层
	private RelativeLayout photoLayout;
	// 文件图层
	private RelativeLayout fileLayout;
	// 语音图层
	private RelativeLayout voiceLayout;

	// 录音完成回调
	@Override
	public void onUriPicked(Uri uri) {
		// A null uri is ignored and leaves the recorder open and unchanged.
		if (uri != null) {
			File file = new File(uri.getPath());
			AttachmentItem item = new AttachmentItem();
			item.name = file.getName();
			item.sizeText = AttachmentUtils.formatFileSize(file.length());
			// The recording is attached with the audio/mpeg type.
			item.attachment = MessageCompose.createAttachment(M9.app, uri,
					"audio/mpeg");
			item.type = 4;
			addAttachment(item);
			// Reset first, because hideVoiceRecord only resets a recorder that holds no uri.
			recordView.reset();
			hideVoiceRecord();
		}
	}

	/**
	 * No limit check here: the ten-item cap applies only to the buttons in addByType.
	 */
	public void addAttachment(AttachmentItem item) {
		attachments.add(item);
		countView.setText(attachments.size() + "");
		adapter.notifyDataSetChanged();
		ListState listState = new ListState();
		listState.count = attachments.size();
		EventBus.getDefault().post(listState);
	}

	public void resetRecord(boolean emptyFile) {
		// A finished recording survives unless the caller reports the file as empty; with no
		// recording, the view is always reset.
		if (recordView.getUri() == null || emptyFile) {
			recordView.reset();
		}
	}

	public boolean isSelecting() {
		return selectMode;
	}

	/**
	 * 清除所有附件
	 */
	public void clearAttachments() {
		// Unlike addAttachment, clearing posts no ListState event.
		attachments.clear();
		countView.setText(attachments.size() + "");
		adapter.notifyDataSetChanged();
	}

	/**
	 * 隐藏录音界面
	 */
	public void hideVoiceRecord() {
		// Only acts while the recorder is showing, so repeated calls do nothing.
		if (recordView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.VISIBLE);
			recordView.setVisibility(View.GONE);
			resetRecord(false);
			voiceImage.setImageDrawable(M9.app.getResources().getDrawable(
					R.drawable.attachment_display_voice));
		}
	}

	public void dismissSelection() {
		if (selectMode) {
			selectMode = false;
			adapter.notifyDataSetChanged();
		} else {
			hideVoiceRecord();
		}
	}

	public void refreshRecord() {
		resetRecord(false);
	}

	public List<AttachmentItem> getAttachments() {
		return attachments;
	}

	public String getCameraName() {
			return cameraFileName;
	}

	/**
	 * While true, onClick ignores every click on the five areas.
	 */
	public void setIsoperation(boolean isOperation) {
		this.isOperation = isOperation;
	}

}
