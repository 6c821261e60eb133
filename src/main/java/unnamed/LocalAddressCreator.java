package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cj.pe.mail.LocalAddress;

/** Reads a LocalAddress back in the order writeToParcel wrote it: address, personal, id, append type. */
public class LocalAddressCreator implements Parcelable.Creator<LocalAddress> {
    public LocalAddress createFromParcel(Parcel in) {
        String address = in.readString();
        String personal = in.readString();
        LocalAddress result = new LocalAddress(in.readInt(), address, personal);
        result.mAppendType = in.readInt();
        return result;
    }

    public LocalAddress[] newArray(int size) {
        return new LocalAddress[size];
    }
}
