/*
 * Dispatches clicks from the reader's bars and from the page views wired in
 * ReaderPageViews.create, choosing the activity call by view id. Bar ids are handled first. After
 * them, a click is dropped when the activity has no readerViews, so page-level buttons act only
 * once a page is bound.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeReaderActivity;

/** The clicks of the reader: its bars and the views of the page shown. */
public class ReaderClickListener implements View.OnClickListener {
    private final PeReaderActivity activity;

    public ReaderClickListener(PeReaderActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            activity.finishWithRefresh();
        } else if (id == R.id.footerReply) {
            activity.popupMenu.show(v);
        } else if (id == R.id.footerDownloadButton) {
            activity.forwardAction();
        } else if (id == R.id.footerShare) {
            activity.showFolderPicker();
        } else if (id == R.id.footerRemove) {
            activity.checkAndOpen();
        } else if (id == R.id.footerPreview) {
            activity.sendNewMail();
        } else if (id == R.id.footerCancel) {
            activity.deleteAction();
        } else if (id == R.id.ivSwitchLoading) {
            // The loading state is set before the refresh starts, and refreshCallback is passed so
            // the result returns to the reader.
            activity.setLoading(true);
            MailService.getInstance(activity).refresh(activity.refreshCallback);
        } else if (id == R.id.btnPrevMail) {
            // At position 0 there is no previous page, so the edge toast with state 0 shows
            // instead.
            if (activity.currentPosition > 0) {
                activity.pager.setCurrentItem(activity.currentPosition - 1);
            } else {
                activity.showPageEdgeToast(0);
            }
        } else if (id == R.id.btnNextMail) {
            // With totalCount 5 the last index is 4: next from 4 shows the toast, while next from
            // 3 moves to 4.
            if (activity.currentPosition < activity.totalCount - 1) {
                activity.pager.setCurrentItem(activity.currentPosition + 1);
            } else {
                activity.showPageEdgeToast(0);
            }
        } else if (id == R.id.btnExitFullscreen) {
            activity.toggleFullscreen(false);
        } else if (activity.readerViews == null) {
            return;
        } else if (id == R.id.pe_reader_star) {
            activity.toggleStar(activity.readerViews, activity.messageSummary);
        } else if (id == R.id.pe_reader_toggle) {
            activity.toggleHeader(activity.readerViews, activity.messageSummary);
        } else if (id == R.id.pe_reader_extra_arrow) {
            activity.toggleExtra(activity.readerViews, activity.messageSummary);
        } else if (id == R.id.pe_reader_load_images) {
            activity.markImageLoaded(activity.readerViews, activity.messageInfo);
        } else if (id == R.id.pe_reader_quick_send) {
            activity.sendQuickReply(activity.readerViews, activity.messageSummary);
        } else if (id == R.id.pe_reader_speech) {
            activity.toggleSpeech();
        } else if (id == R.id.btnAttLeft || id == R.id.btnAttRight) {
            activity.onViewClicked(v, activity.messageInfo);
        }
    }
}
