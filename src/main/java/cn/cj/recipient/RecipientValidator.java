/*
 * isValid accepts any text that the RFC 822 tokenizer splits into at least one token, and fixText
 * clears rejected text. isValidAddress instead requires the whole string to match
 * EmailPatterns.EMAIL_ADDRESS_PATTERN.
 */
package cn.cj.recipient;

import android.text.util.Rfc822Tokenizer;
import android.widget.AutoCompleteTextView;

import cn.cj.recipient.helper.EmailPatterns;

public final class RecipientValidator implements AutoCompleteTextView.Validator
{
	public static boolean isValidAddress(final CharSequence address)
	{
		return EmailPatterns.EMAIL_ADDRESS_PATTERN.matcher(address).matches();
	}

	@Override
	public final CharSequence fixText(final CharSequence invalidText)
	{
		return "";
	}

	@Override
	public final boolean isValid(final CharSequence text)
	{
		return Rfc822Tokenizer.tokenize(text).length > 0;
	}
}
