package cn.cj.recipient;

/**
 * When the message list and the message are shown side by side.
 */
public enum SplitMode {
	ALWAYS,
	NEVER,
	WHEN_IN_LANDSCAPE
}
