/*
 * Holds one stored message as plain public fields with no behaviour of its own; the read, flagged,
 * answered and forwarded states are ints, and its parts are a list of PartInfo.
 */
package cn.cj.pe.cursor;

import java.util.List;

/**
 * One message of the history database, as readMessage fills it.
 */
public final class MessageInfo {
	public long _id;
	public String messageId;
	public String baseUidl;
	public String subject;
	public long date;
	public long receivedDate;
	public String fromAddress;
	public String toAddress;
	public String ccAddress;
	public String bccAddress;
	public String mimeMessageId;
	public int seen;
	public int flagged;
	public int answered;
	public int forwarded;
	public long folderId;
	public List<PartInfo> parts;
}
