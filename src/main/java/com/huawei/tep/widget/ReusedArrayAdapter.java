package com.huawei.tep.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reused adapter.<br>
 * <br> 1.Inflates the layout (given in the constructor) only when no view can be reused.
 * <br> 2.Keeps a view holder in the tag of each view, created once per view.
 * <br> 3.Subclasses create and fill the view holders.
 */
public abstract class ReusedArrayAdapter<T> extends ArrayAdapter<T> {

	private LayoutInflater mInflater;
	private int mResource;

	/**
	 * Use view resource with an empty list as list items data.
	 * @param context The current context. This value must never be null.
     * @param textViewResourceId The resource ID for a layout file containing a layout to use when instantiating views.
	 */
    public ReusedArrayAdapter(Context context, int textViewResourceId) {
        // A mutable ArrayList lets add and remove work on this adapter.
        this(context, textViewResourceId, new ArrayList<T>());
    }

    /**
	 * Use view resource and list as list items data.
     * @param context The current context. This value must never be null.
     * @param textViewResourceId The resource ID for a layout file containing a layout to use when instantiating views.
     * @param objects The objects to represent in the ListView.
     */
    public ReusedArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
        // Kept so getView inflates the same layout that was passed to the super class.
        mResource = textViewResourceId;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	/**
	 * Use view resource and array as list items data.
     * @param context The current context. This value must never be null.
     * @param resource The resource ID for a layout file containing a layout to use when instantiating views.
     * @param objects The objects to represent in the ListView.
     */
    public ReusedArrayAdapter(Context context, int resource, T[] objects) {
        // Arrays.asList is fixed-size, so add and remove on this adapter throw
        // UnsupportedOperationException.
        this(context, resource, Arrays.asList(objects));
    }

    /***
     * Inflates the item view when needed, reuses its view holder and fills it with the item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	T item = getItem(position);
    	IViewHolder vh;
    	if (convertView == null) {
            // With attach set to false, the parent only supplies layout params. The AdapterView
            // adds the view itself.
            convertView = mInflater.inflate(mResource, parent, false);
            vh = createViewHolder(convertView);
            convertView.setTag(vh);
        } else {
        	// This relies on every reused view having come from this method, so its tag holds a
        	// holder from createViewHolder.
        	vh = (IViewHolder) convertView.getTag();
        }
    	// This is called for new and reused views alike, so fillViewHolder must reset every field
    	// it may have set for another item.
    	fillViewHolder(vh, convertView, item);
    	return convertView;
    }

    /**
     * Create view holder, which associate with an item.
     * @param convertView
     */
	protected abstract IViewHolder createViewHolder(View convertView);
	
	/**
     * Fill view holder, which associate with an item.
     * @param vh
     * @param convertView
     * @param item
     */
	protected abstract void fillViewHolder(IViewHolder vh, View convertView, T item);

	/**
	 * InnerViewHolder is all about view.
	 */
	public interface IViewHolder {
	}
}
