package unnamed;

import android.net.Uri;

/** The content uris of the pe provider's mail rows. */
public class MailUris {
    private static final String BASE = "content://pe/";

    public static Uri messagesAllUri() {
        return Uri.parse(BASE + "messages-all");
    }

    /** A message row, for reading, updating and deleting. */
    public static Uri messageUri(long accountId, long messageId) {
        return Uri.parse(BASE + "messages/" + accountId + "/" + messageId);
    }

    /** The messages of a folder: insert here to file a message in it. */
    public static Uri folderMessagesUri(long accountId, long folderId) {
        return Uri.parse(BASE + "messages/" + accountId + "/folders/" + folderId);
    }

    /** The parts of a message. */
    public static Uri partsUri(long accountId, long messageId) {
        return Uri.parse(BASE + "messages/" + accountId + "/" + messageId + "/parts");
    }

    /** One part, by its id. */
    public static Uri partUri(long partId) {
        return Uri.parse(BASE + "parts/" + partId);
    }

    /** All accounts: observed for changes of accounts. */
    public static Uri getContentUri() {
        return AccountUtils.ACCOUNTS_URI;
    }
}
