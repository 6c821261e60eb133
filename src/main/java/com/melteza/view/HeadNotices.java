/*
 * Shows a dismissible header banner that carries either a text notice or an image notice, or a
 * fixed promotional line set by setCloudNotices. setNoitcesList stores the notice list and starts
 * a java.util.Timer that runs NoticeRotateTask at once and then every 60 seconds, on the timer's
 * own background thread. The shared index field ties rotation, click reporting and closing
 * together: reportNoticeClick reads index minus one, and cancelTimers steps it back one. The child
 * view fields are filled only in onFinishInflate, so the show methods need the view to have come
 * from an XML layout.
 */
package com.melteza.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.managers.NoticeClickReporter;
import com.melteza.managers.NoticeStore;
import com.melteza.managers.b.DataCallback;
import com.melteza.managers.c.ItemInfo;
import com.melteza.statistics.StatsCollector;
import com.melteza.util.NetworkUtil;

import net.tsz.afinal.FinalBitmap;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HeadNotices extends LinearLayout {
	private ImageView deleteButton;
	private TextView noticeText;
	private ImageView noticeImage;
	private View background;
	private View leftIcon;

	private FinalBitmap bitmapLoader;
	/**
	 * Stays null until setNoitcesList is called, which is what hasNotices tests.
	 */
	ArrayList<ItemInfo> notices;
	/**
	 * Position into notices shared with NoticeRotateTask; cancelTimers and the click lookup both
	 * keep it from going below zero.
	 */
	int index = 0;
	int count;
	private Timer timer;
	private TimerTask timerTask;

	public HeadNotices(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.hjl_notices_view, this);
		bitmapLoader = FinalBitmap.create(context);
	}

	/**
	 * Records the close for the current account, hides the view and stops
	 * rotation. cancelTimers also steps index back one.
	 */
	static void closeNotices(HeadNotices notices) {
		NoticeStore.getInstance().markClosed(NetworkUtil.getCurrentAccount());
		notices.setVisibility(View.GONE);
		notices.cancelTimers();
	}

	static void reportNoticeClick(HeadNotices notices, String link) {
		// index points one past the notice on screen
		int previous = notices.index - 1;
		// Clamped so a click while index is 0 still reports the first notice; with index 3 the id
		// of notices.get(2) is reported.
		int current = previous < 0 ? 0 : previous;
		// Any exception from the lookup or the report, including a null list or an out-of-range
		// index, is printed and swallowed.
		try {
			NoticeClickReporter.getInstance().report(notices.notices.get(current).getId(), link);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty text leaves the click listener unchanged.
	 */
	public final void showTextNotice(String text, String link) {
		this.noticeImage.setVisibility(View.GONE);
		this.background.setBackgroundResource(R.drawable.hjl_notices_bg);
		this.background.setVisibility(View.VISIBLE);
		this.noticeText.setVisibility(View.VISIBLE);
		this.leftIcon.setVisibility(View.VISIBLE);
		
		this.deleteButton.setImageResource(R.drawable.hjl_notices_icon_right);
		this.deleteButton.setVisibility(View.VISIBLE);

		this.noticeText.setText(text);
		if (!TextUtils.isEmpty(text)) {
			this.noticeText.setOnClickListener(new NoticeLinkClickListener(this, link, text));
		}
	}

	public final void showImageNotice(String text, String link, String imageUrl) {
		this.noticeImage.setVisibility(View.VISIBLE);
		this.deleteButton.setVisibility(View.VISIBLE);
		bitmapLoader.display(this.noticeImage, imageUrl);

		this.noticeText.setVisibility(View.GONE);
		this.leftIcon.setVisibility(View.GONE);
		
		this.background.setBackgroundResource(R.drawable.white);
		this.background.setVisibility(View.VISIBLE);
		this.deleteButton.setImageResource(R.drawable.hjl_notices_icon_right2);

		this.noticeImage.setOnClickListener(new NoticeBannerClickListener(this, link, text));
	}

	/**
	 * True once any list was set, even an empty one, and still true after the banner is closed.
	 */
	public final boolean hasNotices() {
		return (this.notices != null);
	}

	/**
	 * The statistics event is recorded when the close listener is installed, not when the button
	 * is pressed; setCloudNotices therefore records it too.
	 */
	public final void initCloseButton() {
		StatsCollector.getInstance().onEvent("announcement_close");
		this.deleteButton.setOnClickListener(new NoticesCloseListener(this));
	}

	public final void cancelTimers() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		if (this.timerTask != null) {
			this.timerTask.cancel();
			this.timerTask = null;
		}
		// The index moves back even when no timer was running; 2 becomes 1 and 0 stays 0.
		this.index--;
		if (this.index < 0) {
			this.index = 0;
		}
	}

	/**
	 * Called only when this view is built by a LayoutInflater from XML; a HeadNotices created in
	 * code keeps these child fields null.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.background = findViewById(R.id.notices_bg);
		this.leftIcon = findViewById(R.id.notices_left_icon);
		this.noticeText = (TextView) findViewById(R.id.notices_text);
		this.noticeImage = (ImageView) findViewById(R.id.notices_img);
		this.deleteButton = (ImageView) findViewById(R.id.notices_delete);
		// The image is one eighth of this value, e.g. 1920 gives 240 px high.
		int w = NetworkUtil.getScreenHeight(M9.app);
		int h = w / 8;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
		this.noticeImage.setLayoutParams(params);
	}


	public void setCloudNotices(DataCallback listener) {
		String text = "免费赠送50T容量，<font color='#ff6633'>点击领取</font>";
		Spanned cloudCapacity = Html.fromHtml(text);
		initCloseButton();
		this.background.setBackgroundResource(R.drawable.hjl_notices_bg);
		this.noticeText.setText(cloudCapacity);
		this.noticeText.setOnClickListener(new CapacityReceiveListener(this, listener));
	}

	public void setNoitcesList(ArrayList<ItemInfo> infos) {
		// Stops any running rotation first so one timer drives the index at a time; this also
		// steps index back one.
		cancelTimers();
		notices = infos;
		count = notices.size();
		timerTask = new NoticeRotateTask(this);
		timer = new Timer();
		// Delay 0 runs the first rotation immediately, then it repeats every 60,000 ms until
		// cancelTimers.
		timer.schedule(timerTask, 0L, 60000L);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		this.background.setVisibility(visibility);
	}
}
