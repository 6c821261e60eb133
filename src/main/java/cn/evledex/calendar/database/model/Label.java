/*
 * Holds one calendar as plain fields that mirror its table columns. Text fields start as empty
 * strings and numbers as 0, and the only logic beyond the accessors is toString.
 */
package cn.evledex.calendar.database.model;

/**
 * 日历(标签): one row of the Label table. seq_no is the id events refer to in label_id.
 */
public class Label implements java.io.Serializable {

	/**
	 * A fixed value lets serialized Labels still be read after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String user_id = "";
	/**
	 * Kept as text, so it compares directly with VEvent's String labelId without any conversion.
	 */
	private String seq_no = "";
	private String label_name = "";
	private String description = "";
	private String color = "";
	private int label_type;
	private int is_share;
	private int share_type;
	private long create_time;
	private long modify_time;
	private int cal_type;
	private int is_public;
	private int calendarCount;
	private long subscribedTime;
	private String author = "";
	/**
	 * gid starts empty like the other text fields and is changed only through setGid.
	 */
	private String gid = "";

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

	public String getSeq_no() {
		return seq_no;
	}

	public void setSeq_no(String seq_no) {
		this.seq_no = seq_no;
	}

	public String getLabel_name() {
		return label_name;
	}

	public void setLabel_name(String label_name) {
		this.label_name = label_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setLabel_type(int label_type) {
		this.label_type = label_type;
	}

	public int getIs_share() {
		return is_share;
	}

	public void setIs_share(int is_share) {
		this.is_share = is_share;
	}

	public void setShare_type(int share_type) {
		this.share_type = share_type;
	}

	public int getCal_type() {
		return cal_type;
	}

	public void setCal_type(int cal_type) {
		this.cal_type = cal_type;
	}

	public int getIs_public() {
		return is_public;
	}

	public void setIs_public(int is_public) {
		this.is_public = is_public;
	}

	public int getCalendarCount() {
		return calendarCount;
	}

	public void setCalendarCount(int calendarCount) {
		this.calendarCount = calendarCount;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	/**
	 * Returns only label_name, so string concatenation or logging shows the calendar's name, or an
	 * empty string for a new Label.
	 */
	@Override
	public String toString() {
		return label_name;
	}
}
