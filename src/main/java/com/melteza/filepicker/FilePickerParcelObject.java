package com.melteza.filepicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The files a picker hands back: count names, each to be appended to path (which ends with a
 * separator, or is "" when the names are full paths).
 */
public class FilePickerParcelObject implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ParcelCreator();
	public String path;
	public ArrayList<String> names;
	public int count;

	public FilePickerParcelObject(String path, ArrayList<String> names, int count) {
		this.path = path;
		this.names = names;
		this.count = count;
	}

	FilePickerParcelObject(Parcel parcel, byte b) {
		path = parcel.readString();
		names = parcel.createStringArrayList();
		count = parcel.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		dest.writeStringList(names);
		dest.writeInt(count);
	}
}
