/*
 * Parcelable.Creator that rebuilds SingleMessageView.SavedState from a Parcel by calling its
 * (Parcel, byte) constructor with 0.
 */
package cn.cj.pe.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<SingleMessageView.SavedState> {
  public final SingleMessageView.SavedState createFromParcel(Parcel parcel) {
    return new SingleMessageView.SavedState(parcel, (byte)0);
  }
  
  public final SingleMessageView.SavedState[] newArray(int size) {
    return new SingleMessageView.SavedState[size];
  }
}
