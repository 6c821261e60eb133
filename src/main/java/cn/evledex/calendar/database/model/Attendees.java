/*
 * Holds one invitee as plain fields with getters and setters, and keeps no logic. Text fields
 * start as empty strings rather than null.
 */
package cn.evledex.calendar.database.model;

/**
 * 参与人: an invitee of an event (event_id), stored in the Attendees table. An attendee typed in before its event is saved has event_id -1.
 */
public class Attendees implements java.io.Serializable {

	/**
	 * A fixed value lets serialized objects still be read after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * With event_id, this forms the pair that AttendeesDao queries and deletes by.
	 */
	private String user_id = "";
	private long event_id = -1;
	private String inviterUin = "";
	private String name = "";
	private String recEmail = "";
	private String recMobile = "";
	/**
	 * recMyEmail and recMySms are ints, stored in integer columns of the same names.
	 */
	private int recMyEmail;
	private int recMySms;
	private int status;
	private int inviteAuth;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public long getEvent_id() {
		return event_id;
	}

	public void setEvent_id(long event_id) {
		this.event_id = event_id;
	}

	public String getInviterUin() {
		return inviterUin;
	}

	public void setInviterUin(String inviterUin) {
		this.inviterUin = inviterUin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRecEmail() {
		return recEmail;
	}

	public void setRecEmail(String recEmail) {
		this.recEmail = recEmail;
	}

	public String getRecMobile() {
		return recMobile;
	}

	public void setRecMobile(String recMobile) {
		this.recMobile = recMobile;
	}

	public int getRecMyEmail() {
		return recMyEmail;
	}

	public void setRecMyEmail(int recMyEmail) {
		this.recMyEmail = recMyEmail;
	}

	public int getRecMySms() {
		return recMySms;
	}

	public void setRecMySms(int recMySms) {
		this.recMySms = recMySms;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setInviteAuth(int inviteAuth) {
		this.inviteAuth = inviteAuth;
	}
}
