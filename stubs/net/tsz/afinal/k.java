// Stand-in for afinal's obfuscated FinalHttp: the same client with its short method names.
package net.tsz.afinal;

import net.tsz.afinal.f.a_2;

public class k extends FinalHttp {

    /** GET of the url. */
    public void a(String url, a_2<?> callBack) {
        get(url, callBack);
    }

    /** Saves a GET of the url to the file at target; the callback gets that File. */
    public void a(String url, String target, a_2<?> callBack) {
        download(url, target, callBack);
    }

    /** Adds a header to every later request. */
    public void a(String name, String value) {
        setHeader(name, value);
    }

    /** Connect and read timeout in milliseconds. */
    public void a(int timeout) {
        setTimeout(timeout);
    }
}
