package cn.cj.pe.mail;

/**
 * What a fetch brings in: flags, the envelope (headers, dates, size), the structure or the body.
 */
public enum FetchItem {
	FLAGS, ENVELOPE, STRUCTURE, BODY_SANE, BODY
}
