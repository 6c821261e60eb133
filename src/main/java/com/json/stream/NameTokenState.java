package com.json.stream;

import com.json.core.internal.ReaderAccess;
import com.json.core.internal.tree.NodeReader;

/**
 * Name token state.
 * 
 * Turns the name token peeked by a {@link JsonStreamReader} into the matching value token.
 * 
 */
final class NameTokenState extends ReaderAccess {

	/**
	 * Node readers handle the promotion themselves. Other readers only get their peeked token
	 * rewritten, so no input is consumed here.
	 */
	@Override
	public final void promoteNameToValue(JsonStreamReader reader) {
		
		// Node readers promote the name themselves.
		if (reader instanceof NodeReader) {
			
			((NodeReader) reader).promoteNameToValue();
			
		} else {
			// Peek first if nothing has been peeked yet.
			int p = (reader.peeked == 0) ? JsonStreamReader.peekKeyword(reader) : reader.peeked;
			
			// Each kind of name token becomes the matching kind of value token.
			if (p == 13) {
				reader.peeked = 9;
			} else if (p == 12) {
				reader.peeked = 8;
			} else if (p == 14) {
				reader.peeked = 10;
			} else {
				// Only the three name kinds are accepted. Any other token, including a value
				// token, throws.
				throw new IllegalStateException("Expected a name but was " + reader.currentToken() + "  at line " + reader.getCurrentLine() + " column " + reader.getColumn());
			}
		}
	}

}
