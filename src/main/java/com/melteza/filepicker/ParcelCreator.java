/*
 * Rebuilds FilePickerParcelObject instances from a Parcel and creates typed arrays of them, as
 * Android's Parcelable mechanism requires.
 */
package com.melteza.filepicker;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new FilePickerParcelObject(parcel, (byte) 0);
	}

	@Override
	public final Object[] newArray(int i) {
		return new FilePickerParcelObject[i];
	}
}
