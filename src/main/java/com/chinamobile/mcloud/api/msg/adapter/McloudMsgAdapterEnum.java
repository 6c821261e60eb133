/*
 * Converts message box, sort order, result and message type enum values between the McsMsgNode and
 * McloudMsgNode enum families, in both directions, pairing constants that share a name. Each
 * method is a standalone static lookup with no shared state. A null argument, or a constant with
 * no case in the switch, yields null instead of throwing.
 */
package com.chinamobile.mcloud.api.msg.adapter;

import com.chinamobile.mcloud.api.msg.McloudMsgNode;
import com.huawei.mcs.api.msg.McsMsgNode;

public class McloudMsgAdapterEnum {

	/**
	 * Maps inbox, outbox and draft by name. The null check comes first because a switch on a null
	 * enum throws NullPointerException.
	 */
	public static McloudMsgNode.BoxType msgBoxType(McsMsgNode.BoxType type) {
		McloudMsgNode.BoxType ret = null;
		if (type != null) {
			switch (type) {
			case inbox:
				ret = McloudMsgNode.BoxType.inbox;
				break;
			case outbox:
				ret = McloudMsgNode.BoxType.outbox;
				break;
			case draft:
				ret = McloudMsgNode.BoxType.draft;
				break;
			// A source constant without a matching case lands here and leaves ret null, so the
			// caller gets null rather than an exception.
			default:
				break;
			}
		}
		return ret;
	}

	/**
	 * This overload is the inverse of the method above, so msgBoxType(msgBoxType(x)) returns x for
	 * inbox, outbox and draft.
	 */
	public static McsMsgNode.BoxType msgBoxType(McloudMsgNode.BoxType type) {
		McsMsgNode.BoxType ret = null;
		if (type != null) {
			switch (type) {
			case inbox:
				ret = McsMsgNode.BoxType.inbox;
				break;
			case outbox:
				ret = McsMsgNode.BoxType.outbox;
				break;
			case draft:
				ret = McsMsgNode.BoxType.draft;
				break;
			default:
				break;
			}
		}
		return ret;
	}

	/**
	 * Covers eight sort orders, each ascending form paired with its _Reverse form. For example,
	 * date_Reverse maps to the other enum's date_Reverse, never to date.
	 */
	public static McloudMsgNode.Order msgOrder(McsMsgNode.Order type) {
		McloudMsgNode.Order ret = null;
		if (type != null) {
			switch (type) {
			case date:
				ret = McloudMsgNode.Order.date;
				break;
			case date_Reverse:
				ret = McloudMsgNode.Order.date_Reverse;
				break;
			case sender:
				ret = McloudMsgNode.Order.sender;
				break;
			case sender_Reverse:
				ret = McloudMsgNode.Order.sender_Reverse;
				break;
			case receiver:
				ret = McloudMsgNode.Order.receiver;
				break;
			case receiver_Reverse:
				ret = McloudMsgNode.Order.receiver_Reverse;
				break;
			case thread:
				ret = McloudMsgNode.Order.thread;
				break;
			case thread_Reverse:
				ret = McloudMsgNode.Order.thread_Reverse;
				break;
			default:
				break;
			}
		}
		return ret;
	}

	/**
	 * Reverse direction of msgOrder, with the same null and unmatched-constant behaviour: both
	 * return null.
	 */
	public static McsMsgNode.Order msgOrder(McloudMsgNode.Order type) {
		McsMsgNode.Order ret = null;
		if (type != null) {
			switch (type) {
			case date:
				ret = McsMsgNode.Order.date;
				break;
			case date_Reverse:
				ret = McsMsgNode.Order.date_Reverse;
				break;
			case sender:
				ret = McsMsgNode.Order.sender;
				break;
			case sender_Reverse:
				ret = McsMsgNode.Order.sender_Reverse;
				break;
			case receiver:
				ret = McsMsgNode.Order.receiver;
				break;
			case receiver_Reverse:
				ret = McsMsgNode.Order.receiver_Reverse;
				break;
			case thread:
				ret = McsMsgNode.Order.thread;
				break;
			case thread_Reverse:
				ret = McsMsgNode.Order.thread_Reverse;
				break;
			default:
				break;
			}
		}
		return ret;
	}

	/**
	 * Copies the outcome of a message operation by name, including the ignor spelling that both
	 * enums share.
	 */
	public static McloudMsgNode.Result msgResult(McsMsgNode.Result type) {
		McloudMsgNode.Result ret = null;
		if (type != null) {
			switch (type) {
			case success:
				ret = McloudMsgNode.Result.success;
				break;
			case duplication:
				ret = McloudMsgNode.Result.duplication;
				break;
			case fail:
				ret = McloudMsgNode.Result.fail;
				break;
			case ignor:
				ret = McloudMsgNode.Result.ignor;
				break;
			default:
				break;
			}
		}
		return ret;
	}

	public static McsMsgNode.Result msgResult(McloudMsgNode.Result type) {
		McsMsgNode.Result ret = null;
		if (type != null) {
			switch (type) {
			case success:
				ret = McsMsgNode.Result.success;
				break;
			case duplication:
				ret = McsMsgNode.Result.duplication;
				break;
			case fail:
				ret = McsMsgNode.Result.fail;
				break;
			case ignor:
				ret = McsMsgNode.Result.ignor;
				break;
			default:
				break;
			}
		}
		return ret;
	}


	/**
	 * Only sms and mms are handled. Any other value, or null, returns null, so callers must check
	 * the result before use.
	 */
	public static McloudMsgNode.MsgType msgType(McsMsgNode.MsgType type) {
		McloudMsgNode.MsgType ret = null;
		if (type != null) {
			switch (type) {
			case sms:
				ret = McloudMsgNode.MsgType.sms;
				break;
			case mms:
				ret = McloudMsgNode.MsgType.mms;
				break;
			default:
				break;
			}
		}
		return ret;
	}

	public static McsMsgNode.MsgType msgType(McloudMsgNode.MsgType type) {
		McsMsgNode.MsgType ret = null;
		if (type != null) {
			switch (type) {
			case sms:
				ret = McsMsgNode.MsgType.sms;
				break;
			case mms:
				ret = McsMsgNode.MsgType.mms;
				break;
			default:
				break;
			}
		}
		return ret;
	}
}
