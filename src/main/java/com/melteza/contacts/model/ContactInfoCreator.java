/*
 * Rebuilds a ContactInfo from a Parcel by reading each value in exactly the order
 * ContactInfo.writeToParcel wrote it, and creates typed arrays for the Android Parcelable
 * framework. It is package-private and is exposed to callers as ContactInfo.CREATOR.
 */
package com.melteza.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactInfoCreator implements Parcelable.Creator<ContactInfo> {


    @Override
    public final ContactInfo createFromParcel(Parcel source) {
        ContactInfo result = new ContactInfo();
        result.setDisplayName(source.readString());
        result.setFullName(source.readString());
        result.setMobile(source.readString());
        result.setWorkPhone(source.readString());
        result.setHomePhone(source.readString());
        result.setCompany(source.readString());
        result.setJobTitle(source.readString());
        result.setSortKey(source.readString());
        result.setNote(source.readString());
        result.setBirthday(source.readString());
        result.setAddress(source.readString());
        result.setPhotoUrl(source.readString());
        result.setEmail(source.readString());
        // createStringArrayList gives null when the writer sent a null list, and the getters then
        // turn that into an empty list on first access.
        result.setPhones(source.createStringArrayList());
        result.setEmails(source.createStringArrayList());
        result.setGroupIds(source.createIntArray());

        result.setVersion(source.readInt());
        result.setStatus(source.readInt());
        result.setType(source.readInt());
        result.setSequence(source.readInt());
        return result;
    }

    @Override
    public final ContactInfo[] newArray(int size) {
        return new ContactInfo[size];
    }
}
