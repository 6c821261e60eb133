/*
 * Parcelable creator behind LocalSearch.CREATOR; it rebuilds a search with the LocalSearch(Parcel)
 * constructor and makes arrays of the requested size.
 */
package cn.cj.pe.search;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalSearchCreator implements Parcelable.Creator<LocalSearch>
{

	@Override
	public LocalSearch createFromParcel(Parcel in) {
		return new LocalSearch(in);
	}

	@Override
	public LocalSearch[] newArray(int size) {
		return new LocalSearch[size];
	}
}
