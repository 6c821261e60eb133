package cn.cj.pe.mail;

/**
 * Flags of a message. The system flags map to IMAP flags; the X_ ones are local bookkeeping, and
 * MOVE names the move swipe action.
 */
public enum MessageFlag {
	DELETED, SEEN, ANSWERED, FLAGGED, FORWARDED, MOVE,
	X_DOWNLOADED_FULL, X_DOWNLOADED_PARTIAL, X_GOT_ALL_HEADERS, X_SEND_FAILED
}
