/*
 * An ArrayAdapter of File objects for the file browser. getView fills each row from the given
 * layout with the file's name and either a file icon or a folder icon.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeFileBrowser;

import java.io.File;
import java.util.List;

/** The files and folders of the file browser: icon and name (the first row may lead back up). */
public class FileListAdapter extends ArrayAdapter<File> {
    /**
     * The layout id is kept because getView inflates rows itself.
     */
    private final int layout;

    public FileListAdapter(Context context, PeFileBrowser browser, int layout, List files) {
        super(context, layout, files);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. A new row is inflated without being attached, so the list can
        // add it itself.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        File file = getItem(position);
        ((TextView) row.findViewById(R.id.pe_file_name)).setText(file.getName());
        ((ImageView) row.findViewById(R.id.pe_file_icon)).setImageResource(
                file.isFile() ? R.drawable.pe_file_icon : R.drawable.pe_folder_icon);
        return row;
    }
}
