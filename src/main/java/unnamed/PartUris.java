package unnamed;

import android.net.Uri;

/** The content uris of message parts (bodies and attachments). */
public class PartUris {
    /** Where an attachment is fetched from: the message's folder on the server ... */
    public static final int DEFAULT_SOURCE = 0;
    /** ... or the POP3 inbox, which has no other folders. */
    public static final int POP3_SOURCE = 1;

    /** One part of a message; it opens as a stream of the part's file. */
    public static Uri partUri(long accountId, long messageId, long partId) {
        return Uri.parse("content://pe/messages/" + accountId + "/" + messageId + "/parts/" + partId);
    }

    /** All parts, to query by message. */
    public static Uri partsUri() {
        return Uri.parse("content://pe/parts/");
    }
}
