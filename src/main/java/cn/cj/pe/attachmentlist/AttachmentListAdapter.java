/*
 * Binds each AttachmentInfo2 in the owning fragment's attachments list to a reused list row, and
 * keeps the fragment's empty view in step with the list size. getView inflates a row and caches an
 * AttachmentViewHolder on first use, resets the state a recycled row carries over, then chooses
 * the action rows. The choice depends on whether hasLocation holds, whether the account is online,
 * and whether AttachmentService holds a waiting or running task. The adapter keeps no data of its
 * own; it reads the fragment's list, keyword, date format, expanded position and image loader
 * options on each bind.
 */
package cn.cj.pe.attachmentlist;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.attachment.AttachmentInfo2;
import cn.cj.pe.attachment.AttachmentService;
import cn.cj.pe.attachment.AttachmentUtils;
import cn.cj.pe.attachment.DownloadState;
import cn.cj.pe.attachment.DownloadTask2;
import cn.cj.pe.sync.ListenerRegistry;
import com.melteza.skin.SkinManager;
import com.melteza.util.ImageLoaderHelper;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;

import java.util.Date;

final class AttachmentListAdapter extends BaseAdapter {
   final AttachmentListFragment owner;

   AttachmentListAdapter(AttachmentListFragment owner1) {
      this.owner = owner1;
   }

   /**
    * The position must lie in 0..getCount()-1, or the list get throws.
    */
   private AttachmentInfo2 getAttachment(int position) {
      return this.owner.attachments.get(position);
   }

   /**
    * Called after every notifyDataSetChanged. With no items and no search keyword, it shows the
    * general empty title with a 100dp square image above it. With a keyword, it shows the
    * no-results message without an image. setBounds is needed because setCompoundDrawables draws
    * with the bounds exactly as given.
    */
   public final void refreshEmptyView() {
      if(this.getCount() == 0) {
         if(TextUtils.isEmpty(this.owner.keyword)) {
            Drawable image = this.owner.getResources().getDrawable(R.drawable.list_backgdound_img);
            image.setBounds(0, 0, NetworkUtil.dipToPx(this.owner.getActivity(), 100.0F), NetworkUtil.dipToPx(this.owner.getActivity(), 100.0F));
            this.owner.emptyView.setCompoundDrawables((Drawable)null, image, (Drawable)null, (Drawable)null);
            this.owner.emptyView.setText(R.string.hyf_attachment_list_empty_title);
         } else {
            this.owner.emptyView.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
            this.owner.emptyView.setText(R.string.hyf_attachment_list_empty_msg);
         }

         this.owner.emptyView.setVisibility(View.VISIBLE);
      } else {
         this.owner.emptyView.setVisibility(View.GONE);
      }

   }

   @Override
   public final int getCount() {
      return this.owner.attachments.size();
   }

   @Override
   public final Object getItem(int position) {
      return this.getAttachment(position);
   }

   /**
    * Every row reports id 0. BaseAdapter's hasStableIds stays false.
    */
   @Override
   public final long getItemId(int position) {
      return 0L;
   }

