/*
 * Dialog that offers actions for a tapped piece of text. showFor sorts the text into one of four
 * kinds, trying in order URL, email, mobile number and landline. It then inflates a layout and
 * shows only the buttons that fit that kind. For URLs it starts a PageInfoLoadTask, which fetches
 * the page and fills in its title and description using the static helpers here. onClick acts on
 * the whole stored text, records statistics events and dismisses the dialog.
 */
package cn.cj.pe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.http.HttpRequest2;
import com.melteza.statistics.StatsCollector;
import com.melteza.util.IntentHelper;
import com.melteza.util.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebKeyDialog extends Dialog implements View.OnClickListener {
  /**
   * Matches word characters with optional dash- or dot-joined parts, then an @, then a domain
   * containing at least one dot.
   */
  private static final Pattern EMAIL_PATTERN = Pattern.compile("\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+");
  
  /**
   * Area code of 0 plus 2–3 digits, a dash, then 7–8 digits, for example 010-12345678.
   */
  private static final Pattern LANDLINE_PATTERN = Pattern.compile("0[0-9]{2,3}\\-[0-9]{7,8}");
  
  /**
   * Eleven-digit mobile numbers that start with one of the listed three-digit prefixes, for
   * example 13812345678; find() also matches them inside longer text.
   */
  private static final Pattern PHONE_PATTERN = Pattern.compile("(13[0-9]|15[0-3]|15[7-9]|18[0-9]|145|147|15[5-6]|184)\\d{8}");
  
  private static final Pattern URL_PATTERN = Pattern.compile("(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
  
  /**
   * Text passed to the last showFor call; onClick hands all of it, not just the matched part, to
   * the chosen action.
   */
  private String currentText;
  
  public WebKeyDialog(Context context) {
    super(context, R.style.Theme_K9_Dialog_Translucent);
  }
  
  /**
   * The match stays on one line because '.' stops at line breaks, so the title must not span
   * lines; returns null when there is no title.
   */
  static String extractTitle(String html) {
    Matcher matcher = Pattern.compile("\\<title\\>(.*)?\\</title\\>").matcher(html);
    return matcher.find() ? matcher.group(1) : null;
  }
  
  /**
   * Needs name="description" to come before the other attributes. For <meta name="description"
   * content="News"/>, the outer group holds content="News"/ and the inner group gives News.
   * Otherwise the fixed placeholder text is returned.
   */
  static String extractDescription(String html) {
    Matcher matcher = Pattern.compile("<meta name=\"description\" (.*)?/?>").matcher(html);
    if (matcher.find()) {
      String attributes = matcher.group(1);
      Matcher contentMatcher = Pattern.compile("content=\"(.*)?\"").matcher(attributes);
      if (contentMatcher.find())
        return contentMatcher.group(1); 
    } 
    return "暂无详情";
  }
  
  /**
   * On an I/O error, whatever was read so far, possibly nothing, is returned.
   */
  static String fetchPageHtml(String url) {
    StringBuilder htmlBuilder = new StringBuilder();
    HttpRequest2 req = HttpRequest2.get(url);
    req.userAgent("");
    try {
      InputStream is = req.getConnection().getInputStream();
      // Only the first two 4 KB chunks of the page are read.
      byte[] buffer = new byte[4096];
      int n = is.read(buffer, 0, 4096);
      if (n > 0) htmlBuilder.append(new String(buffer, 0, n, "utf-8"));
      n = is.read(buffer, 0, 4096);
      if (n > 0) htmlBuilder.append(new String(buffer, 0, n, "utf-8"));
    } catch (IOException e) {
      e.printStackTrace();
    } 
    return htmlBuilder.toString();
  }
  
  /**
   * A pattern is tried only when all earlier ones fail, so text holding both a URL and an email
   * counts as a URL.
   */
  public final void showFor(String text) {
    View view;
    this.currentText = text;
    int type = 0;
    Matcher matcher = URL_PATTERN.matcher(text);
    if (matcher.find()) {
      type = 4;
      // Without a network the URL is opened directly and the dialog is not shown.
      if (!NetworkUtil.isNetworkAvailable(getContext())) {
        IntentHelper.openUrl(this.currentText);
        return;
      } 
    } else {
      matcher = EMAIL_PATTERN.matcher(text);
      if (matcher.find()) {
        type = 1;
      } else {
        matcher = PHONE_PATTERN.matcher(text);
        if (matcher.find()) {
          type = 2;
        } else {
          matcher = LANDLINE_PATTERN.matcher(text);
          if (matcher.find())
            type = 3; 
        } 
      } 
    } 
    try {
      view = getLayoutInflater().inflate(R.layout.web_key_dialog, null);
      TextView textView = (TextView)view.findViewById(R.id.title);
      textView.setText(text);
      View callphone = view.findViewById(R.id.call_phone);
      View sendsms = view.findViewById(R.id.send_sms);
      View sendemail = view.findViewById(R.id.send_email);
      View copy = view.findViewById(R.id.copy);
      View url = view.findViewById(R.id.url);
      View more = view.findViewById(R.id.more);
      callphone.setOnClickListener(this);
      sendsms.setOnClickListener(this);
      sendemail.setOnClickListener(this);
      copy.setOnClickListener(this);
      more.setOnClickListener(this);
      // Types 0 and 1 share the default branch, so text that matched nothing also gets the email
      // layout with send email and copy.
      switch (type) {
      default:
        callphone.setVisibility(View.GONE);
        sendsms.setVisibility(View.GONE);
        sendemail.setVisibility(View.VISIBLE);
        copy.setVisibility(View.VISIBLE);
        url.setVisibility(View.GONE);
        TextView tv = (TextView)copy.findViewById(R.id.text);
        tv.setText("复制邮箱地址");
        break;
      case 2:
        callphone.setVisibility(View.VISIBLE);
        sendsms.setVisibility(View.VISIBLE);
        sendemail.setVisibility(View.GONE);
        copy.setVisibility(View.VISIBLE);
        url.setVisibility(View.GONE);
        TextView callView = (TextView)callphone.findViewById(R.id.text);
        callView.setText("打电话");
        TextView copytv = (TextView)copy.findViewById(R.id.text);
        copytv.setText("复制号码");
        break;
      case 3:
        callphone.setVisibility(View.VISIBLE);
        sendsms.setVisibility(View.GONE);
        sendemail.setVisibility(View.GONE);
        copy.setVisibility(View.VISIBLE);
        url.setVisibility(View.GONE);
        TextView dailView = (TextView)callphone.findViewById(R.id.text);
        dailView.setText("拨打电话");
        TextView copy2 = (TextView)copy.findViewById(R.id.text);
        copy2.setText("复制号码");
        break;
      // URLs show only the url preview and the more button; the preview fills in asynchronously
      // after the dialog appears.
      case 4:
        callphone.setVisibility(View.GONE);
        sendsms.setVisibility(View.GONE);
        sendemail.setVisibility(View.GONE);
        copy.setVisibility(View.GONE);
        url.setVisibility(View.VISIBLE);
        more.setVisibility(View.VISIBLE);
        TextView tv1 = (TextView)url.findViewById(R.id.title);
        TextView tv2 = (TextView)url.findViewById(R.id.description);
        (new PageInfoLoadTask(this, text, tv1, tv2)).execute(new Void[0]);
        break;
      } 
    } catch (Exception e) {
      e.printStackTrace();
      view = null;
    } 
    setContentView(view);
    show();
  }
  
  public final void onClick(View view) {
    // extension_count is logged for every click, before the event for the specific action, and the
    // dialog closes after any click.
    StatsCollector.getInstance().onEvent("extension_count");
    switch (view.getId()) {
    case R.id.call_phone:
      IntentHelper.dialNumber(getContext(), this.currentText);
      StatsCollector.getInstance().onEvent("callphone_mail");
      break;
    case R.id.send_sms:
      IntentHelper.sendSms(getContext(), this.currentText);
      StatsCollector.getInstance().onEvent("sendinfo_mail");
      break;
    case R.id.send_email:
      IntentHelper.composeToSender(getContext(), this.currentText);
      StatsCollector.getInstance().onEvent("sendmail_mail");
      break;
    case R.id.more:
      IntentHelper.openUrl(this.currentText);
      StatsCollector.getInstance().onEvent("checkaddress_mail");
      break;
    case R.id.copy:
      IntentHelper.copyToClipboard(getContext(), this.currentText);
      StatsCollector.getInstance().onEvent("copyphone_mail");
      break;
    } 
    dismiss();
  }
}
