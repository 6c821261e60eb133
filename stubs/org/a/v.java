// Stand-in for HtmlCleaner's tag node (obfuscated name): an element of the cleaned HTML tree.
package org.a;

import org.htmlcleaner.TagNode;

public class v {

    final TagNode node;

    v(TagNode node) {
        this.node = node;
    }
}
