/*
 * Identifies one stored message by account uuid, folder name and uid, and turns it back into the
 * message through that account's local store. Equality and hashing use only those three fields, so
 * two references to the same message match even when their flags differ. The parcel carries the
 * flag as a fourth string after them.
 */
package cn.cj.pe.activity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.MessagingException;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;

/**
 * Points at one message by account uuid, folder name and uid, so screens can pass it in intents
 * and fragment arguments. MessageReferenceCreator reads the parcel back in the order written here.
 */
public class MessageReference implements Parcelable {
    /**
     * Android looks up a static field with exactly this name to rebuild the object from a parcel.
     */
    public static final Parcelable.Creator<MessageReference> CREATOR = new MessageReferenceCreator();

    public String accountUuid;
    public String folderName;
    public String uid;
    /**
     * Not part of equals or hashCode; it travels in the parcel as the enum's name.
     */
    public MessageFlag flag = null;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MessageReference)) {
            return false;
        }
        MessageReference other = (MessageReference) o;
        // TextUtils.equals counts two nulls as equal, so references with missing fields still
        // compare without throwing.
        return TextUtils.equals(accountUuid, other.accountUuid) && TextUtils.equals(folderName, other.folderName)
                && TextUtils.equals(uid, other.uid);
    }

    @Override
    public int hashCode() {
        // A null field adds 0, which matches equals treating two nulls as the same value.
        int result = accountUuid == null ? 0 : accountUuid.hashCode();
        result = 31 * result + (folderName == null ? 0 : folderName.hashCode());
        return 31 * result + (uid == null ? 0 : uid.hashCode());
    }

    @Override
    public String toString() {
        return "MessageReference{accountUuid='" + accountUuid + "', folderName='" + folderName + "', uid='" + uid
                + "', flag=" + flag + '}';
    }

    /**
     * The stored message this points at, or null when it is gone.
     */
    public Message2 loadMessage(Context context) {
        try {
            Account2 account = AccountManager.getInstance(context).getAccount(accountUuid);
            // An unknown uuid gives no account, and the result is null rather than an exception.
            return account == null ? null : account.getLocalStore().getFolder(folderName).getMessage(uid);
        } catch (MessagingException e) {
            // Store failures also become null, so callers need only one check.
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The creator reads the fields back in this same order, so any change here must be made
        // there too.
        dest.writeString(uid);
        dest.writeString(accountUuid);
        dest.writeString(folderName);
        // A null flag is written as a null string so the four slots stay in place.
        dest.writeString(flag == null ? null : flag.name());
    }
}