   @Override
   public final View getView(int position, View v, ViewGroup parent) {
      // The holder is built once per inflated row and stored as its tag. Note that sizeView is
      // bound to the datetime view and dateView to the size view, so below, sizeView shows the
      // date and dateView shows sizes.
      if(v == null) {
         v = LayoutInflater.from(this.owner.getActivity()).inflate(R.layout.attachment_list_item, (ViewGroup)null);
         AttachmentViewHolder holder = new AttachmentViewHolder(this.owner);
         holder.thumbnail = (ImageView)v.findViewById(R.id.icon);
         holder.actionIcon = (ImageView)v.findViewById(R.id.control);
         holder.nameView = (TextView)v.findViewById(R.id.name);
         holder.sizeView = (TextView)v.findViewById(R.id.datetime);
         holder.dateView = (TextView)v.findViewById(R.id.size);
         holder.progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
         holder.itemView = v.findViewById(R.id.expandable);
         holder.previewRow = (LinearLayout)v.findViewById(R.id.action_download);
         holder.statusText = (TextView)v.findViewById(R.id.action_download_txt);
         holder.retryIcon = (ImageView)v.findViewById(R.id.action_download_icon);
         holder.downloadRow = (LinearLayout)v.findViewById(R.id.action_upload);
         holder.openRow = (LinearLayout)v.findViewById(R.id.action_send);
         holder.saveRow = (LinearLayout)v.findViewById(R.id.action_delete);
         holder.shareRow = (LinearLayout)v.findViewById(R.id.action_viewmail);
         v.setTag(holder);
         // The theme is applied only at inflation; recycled rows keep it.
         ThemeHelper.applyTheme(this.owner.getActivity(), v);
      }

      AttachmentViewHolder holder1 = (AttachmentViewHolder)v.getTag();
      SkinManager.getInstance().applyItemBackground(holder1.itemView, true);
      // A recycled row still holds the previous item's preview tag, listener and progress bar.
      // These are reset so a row reused from a downloading item shows neither its progress nor its
      // cancel action.
      holder1.previewRow.setTag((Object)null);
      holder1.previewRow.setOnClickListener((View.OnClickListener)null);
      holder1.previewRow.setVisibility(View.INVISIBLE);
      holder1.progressBar.setVisibility(View.GONE);
      AttachmentInfo2 attachment = this.getAttachment(position);
      holder1.attachment = attachment;
      holder1.nameView.setText(attachment.name);
      ImageLoaderHelper.getInstance().displayImage("drawable://" + AttachmentUtils.getFileIconResId(this.owner.getActivity(), attachment.name, false), holder1.thumbnail, this.owner.taskLoader);

      // A size of 0 means the size is not known yet. The queried value is cached on the item, so
      // the query runs again only while it keeps returning 0. Without an account it stays 0.
      if(attachment.size == 0L && attachment.resolveAccount(this.owner.getActivity()) != null) {
         ListenerRegistry.getInstance(M9.app);
         long size = ListenerRegistry.querySize(attachment.resolveAccount(this.owner.getActivity()), attachment.status);
         attachment.size = size;
      }

      // The downloaded field is read as a millisecond timestamp, formatted with the fragment's
      // date format. DateComparator3 also sorts on it.
      holder1.sizeView.setText(this.owner.dateFormat.format(new Date(attachment.downloaded)));
      holder1.sizeView.setVisibility(View.VISIBLE);

      holder1.shareRow.setOnClickListener(new OpenMessageListener(this.owner, attachment));
      // The arrow icon marks only the row whose position matches the expandableAdapter's expanded
      // position.
      if(this.owner.expandableAdapter.getExpandedPosition() == position) {
         holder1.actionIcon.setImageResource(R.drawable.attachment_expandable_select);
      } else {
         holder1.actionIcon.setImageResource(R.drawable.attachment_expandable_noselect);
      }

      // With a local copy, all four action rows show, and the preview row opens the file through
      // AttachmentFetchListener. The size shown is position, unscaled.
      if(AttachmentListFragment.hasLocation(attachment)) {
         holder1.previewRow.setVisibility(View.VISIBLE);
         holder1.downloadRow.setVisibility(View.VISIBLE);
         holder1.openRow.setVisibility(View.VISIBLE);
         holder1.saveRow.setVisibility(View.VISIBLE);
         holder1.downloadRow.setOnClickListener(new AttachmentDownloadListener(this.owner, attachment, holder1));
         holder1.openRow.setOnClickListener(new SendClickListener(this.owner, attachment));
         holder1.saveRow.setOnClickListener(new DeleteClickListener(this.owner, attachment));
         holder1.dateView.setText(AttachmentUtils.formatFileSize(attachment.position));
         holder1.statusText.setText("打开");
         holder1.retryIcon.setImageResource(R.drawable.attachment_expandable_action_open);
         holder1.previewRow.setOnClickListener(new AttachmentFetchListener(this.owner, attachment));
      } else {
         // There is no local copy, so the delete row is hidden and its listener cleared.
         holder1.saveRow.setVisibility(View.GONE);
         holder1.saveRow.setOnClickListener((View.OnClickListener)null);
         Account2 account = attachment.resolveAccount(M9.app);
         // Download and send are offered only for an online account. Otherwise their listeners are
         // cleared so a recycled row keeps none from a previous item.
         if(account != null && account.isOnlineAccount()) {
            holder1.downloadRow.setVisibility(View.VISIBLE);
            holder1.openRow.setVisibility(View.VISIBLE);
            holder1.downloadRow.setOnClickListener(new AttachmentDownloadListener(this.owner, attachment, holder1));
            holder1.openRow.setOnClickListener(new SendClickListener(this.owner, attachment));
         } else {
            holder1.downloadRow.setVisibility(View.GONE);
            holder1.openRow.setVisibility(View.GONE);
            holder1.downloadRow.setOnClickListener((View.OnClickListener)null);
            holder1.openRow.setOnClickListener((View.OnClickListener)null);
         }

         // The size is position times 0.73077, truncated: 1000 shows as 730. DeleteConfirmListener
         // divides by the same factor when a local copy is deleted, so a local 730 is stored as
         // 998 and then shows here as 729.
         holder1.dateView.setText(AttachmentUtils.formatFileSize((int)((float)attachment.position * 0.73077F)));
         // The task is keyed by account name and attachment type, the same key
         // CancelDownloadListener uses.
         DownloadTask2 task = AttachmentService.instance.getTask(attachment.accountName, attachment.type);
         if(task != null) {
            // Only waiting or downloading tasks get progress UI. A task in any other state leaves
            // the preview row invisible, as reset above.
            if(task.getState() == DownloadState.Waitting || task.getState() == DownloadState.Downloading) {
               holder1.sizeView.setVisibility(View.GONE);
               int downloaded;
               // The maximum is the task total when above 0; otherwise it is the task index times
               // 0.73077, so index 2000 gives 1461.
               if(task.getTotal() > 0) {
                  downloaded = task.getTotal();
               } else {
                  downloaded = (int)((float)task.getIndex() * 0.73077F);
               }

               holder1.progressBar.setVisibility(View.VISIBLE);
               holder1.progressBar.setMax(downloaded);
               holder1.progressBar.setProgress(task.getDownloaded());
               if(holder1.progressBar.getVisibility() == View.VISIBLE) {
                  // Progress shows as downloaded/max, both passed through formatFileSize.
                  String sizeStr = AttachmentUtils.formatFileSize(task.getDownloaded()) + "/" + AttachmentUtils.formatFileSize(downloaded);
                  holder1.dateView.setText(sizeStr);
               } else {
                  holder1.dateView.setText(AttachmentUtils.formatFileSize(downloaded));
               }

               SkinManager.getInstance().applyProgressSkin(holder1.progressBar);
               // A task carries one listener. The one set by an earlier bind is removed from the
               // registry before this row's ProgressCallback replaces it, so updates go to the row
               // now showing the item.
               if(task.getListener() != null) {
                  ListenerRegistry registry = ListenerRegistry.getInstance(M9.app);
                  registry.removeListener(task.getListener());
               }

               ProgressCallback cb = new ProgressCallback(this.owner, holder1);
               task.setListener(cb);
               // The callback is kept as the preview row's tag, as DownloadCallback does once it
               // queues a task.
               holder1.previewRow.setTag(cb);
               holder1.previewRow.setVisibility(View.VISIBLE);
               holder1.statusText.setText("取消");
               holder1.retryIcon.setImageResource(R.drawable.attachment_expandable_action_cancel);
               holder1.previewRow.setOnClickListener(new CancelDownloadListener(this.owner, attachment));
            }
         } else {
            holder1.previewRow.setVisibility(View.VISIBLE);
            holder1.statusText.setText("下载");
            holder1.retryIcon.setImageResource(R.drawable.attachment_expandable_action_download);
            // The holder itself is the tag here; DownloadCallback reads it back from the clicked
            // view.
            holder1.previewRow.setTag(holder1);
            holder1.previewRow.setOnClickListener(new DownloadClickListener(this.owner, attachment));
         }
      }

      // The delete row is hidden when the service finds a queued item for this name and position.
      // For an offline or missing account the match also uses the local path; for an online
      // account it uses name and position only. An exception skips this check and leaves the row
      // as already bound.
      try {
         String savePath = AttachmentListFragment.resolveLocalPath(attachment.accountName, String.valueOf(attachment.type));
         Account2 items = attachment.resolveAccount(M9.app);
         if((items == null || !items.isOnlineAccount()?AttachmentService.instance.findQueuedItem(attachment.name, String.valueOf(attachment.position), savePath):AttachmentService.instance.findQueuedItem(attachment.name, String.valueOf(attachment.position), (String)null)) != null) {
            holder1.saveRow.setVisibility(View.GONE);
            holder1.saveRow.setOnClickListener((View.OnClickListener)null);
         }
      } catch (Exception var12) {
         ;
      }

      return v;
   }

   /**
    * Overridden so every data change also updates the empty view.
    */
   @Override
   public final void notifyDataSetChanged() {
      super.notifyDataSetChanged();
      this.refreshEmptyView();
   }
}
