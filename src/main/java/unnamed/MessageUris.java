package unnamed;

import android.net.Uri;

/** The content uris the reader pages through. */
public class MessageUris {
    public static Uri allMessages() {
        return MailUris.messagesAllUri();
    }

    /** The messages of one account. */
    public static Uri accountMessages(long accountId) {
        return Uri.parse("content://pe/messages/" + accountId + "/");
    }

    /** The messages of one folder, of any account. */
    public static Uri folderMessages(long folderId) {
        return Uri.parse("content://pe/messages-all/folders/" + folderId);
    }
}
