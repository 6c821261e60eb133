/*
 * Creator behind SearchCondition.CREATOR; it calls the (Parcel, byte) constructor, whose byte is
 * ignored, to reach the private Parcel constructor from outside SearchCondition.
 */
package cn.cj.pe.search;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cj.pe.search.SearchSpecification.SearchCondition;

final class SearchConditionCreator implements Parcelable.Creator<SearchCondition>
{
	@Override
	public SearchCondition createFromParcel(Parcel in){return new SearchCondition(in, (byte) 0);}
	@Override
	public SearchCondition[] newArray(int size){ return new SearchCondition[size]; }
}
