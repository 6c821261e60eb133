package cn.cj.pe.search;

/**
 * What a search condition looks at. SearchCondition parcels this by ordinal, so new constants
 * belong at the end.
 */
public enum SearchField {
	SUBJECT, SENDER, TO, CC, BCC, MESSAGE_CONTENTS, FOLDER, THREAD_ID, INTEGRATE, SEARCHABLE
}
