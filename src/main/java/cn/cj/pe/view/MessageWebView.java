/*
 * Displays mail HTML with JavaScript: loadContent strips the mail's own scripts, prepends a
 * bundled asset script and loads the result, holding images back until loading completes.
 * setupSettings enables JavaScript and exposes JsObject to pages as "myfunction", so it must run
 * before content that calls it. Page script can call showAction with a URL, which opens a
 * WebKeyDialog on the thread that built this view.
 */
package cn.cj.pe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.HtmlNode;
import org.htmlcleaner.SimpleHtmlSerializer;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.TagNodeVisitor;

public class MessageWebView extends ThrottledWebView{
	/**
	 * Bound to the thread that constructed the view; JavaScript interface calls arrive on another
	 * thread, hence the post.
	 */
	Handler handler = new Handler();
	public MessageWebView(Context context) {
		super(context);
		
	}
	
	
	public MessageWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MessageWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	


	class JsObject {  
		  
        final MessageWebView webView;  
  
        JsObject(MessageWebView webView) {  
            this.webView = webView;  
        }  
  
        @android.webkit.JavascriptInterface  
        public void showAction(final String url) {  
        	handler.post(new Runnable() {

				@Override
				public void run() {
					// Replaced on every call; only the latest dialog is reachable through
					// getWebKeyDialog.
					webKeyDialog = new WebKeyDialog(MessageWebView.this.getContext());
					webKeyDialog.showFor(url);
				}
            	
            });
        }  
    }  
	/**
	 * Read-receipt mails get subscribeMail.js, others mail.js. If the asset can't be read the
	 * content stays unchanged and the error is only printed.
	 */
	private void loadScript(StringBuilder content,boolean isreadreceipt) {
		StringBuilder sb = new StringBuilder();
		InputStream i;
		try {
			String fileName;
			if(isreadreceipt){
				fileName="js/subscribeMail.js";
			}else{
				fileName="js/mail.js";
			}
			i = this.getContext().getAssets().open(fileName);
			BufferedReader r = new BufferedReader(new InputStreamReader(i));
			// Lines are re-joined with "\n" because readLine drops line endings.
			for (String s = r.readLine(); s != null; s = r.readLine()) {
				sb.append(s).append("\n");
			}
			// Put the script in front of the message content
			content.insert(0,sb);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	@SuppressLint("SetJavaScriptEnabled") 
	@SuppressWarnings("deprecation")
	public final void setupSettings() {
        setVerticalScrollBarEnabled(true);
        setVerticalScrollbarOverlay(true);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // setDisplayZoomControls exists from API 11. On-screen zoom buttons are hidden when the
        // device reports multitouch or distinct fake multitouch, where pinch zoom works.
        if(Build.VERSION.SDK_INT >= 11) {
        	PackageManager pm = getContext().getPackageManager();
        	boolean isSupportMT = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
        	boolean isSupportDMT = pm.hasSystemFeature(PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT);
        	isSupportMT |= isSupportDMT;
        	getSettings().setDisplayZoomControls(!isSupportMT);
        }
        setLongClickable(true);
        webSettings.setJavaScriptEnabled(true);
        JsObject jsObject = new JsObject(this);
        addJavascriptInterface(jsObject, "myfunction");
        webSettings.setLoadsImagesAutomatically(true);
        
	}

	/** The mail's HTML without scripts of its own: its script elements and on... event attributes go. */
	private static String withoutScripts(String content) {
		HtmlCleaner cleaner = new HtmlCleaner();
		CleanerProperties properties = cleaner.getProperties();
		properties.setPruneTags("script");
		properties.setOmitXmlDeclaration(true);
		TagNode html = cleaner.clean(content);
		html.traverse(new TagNodeVisitor() {
			public boolean visit(TagNode parent, HtmlNode node) {
				if (node instanceof TagNode) {
					TagNode tag = (TagNode) node;
					// Names are copied first because removing from the live attribute map while
					// iterating it would fail. Lowercasing catches onClick and ONLOAD alike.
					for (String name : new ArrayList<String>(tag.getAttributes().keySet())) {
						if (name.toLowerCase().startsWith("on")) tag.removeAttribute(name);
					}
				}
				return true;
			}
		});
		try {
			return new SimpleHtmlSerializer(properties).getAsString(html);
		} catch (IOException e) {
			// A serializer failure yields an empty body rather than the unstripped mail.
			return "";
		}
	}

	public final void loadContent(String content,boolean isreadreceipt) {
		// Images stay off for the first load; at progress 100 they are switched on and the page's
		// reload() function is called.
		getSettings().setLoadsImagesAutomatically(false);
		StringBuilder sb = new StringBuilder(withoutScripts(content));
		loadScript(sb,isreadreceipt);
		loadDataWithBaseURL("http://", sb.toString(), "text/html", "utf-8",
				null);
		setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				if (progress == 100) {
					getSettings().setLoadsImagesAutomatically(true);
					loadUrl("javascript:reload()");// 强制让webview重编
				}
			}

		});
		// resumeTimers restarts JavaScript timers, which WebView pauses for all instances at once.
		resumeTimers();
		
	}
	public final void setBlockNetworkLoads2(boolean blockNetworkLoads) {
		getSettings().setBlockNetworkLoads(blockNetworkLoads);
	}
	WebKeyDialog webKeyDialog;
	public WebKeyDialog getWebKeyDialog(){
		return webKeyDialog;
	}

}
