/*
 * Rebuilds a MessageReference from a Parcel and creates typed arrays of it, as Parcelable.Creator
 * requires.
 */
package cn.cj.pe.activity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cj.pe.mail.MessageFlag;

final class MessageReferenceCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		MessageReference reference = new MessageReference();
		reference.uid = source.readString();
		reference.accountUuid = source.readString();
		reference.folderName = source.readString();
		// Parcel reads are positional, so uid, account UUID, folder name and flag name must be
		// read in the order they were written. A null flag name leaves flag unset, and an unknown
		// name makes valueOf throw IllegalArgumentException.
		String str = source.readString();
		if (str != null) {
			reference.flag = MessageFlag
					.valueOf(str);
		}
		return reference;
	}

	@Override
	public final Object[] newArray(int size) {
		return new MessageReference[size];
	}
}
