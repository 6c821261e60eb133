package cn.cj.recipient;

/**
 * What the voice reminder says when new mail arrives. Stored by name, so renaming a constant
 * leaves older saved values unreadable.
 */
public enum NotifyMode {
	CLOSE,
	ONLY_NEW_EMAIL,
	SENDER_SPEAK,
	SUBJECT_SPEAK,
	SUBJECT_AND_SENDER_SPEAK
}
