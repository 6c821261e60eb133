// Stand-in for HtmlCleaner (obfuscated name): hands on to net.sourceforge.htmlcleaner.
package org.a;

import org.htmlcleaner.HtmlCleaner;

/** Parses HTML as found in mail into a well-formed tree. */
public class i {

    private final b_2 properties = new b_2();

    public b_2 a() {
        return properties;
    }

    public v a(String html) {
        return new v(new HtmlCleaner(properties.properties).clean(html));
    }
}
