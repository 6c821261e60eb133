/*
 * Plain holder for one cached square calendar, filled through setters. The table's subscribe flag
 * is changed by LabelSquareDao directly, not through this object.
 */
package cn.evledex.calendar.database.model;

/**
 * 日历广场日历: a public calendar of a square category (cid), cached in the LabelSquare table; isSubscribed is 1 once the user subscribed it.
 */
public class LabelSquare implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * deleteByCID clears rows by this value, and the square reply handler passes the requested
	 * category's seqNo to it.
	 */
	private int cid;
	/**
	 * labelId, not id, is the key that updateSubscribeStatus matches when it flips the subscribe
	 * flag.
	 */
	private String labelId = "";
	private String labelName = "";
	private String color = "";
	private String description = "";
	private String author = "";
	private int subscribeCount;
	/**
	 * Set in the table to 1 after a subscribe reply and to 0 after an unsubscribe reply.
	 */
	private int isSubscribed;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setSubscribeCount(int subscribeCount) {
		this.subscribeCount = subscribeCount;
	}
}
