/*
 * Parcel creator for ConditionsTreeNode; it passes the parcel to the node's (Parcel, byte)
 * constructor with a zero byte, and makes arrays of the requested size.
 */
package cn.cj.pe.search;

import android.os.Parcel;
import android.os.Parcelable;

final class ConditionsTreeNodeCreator implements Parcelable.Creator<ConditionsTreeNode>
{
	@Override
	public ConditionsTreeNode createFromParcel(Parcel in) { return new ConditionsTreeNode(in, (byte) 0); }
	@Override
	public ConditionsTreeNode[] newArray(int size) {  return new ConditionsTreeNode[size]; }
}
