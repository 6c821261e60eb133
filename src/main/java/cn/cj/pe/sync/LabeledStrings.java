/*
 * Holds a label with its string values, and toString renders the label, a colon, and then each
 * value preceded by a comma.
 */
package cn.cj.pe.sync;

public final class LabeledStrings {
	public String label;
	public String[] values;
	
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.label);
		builder.append(": ");
		for (String v : this.values) {
			builder.append(", ");
			builder.append(v);
		}
		return builder.toString();
	}
}
