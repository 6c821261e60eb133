// Stand-in for afinal's obfuscated AjaxParams (the form fields of a request).
package net.tsz.afinal.f;

import net.tsz.afinal.http.AjaxParams;

public class b_2 extends AjaxParams {
}
