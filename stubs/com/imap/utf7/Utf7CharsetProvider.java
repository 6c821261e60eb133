// Stand-in for the IMAP UTF-7 charset provider: hands on to jutf7's provider (modified UTF-7 is "X-RFC-3501" there).
package com.imap.utf7;

public class Utf7CharsetProvider extends com.beetstra.jutf7.CharsetProvider {
}
