package cn.cj.pe.activity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cj.pe.mail.MessageFlag;

/**
 * Rebuilds a MessageReference; fields must be read in the same order they were written to the
 * parcel.
 */
final class MessageReferenceCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel paramParcel) {
		MessageReference localMessageReference = new MessageReference();
		localMessageReference.uid = paramParcel.readString();
		localMessageReference.accountUuid = paramParcel.readString();
		localMessageReference.folderName = paramParcel.readString();
		// A null string leaves the flag unset; valueOf throws on an unknown name.
		String str = paramParcel.readString();
		if (str != null) {
			localMessageReference.flag = MessageFlag
					.valueOf(str);
		}
		return localMessageReference;
	}

	@Override
	public final Object[] newArray(int paramInt) {
		return new MessageReference[paramInt];
	}
}
