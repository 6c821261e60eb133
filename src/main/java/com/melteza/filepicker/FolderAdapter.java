/*
 * Feeds the album grid of PicturePickerActivity, where each cell shows a folder's cover image,
 * name and photo count. The activity passes in the folder list through setFolders, which replaces
 * the adapter's own copy and refreshes the grid. getView recycles cells through a FolderViewHolder
 * kept as the view tag. It asks the activity's shared image loader to draw the cover, and a
 * FolderImageLoadListener paints a grey placeholder while the cover loads.
 */
package com.melteza.filepicker;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

final class FolderAdapter extends BaseAdapter {
    final PicturePickerActivity activity;
    private Context context;
    private List<PictureFolder> folders;

    public FolderAdapter( final PicturePickerActivity aInbox, final Context aContext ) {
        activity = aInbox;
        context = aContext;
        folders = new ArrayList<PictureFolder>();
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later changes to pfs only reach
     * the grid through another setFolders call; an empty list clears the grid.
     */
    public final void setFolders( final List<PictureFolder> pfs ) {
        folders.clear();
        folders.addAll( pfs );
        notifyDataSetChanged();
    }

    public final int getCount() {
        return folders.size();
    }

    public final Object getItem( final int position ) {
        return folders.get( position );
    }

    public final long getItemId( final int position ) {
        return position;
    }

    public final View getView( final int position, final View convertView, final ViewGroup parent ) {
        FolderViewHolder holder;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half of the screen width left after taking off 30dp. For example, a 1080px screen with
        // 90px from dipToPx gives (1080 - 90) / 2 = 495px square covers.
        int itemWidth = (dm.widthPixels - NetworkUtil.dipToPx(this.context, 30.0F)) / 2;

        final PictureFolder folderInfo = folders.get( position );

        View v;
        
        // Sizing and view look-ups happen only when a fresh cell is inflated; a recycled cell
        // brings its holder in the tag and its cover already sized.
        if (convertView == null) {
            holder = new FolderViewHolder(this, (byte)0);

            v = View.inflate(this.context,
					R.layout.picturepicker_item, null);
            
            holder.cover = ((ImageView) v.findViewById(R.id.pic_picture));
            ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
			params.width = itemWidth;
			params.height = itemWidth;
			holder.cover.setLayoutParams(params);
			
            holder.nameView = ((TextView) v.findViewById(R.id.pic_directory));
            holder.countView = ((TextView) v.findViewById(R.id.pic_count));

            v.setTag(holder);
        } else {
            v = convertView;
            holder = (FolderViewHolder) v.getTag();
        }

        activity.imageLoader.displayImage("file://" + folderInfo.coverPath, holder.cover, new FolderImageLoadListener(this, holder));
        holder.nameView.setText(folderInfo.name);
        // Concatenating with an empty string makes the count text, because setText given a bare
        // int would treat it as a resource id.
        holder.countView.setText(""+folderInfo.count);

        return v;
    }
}
