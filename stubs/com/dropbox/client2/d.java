// Stand-in for the Dropbox client's entry (obfuscated name): metadata of a file or folder.
package com.dropbox.client2;

import java.util.List;

public class d {

    /** True for a folder. */
    public boolean d;
    /** Path from the root, starting with "/"; the root is "/". */
    public String g;
    /** Size for people, such as "2.5 KB". */
    public String i;
    /** A folder's entries; null for a file. */
    public List<d> n;

    /** The last part of the path. */
    public String a() {
        int slash = g.lastIndexOf('/');
        return slash < 0 ? g : g.substring(slash + 1);
    }

    /** The folder's path that holds this entry, ending with "/"; "" for the root. */
    public String b() {
        if ("/".equals(g)) {
            return "";
        }
        return g.substring(0, g.lastIndexOf('/') + 1);
    }
}
