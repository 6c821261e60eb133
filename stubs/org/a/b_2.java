// Stand-in for HtmlCleaner's cleaner properties (obfuscated name): hands on to net.sourceforge.htmlcleaner.
package org.a;

import org.htmlcleaner.CleanerProperties;

/** The clean-up settings the caller turns on, each one option of the served cleaner. */
public class b_2 {

    final CleanerProperties properties = new CleanerProperties();

    public void a() {
        properties.setOmitComments(true);
    }

    public void b() {
        properties.setOmitDoctypeDeclaration(true);
    }

    public void c() {
        properties.setOmitXmlDeclaration(true);
    }

    public void d() {
        properties.setAdvancedXmlEscape(true);
    }

    public void e() {
        properties.setTranslateSpecialEntities(true);
    }

    public void f() {
        properties.setRecognizeUnicodeChars(true);
    }
}
