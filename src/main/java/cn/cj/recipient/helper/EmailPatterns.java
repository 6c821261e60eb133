package cn.cj.recipient.helper;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * The pattern of an e-mail address: the platform's.
 */
public final class EmailPatterns {
	public static final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;

	private EmailPatterns() {
	}
}
