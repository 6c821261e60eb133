package unnamed;

import android.text.Html;

/** Text of HTML. */
public class HtmlUtils {
    /** The text of an HTML body, without its style and script. */
    public static String toPlainText(String html) {
        String cleaned = html.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", "");
        return Html.fromHtml(cleaned).toString().replace('\u00a0', ' ').trim();
    }
}
