/*
 * A list of FetchItem values telling fetch which items to load.
 */
package cn.cj.pe.mail;

import java.util.ArrayList;

public class FetchProfile extends ArrayList<FetchItem> {
}
