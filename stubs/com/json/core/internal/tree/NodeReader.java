// Stand-in for the JSON library's tree reader: reads an org.json tree (JSONObject, JSONArray) through its JSON text.
package com.json.core.internal.tree;

import com.json.stream.JsonStreamReader;

import java.io.StringReader;

public class NodeReader extends JsonStreamReader {

    public NodeReader(Object tree) {
        super(new StringReader(String.valueOf(tree)));
    }

    /** The name this reader is at is read next as a string value. */
    public void promoteNameToValue() {
        int p = peeked == 0 ? peekKeyword(this) : peeked;
        if (p < PEEKED_SINGLE_QUOTED_NAME || p > PEEKED_UNQUOTED_NAME) {
            throw new IllegalStateException("Expected a name but was " + currentToken());
        }
        // each name kind is four above the value kind quoted the same way
        peeked = p - 4;
    }
}
