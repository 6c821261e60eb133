/*
 * Builds the XML request body that updates offline download tasks for a user identified by msisdn,
 * together with a top-level state. pack() runs checkInput, which bounds msisdn, the array size and
 * each element's string lengths. It then runs covertToString, which writes MSISDN, the array
 * through offLineToString, and state, in that order.
 */
package com.huawei.mcs.cloud.trans.data.updateofflinetask;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.Offline;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class UpdateOffLineTaskInput extends McsInput {
	public String msisdn;
	public Offline[] offLine;
	public int state;

	/**
	 * Limits are: msisdn 1 to 128 characters; offLine non-null with at most 200 elements, where an
	 * empty array passes; per element, contentID and urlHash up to 32, ctnName up to 128, dlUrl
	 * and decodeUrl up to 1024, and createTime, startTime and endTime up to 14. A null or empty
	 * field is never length-checked. The msisdn message reads "account is error".
	 */
	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128) {
			throw new McsException(McsError.IllegalInputParam, "account is error", 0);
		}
		if (offLine == null || offLine.length > 200) {
			throw new McsException(McsError.IllegalInputParam, "offline[] length is error", 0);
		}
		// Checks stop at the first field over its limit, and the exception carries that field's
		// message.
		for (Offline element : offLine) {
			if (!StringUtil.isNullOrEmpty(element.contentID) && element.contentID.length() > 32) {
				throw new McsException(McsError.IllegalInputParam, "offline contentID length illegal", 0);
			}

			if (!StringUtil.isNullOrEmpty(element.ctnName) && element.ctnName.length() > 128) {
				throw new McsException(McsError.IllegalInputParam, "offline CtnName length illegal", 0);
			}
			if (!StringUtil.isNullOrEmpty(element.dlUrl) && element.dlUrl.length() > 1024) {
				throw new McsException(McsError.IllegalInputParam, "offline dlUrl length illegal", 0);
			}
			if (!StringUtil.isNullOrEmpty(element.decodeUrl) && element.decodeUrl.length() > 1024) {
				throw new McsException(McsError.IllegalInputParam, "offline decodeUrl length illegal", 0);
			}
			if (!StringUtil.isNullOrEmpty(element.urlHash) && element.urlHash.length() > 32) {
				throw new McsException(McsError.IllegalInputParam, "offline urlHash length illegal", 0);
			}
			if (!StringUtil.isNullOrEmpty(element.createTime) && element.createTime.length() > 14) {
				throw new McsException(McsError.IllegalInputParam, "offline createTime length illegal", 0);
			}
			if (!StringUtil.isNullOrEmpty(element.startTime) && element.startTime.length() > 14) {
				throw new McsException(McsError.IllegalInputParam, "offline startTime length illegal", 0);
			}
			if (!StringUtil.isNullOrEmpty(element.endTime) && element.endTime.length() > 14) {
				throw new McsException(McsError.IllegalInputParam, "offline endTime length illegal", 0);
			}
		}
	}

	/**
	 * Relies on checkInput having run first, since offLineToString reads array.length without a
	 * null check. pack keeps that order.
	 */
	private String covertToString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<updateOffLineTask>");

		sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
		sb.append(offLineToString(offLine));

		// This top-level state is separate from the per-element state written inside each offLine
		// block.
		sb.append("<state>").append(state).append("</state>");
		sb.append("</updateOffLineTask>");
		return sb.toString();
	}

	/**
	 * Every element writes all twelve fields in fixed order, and null strings come out as the text
	 * "null". For example, two elements give <array length="2"> followed by two offLine blocks.
	 */
	private String offLineToString(Offline[] array) {
		// The initial capacity of 1024 only pre-sizes the builder. Longer output grows it as
		// needed.
		StringBuilder sb = new StringBuilder(1024);
		Offline offLine = null;
		sb.append("<array length=\"" + array.length + "\">");
		for (Offline ele : array) {
			offLine = ele;
			sb.append("<offLine>");
			sb.append("<contentID>").append(offLine.contentID).append("</contentID>");
			sb.append("<ctnName>").append(offLine.ctnName).append("</ctnName>");
			sb.append("<dlUrl>").append(offLine.dlUrl).append("</dlUrl>");
			sb.append("<decodeUrl>").append(offLine.decodeUrl).append("</decodeUrl>");
			sb.append("<urlHash>").append(offLine.urlHash).append("</urlHash>");
			sb.append("<state>").append(offLine.state).append("</state>");
			sb.append("<totalSize>").append(offLine.totalSize).append("</totalSize>");
			sb.append("<revSize>").append(offLine.revSize).append("</revSize>");
			sb.append("<priority>").append(offLine.priority).append("</priority>");
			sb.append("<createTime>").append(offLine.createTime).append("</createTime>");
			sb.append("<startTime>").append(offLine.startTime).append("</startTime>");
			sb.append("<endTime>").append(offLine.endTime).append("</endTime>");
			sb.append("</offLine>");
		}
		sb.append("</array>");
		return sb.toString();
	}

	public String pack() throws McsException {
		checkInput();
		return covertToString();
	}

	@Override
	public String toString() {
		return "UpdateOffLineTaskInput [msisdn=" + msisdn + ", offLine=" + Arrays.toString(offLine) + ", state="
				+ state + "]";
	}

}
