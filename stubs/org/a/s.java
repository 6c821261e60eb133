// Stand-in for HtmlCleaner's HTML serializer (obfuscated name): hands on to net.sourceforge.htmlcleaner.
package org.a;

import java.io.IOException;

import org.htmlcleaner.SimpleHtmlSerializer;

/** Writes a cleaned tree out as HTML text. */
public class s {

    private final SimpleHtmlSerializer serializer;

    public s(b_2 properties) {
        serializer = new SimpleHtmlSerializer(properties.properties);
    }

    /** The tree as HTML; the charset names the encoding the text will be sent in. */
    public String a(v node, String charset) throws IOException {
        return serializer.getAsString(node.node, charset);
    }
}
