/*
 * Builds Attendees records from three sources: a server contact, a local contact and a server
 * invite list. For the two contact sources it first normalises the value with getProcessedMobile
 * and tests it as a mobile number. A mobile number becomes the attendee's id and recMobile, and
 * toMailAddress derives its email from it. Any other value is kept as id and email, and its email
 * prefix is tried as a mobile number. The invite list path also sets user and event ids and drops
 * entries that match the current user.
 */
package cn.evledex.calendar.helper;

import cn.evledex.calendar.config.AppConfig;
import cn.evledex.calendar.config.BuildMode;
import cn.evledex.calendar.database.model.Attendees;
import cn.evledex.calendar.net.model.response.CalendarDetailResponse.InviteInfoVar;
import cn.evledex.calendar.net.model.response.UserAddrJsonDataResponse.Contact;
import cn.evledex.calendar.ui.entity.LocalContact;
import cn.evledex.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AttendeeUtils {

	public static Attendees toAttendeeFromContact(Contact contact) {
		Attendees attendee = new Attendees();
		// The normalised value of p decides the branch; an empty or non-mobile value falls through
		// to the y branch.
		String userId = StringUtil.getProcessedMobile(contact.p);
		if (!StringUtil.isNullOrEmpty(userId)
				&& StringUtil.isChinaMobileNumber(userId)) {
			attendee.setInviterUin(userId);
			String email = toMailAddress(userId);
			attendee.setRecEmail(email);
			attendee.setRecMobile(userId);
		} else {
			// In this branch y serves as both id and email, and recMobile is set only if y's email
			// prefix, once normalised, passes the mobile check.
			attendee.setInviterUin(contact.y);
			attendee.setRecEmail(contact.y);
			String maybeMobile = StringUtil.getEmailPrefix(contact.y);
			maybeMobile = StringUtil.getProcessedMobile(maybeMobile);
			if (StringUtil.isChinaMobileNumber(maybeMobile)) {
				attendee.setRecMobile(maybeMobile);
			}
		}
		// The name is taken from c on both branches.
		attendee.setName(contact.c);

		return attendee;
	}

	public static Attendees toAttendeeFromLocalContact(LocalContact contact) {
		Attendees attendee = new Attendees();
		String value = contact.receivedValue;
		value = StringUtil.getProcessedMobile(value);
		boolean isMobile = false;
		// An empty value, or one that is neither a mobile number nor an email, leaves id, email
		// and mobile unset, so only the name is filled.
		if (!StringUtil.isNullOrEmpty(value)) {
			isMobile = StringUtil.isChinaMobileNumber(value);
			if (isMobile) {
				attendee.setInviterUin(value);
				String email = toMailAddress(value);
				attendee.setRecEmail(email);
				attendee.setRecMobile(value);
			} else if (StringUtil.isEmail(value)) {
				attendee.setInviterUin(value);
				attendee.setRecEmail(value);
				String maybeMobile = StringUtil.getEmailPrefix(value);
				maybeMobile = StringUtil.getProcessedMobile(maybeMobile);
				if (StringUtil.isChinaMobileNumber(maybeMobile)) {
					attendee.setRecMobile(maybeMobile);
				}
			}
		}
		attendee.setName(contact.name);
		return attendee;
	}

	public static String toMailAddress(String userId) {
		// The release domain is the default, and DEBUG and TEST build modes replace it; the choice
		// follows AppConfig.buildMode at call time.
		String mailAddress = "@139.com";
		if (AppConfig.buildMode == BuildMode.DEBUG) {
			mailAddress = "@dev-mail.example";
		} else if (AppConfig.buildMode == BuildMode.TEST) {
			mailAddress = "@test-mail.example";
		}
		// Only a value that passes the mobile check gets the domain appended; any other value is
		// returned as passed in.
		if (StringUtil.isChinaMobileNumber(userId)) {
			StringUtil.getProcessedMobile(userId);
			userId += mailAddress;
		} else if (StringUtil.isEmail(userId)) {
			// 邮箱地址保持不变
		}
		return userId;
	}

	/**
	 * 
	 * 创建与会人员列表
	 * @param inviteInfoList
	 *            邀请人列表
	 * @param userId
	 *            用户ID
	 * @param eventId
	 *            日历事件ID
	 * @return List<Attendees> 与会人列表
	 */
	public static List<Attendees> buildAttendees(
			List<InviteInfoVar> inviteInfoList, String userId, long eventId) {
		List<Attendees> attendees = new ArrayList<Attendees>();
		// A null list yields an empty list, so callers never receive null.
		if (inviteInfoList == null) {
			return attendees;
		}
		// Entries whose recMobile or recEmail contains userId as a substring are treated as the
		// logged-in user and skipped.
		for (InviteInfoVar inviter : inviteInfoList) {
			// 排除登陆者自己
			if (inviter.recMobile.contains(userId)
					|| inviter.recEmail.contains(userId)) {
				continue;
			}
			Attendees attendee = new Attendees();
			attendee.setUser_id(userId);
			attendee.setEvent_id(eventId);
			attendee.setInviteAuth(inviter.inviteAuth);
			attendee.setRecEmail(inviter.recEmail);
			attendee.setRecMobile(inviter.recMobile);
			attendee.setRecMyEmail(inviter.recMyEmail);
			attendee.setRecMySms(inviter.recMySms);
			attendee.setStatus(inviter.status);
			// The name falls back in order: inviterTrueName, then the normalised mobile, then
			// recEmail when there is no mobile.
			if (!StringUtil.isNullOrEmpty(inviter.inviterTrueName)) {
				attendee.setName(inviter.inviterTrueName);
			}
			// The id comes from the normalised mobile when one is present, otherwise from
			// recEmail.
			if (StringUtil.isNullOrEmpty(inviter.recMobile)) {
				attendee.setInviterUin(inviter.recEmail);
				if (StringUtil.isNullOrEmpty(attendee.getName())) {
					attendee.setName(inviter.recEmail);
				}
			} else {
				attendee.setInviterUin(StringUtil
						.getProcessedMobile(inviter.recMobile));
				if (StringUtil.isNullOrEmpty(attendee.getName())) {
					attendee.setName(StringUtil
							.getProcessedMobile(inviter.recMobile));
				}
			}
			attendees.add(attendee);
		}
		return attendees;
	}
}
