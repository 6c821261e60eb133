/*
 * Holds one contact's fields as plain strings, lists and ints, and moves them between processes
 * through Android's Parcel mechanism. writeToParcel writes the fields in a fixed order and
 * ContactInfoCreator reads them back in that same order, so the two must change together. The
 * phone and email lists are created on first read and handed out live, so callers that add to them
 * change the contact itself. Ordering uses sortKey, and hashing uses fullName plus phones.
 */
package com.melteza.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the raw Comparable, so compareTo takes an Object and casts it; comparing against any
 * other type throws ClassCastException.
 */
public class ContactInfo implements Parcelable, Comparable {
    /**
     * Written to the Parcel first and not used by hashCode, which takes fullName instead.
     */
    private String displayName;
    private String fullName;
    // 联系人主要电话号码
    private String mobile;
    // 联系人工作电话
    private String workPhone;
    // 联系人家庭电话
    private String homePhone;
    private String company;
    //联系人公司职位
    private String jobTitle;
    // 联系人排序键,compareTo 按它比较
    private String sortKey;
    //联系人备注
    private String note;
    //联系人生日
    private String birthday;
    //联系人住址
    private String address;
    //联系人图像
    private String photoUrl;
    // 联系人主要邮箱
    private String email;
    // 联系人所有电话号码集合
    private List<String> phones;
    //联系人所有邮箱集合
    private List<String> emails;
    //联系人所在分组
    private int[] groupIds;
    //联系人原始id,不写入 Parcel
    private String rawId;
    // 联系人当前数据版本号
    private int version;
    /**
     * status, type and sequence are only stored, copied through the Parcel and returned by their
     * getters; nothing here gives them a meaning.
     */
    private int status;
    private int type;
    private int sequence;

    public final String getFullName() {
        return fullName;
    }

    public final void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public final String getMobile() {
        return mobile;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public final String getWorkPhone() {
        return workPhone;
    }

    public final void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public final String getHomePhone() {
        return homePhone;
    }

    public final void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public final String getCompany() {
        return company;
    }

    public final void setCompany(String company) {
        this.company = company;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    /**
     * Creates an empty list when none is set, so callers can iterate or add without a null check;
     * the returned list is the contact's own, so additions stay on this object.
     */
    public final List<String> getPhones() {

        if (phones == null) {
            phones = new ArrayList<String>();
        }
        return phones;
    }

    public final void setPhones(List<String> phones) {
        this.phones = phones;
    }

    /**
     * Same lazy creation as getPhones: an unset list becomes an empty ArrayList that is stored on
     * the contact.
     */
    public final List<String> getEmails() {

        if (emails == null) {
            emails = new ArrayList<String>();
        }
        return emails;
    }

    public final void setEmails(List<String> emails) {
        this.emails = emails;
    }

    /**
     * Unlike the two lists, no default is made here, so this returns null until setGroupIds is
     * called or a Parcel supplies an array.
     */
    public final int[] getGroupIds() {
        return groupIds;
    }

    public final void setGroupIds(int[] groupIds) {
        this.groupIds = groupIds;
    }

    public final void setRawId(String rawId) {
        this.rawId = rawId;
    }

    public final int getVersion() {
        return version;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getSequence() {
        return sequence;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final String getSortKey() {
        return sortKey;
    }

    public final void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public final String getPhotoUrl() {
        return photoUrl;
    }

    public final void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeString(fullName);
        dest.writeString(mobile);
        dest.writeString(workPhone);
        dest.writeString(homePhone);
        dest.writeString(company);
        dest.writeString(jobTitle);
        dest.writeString(sortKey);
        dest.writeString(note);
        dest.writeString(birthday);
        dest.writeString(address);
        dest.writeString(photoUrl);
        dest.writeString(email);
        // The fields are written directly, not through the getters, so an unset list or array goes
        // out as null and comes back as null rather than empty.
        dest.writeStringList(phones);
        dest.writeStringList(emails);
        dest.writeIntArray(groupIds);
        dest.writeInt(version);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeInt(sequence);
    }


    /**
     * Android finds this public static field by the name CREATOR when unmarshalling; the actual
     * reading is done by ContactInfoCreator.
     */
    public static final Parcelable.Creator<ContactInfo> CREATOR = new ContactInfoCreator();

    public final String getJobTitle() {
        return jobTitle;
    }

    public final void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public final String getNote() {
        return note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final String getBirthday() {
        return birthday;
    }

    public final void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public final String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int hashCode() {
        String compareStr = null;
        if (fullName != null) {
            compareStr = fullName;
        }
        if (phones != null) {
            for (String phone : phones) {
                if (compareStr != null) {
                    compareStr += phone;
                } else {
                    compareStr = phone;
                }
            }
        }
        if (compareStr == null) {
            return -1;
        }
        return compareStr.hashCode();
    }

    @Override
    public int compareTo(Object another) {
        ContactInfo other = (ContactInfo) another;
        return this.sortKey.compareTo(other.sortKey);
    }


}
