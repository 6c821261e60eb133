package cn.evledex.calendar.ui.contact;

/**
 * One row of a sectioned list: the item and the section it belongs to.
 */
public class SectionListItem {

	public Object item;
	public String section;

	public SectionListItem(Object item, String section) {
		this.item = item;
		this.section = section;
	}

	@Override
	public String toString() {
		return String.valueOf(item);
	}
}
